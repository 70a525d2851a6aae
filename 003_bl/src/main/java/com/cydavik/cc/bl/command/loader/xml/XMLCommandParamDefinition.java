package com.cydavik.cc.bl.command.loader.xml;

import com.cydavik.cc.bl.command.loader.CommandParamDefinition;

/**
 * Defines XML data of specific command param (name and value); filled by castor.
 *
 */
public class XMLCommandParamDefinition implements CommandParamDefinition {
	protected String name;
	protected String value;

	/**
	 * Fixed so that serialized parameters stay readable when the class changes.
	 */
	private static final long serialVersionUID = 7012734660148271549L;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
