/*
 * Holds the layout of one CSV record type as read from the XML definition: its tag, command,
 * target class name, ordered lists of required and optional Field entries, and an optional dynamic
 * field. The deserializer reads fields by position through the index getters and uses the counts
 * to judge how many columns a record may have.
 */
package com.cydavik.cc.ui.utils.bulkimport.csv.elements;

import java.util.List;

/**
 * This class defines the contents of a CSV record. It describes the mapping between
 * fields in the CEC and fields in the Java objects including required fields or custom
 * fields.
 * 
 *
 */
public class ElementDefinition {
	private String tag;
	private String command;
	private String className;
	/**
	 * Raw lists filled by the repository's SAX handler; the index getters cast each element to
	 * Field, so only Field objects may be stored here.
	 */
	private List requiredFields;
	private List optionalFields;
	private Field dynamicField;
	
	
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getCommand() {
		return command;
	}
	public void setCommand(String command) {
		this.command = command;
	}

	public void setOptionalFields(List optionalFields) {
		this.optionalFields = optionalFields;
	}
	public void setDynamicField(Field dynamicField) {
		this.dynamicField = dynamicField;
	}
	
	public Field getDynamicField() {
		return dynamicField;
	}
	
	public void setRequiredFields(List requiredFields) {
		this.requiredFields = requiredFields;
	}
	/**
	 * Index is the field's position among the required fields, in XML order; an index out of range
	 * throws IndexOutOfBoundsException from the list.
	 */
	public Field getRequiredField(int index) {
		return (Field)this.requiredFields.get(index);
	}
	
	public Field getOptionalField(int index) {
		return (Field)this.optionalFields.get(index);
	}
	
	/**
	 * With a dynamic field the limit is the fixed 65535, not a sum. Otherwise it is required plus
	 * optional, e.g. 2 required and 3 optional give 5. Both lists must have been set first, or the
	 * call throws NullPointerException.
	 */
	public int getMaxFieldCount() {
		if (dynamicField != null)
			return 65535;
		return requiredFields.size() + optionalFields.size();
	}
	
	public int getRequiredFieldsCount() {
		return requiredFields.size();
	}
	
	public int getOptionalFieldsCount() {
		return optionalFields.size();
	}
	
	public boolean hasDynamicField() {
		if (dynamicField != null)
			return true;
		return false;
	}

}
