package com.cydavik.cc.bl.report.builder;

/**
 * One column of a tabular report as defined in the report definitions XML: how to get its value
 * from a report object (getter, and sub-field getter for composite values), its label, type
 * ("simple", "composite" or "string"), the text shown for null and its styles.
 */
public class ReportField {
	private String getter;
	private String label;
	private String clazz;
	/**
	 * One of "simple", "composite" or "string". It is kept as read and not checked here.
	 */
	private String type;
	/**
	 * Text shown in the column when the value is null.
	 */
	private String nullValueReplacement;
	private String headerStyle;
	private String columnStyle;
	/**
	 * Together with subFieldClass, reads a part of the composite value that the getter returns.
	 */
	private String subFieldGetter;
	private String subFieldClass;

	public String getGetter() {
		return getter;
	}
	public void setGetter(String getter) {
		this.getter = getter;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getClazz() {
		return clazz;
	}
	public void setClazz(String clazz) {
		this.clazz = clazz;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getNullValueReplacement() {
		return nullValueReplacement;
	}
	public void setNullValueReplacement(String nullValueReplacement) {
		this.nullValueReplacement = nullValueReplacement;
	}
	public String getHeaderStyle() {
		return headerStyle;
	}
	public void setHeaderStyle(String headerStyle) {
		this.headerStyle = headerStyle;
	}
	public String getColumnStyle() {
		return columnStyle;
	}
	public void setColumnStyle(String columnStyle) {
		this.columnStyle = columnStyle;
	}
	public String getSubFieldGetter() {
		return subFieldGetter;
	}
	public void setSubFieldGetter(String subFieldGetter) {
		this.subFieldGetter = subFieldGetter;
	}
	public String getSubFieldClass() {
		return subFieldClass;
	}
	public void setSubFieldClass(String subFieldClass) {
		this.subFieldClass = subFieldClass;
	}
}
