/*
 * Bean of two flags, two HTML templates and two Java version strings, each filled through its own
 * setter by whoever builds the result. No field depends on another.
 */
package com.cydavik.cc.bl.command.objects.impl.common.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

/**
 * Result of the custom JRE command: the outcome of an update, or the templates and Java versions
 * read from the server.
 */
public class CustomJreCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -2701893309717260548L;

	protected boolean updateSuccessfully;
	protected boolean customJreEnabled;
	protected StringBuffer defaultHtmlTemplate;
	protected StringBuffer customHtmlTemplate;
	protected String javaVersion;
	protected String customJavaVersion;

	/**
	 * A new result has both flags false and every template and version string null until a setter
	 * is called.
	 */
	public CustomJreCommandResult() {
	}

	public boolean isUpdateSuccessfully() {
		return updateSuccessfully;
	}

	public void setUpdateSuccessfully(boolean updateSuccessfully) {
		this.updateSuccessfully = updateSuccessfully;
	}

	public boolean isCustomJreEnabled() {
		return customJreEnabled;
	}

	public void setCustomJreEnabled(boolean customJreEnabled) {
		this.customJreEnabled = customJreEnabled;
	}

	/**
	 * Returns the StringBuffer itself, not a copy, so appending to it changes this result's
	 * template.
	 */
	public StringBuffer getDefaultHtmlTemplate() {
		return defaultHtmlTemplate;
	}

	/**
	 * Keeps the given buffer by reference, so later edits by the caller show up in this result.
	 */
	public void setDefaultHtmlTemplate(StringBuffer defaultHtmlTemplate) {
		this.defaultHtmlTemplate = defaultHtmlTemplate;
	}

	public StringBuffer getCustomHtmlTemplate() {
		return customHtmlTemplate;
	}

	public void setCustomHtmlTemplate(StringBuffer customHtmlTemplate) {
		this.customHtmlTemplate = customHtmlTemplate;
	}

	public String getJavaVersion() {
		return javaVersion;
	}

	public void setJavaVersion(String javaVersion) {
		this.javaVersion = javaVersion;
	}

	public String getCustomJavaVersion() {
		return customJavaVersion;
	}

	public void setCustomJavaVersion(String customJavaVersion) {
		this.customJavaVersion = customJavaVersion;
	}
}
