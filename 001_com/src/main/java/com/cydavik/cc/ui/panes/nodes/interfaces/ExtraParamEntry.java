package com.cydavik.cc.ui.panes.nodes.interfaces;

/**
 * One row of the extra parameters table of a web browser interface: a parameter name and its
 * value. Both start as null for a new, empty row.
 */
public class ExtraParamEntry {
	private String paramName;
	private String paramValue;

	public ExtraParamEntry() {
	}

	public ExtraParamEntry(String paramName, String paramValue) {
		this.paramName = paramName;
		this.paramValue = paramValue;
	}

	public String getParamName() {
		return paramName;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public String getParamValue() {
		return paramValue;
	}

	public void setParamValue(String paramValue) {
		this.paramValue = paramValue;
	}

	@Override
	public String toString() {
		// A null name or value prints as "null", so a new, empty row gives "null=null".
		return paramName + "=" + paramValue;
	}
}
