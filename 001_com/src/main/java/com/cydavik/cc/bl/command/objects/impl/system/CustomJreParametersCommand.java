/*
 * Mutable command whose two boolean flags ask for a read or a store of the JRE settings, while the
 * other three fields carry the values. The no-argument constructor leaves every field at its Java
 * default (false or null), so callers must set the flags and values through setters before sending
 * it.
 */
package com.cydavik.cc.bl.command.objects.impl.system;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Reads (getJreTemplate) or stores (updateJreTemplate) the custom JRE download page and version.
 */
public class CustomJreParametersCommand extends AbstractCommand {

	private static final long serialVersionUID = 165601150547806641L;

	/**
	 * Both flags start false, and nothing here prevents setting both or neither.
	 */
	private boolean getJreTemplate;
	private boolean updateJreTemplate;
	/**
	 * Held as a mutable StringBuffer by reference, so later edits to the caller's buffer show
	 * through the getter.
	 */
	private StringBuffer customHtmlTemplate;
	private String customJavaVersion;
	private boolean customJreEnabled;

	public CustomJreParametersCommand() {
		super();
	}

	public boolean isGetJreTemplate() {
		return getJreTemplate;
	}

	public void setGetJreTemplate(boolean getJreTemplate) {
		this.getJreTemplate = getJreTemplate;
	}

	public boolean isUpdateJreTemplate() {
		return updateJreTemplate;
	}

	public void setUpdateJreTemplate(boolean updateJreTemplate) {
		this.updateJreTemplate = updateJreTemplate;
	}

	public StringBuffer getCustomHtmlTemplate() {
		return customHtmlTemplate;
	}

	public void setCustomHtmlTemplate(StringBuffer customHtmlTemplate) {
		this.customHtmlTemplate = customHtmlTemplate;
	}

	public String getCustomJavaVersion() {
		return customJavaVersion;
	}

	public void setCustomJavaVersion(String customJavaVersion) {
		this.customJavaVersion = customJavaVersion;
	}

	public boolean isCustomJreEnabled() {
		return customJreEnabled;
	}

	public void setCustomJreEnabled(boolean customJreEnabled) {
		this.customJreEnabled = customJreEnabled;
	}
}
