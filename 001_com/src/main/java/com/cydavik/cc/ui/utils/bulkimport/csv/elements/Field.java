package com.cydavik.cc.ui.utils.bulkimport.csv.elements;

import java.util.List;

/**
 * One column of a CSV record: the bean property it fills, whether it is required, whether it
 * takes all remaining columns (dynamic), and the values it may take (null: any value).
 */
public class Field {
	private String javaFieldName;
	private boolean required;
	private boolean dynamic;
	/**
	 * The list is stored and returned as given, not copied, so later changes by the caller show
	 * through.
	 */
	private List possibleValues;

	public String getJavaFieldName() {
		return javaFieldName;
	}

	public void setJavaFieldName(String javaFieldName) {
		this.javaFieldName = javaFieldName;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public boolean isDynamic() {
		return dynamic;
	}

	public void setDynamic(boolean dynamic) {
		this.dynamic = dynamic;
	}

	public List getPossibleValues() {
		return possibleValues;
	}

	public void setPossibleValues(List possibleValues) {
		this.possibleValues = possibleValues;
	}

	/**
	 * Null until setJavaFieldName is called.
	 */
	public String toString() {
		return javaFieldName;
	}
}
