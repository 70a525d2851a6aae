package com.cydavik.cc.bl.security.config.loader.xml;

import java.io.Serializable;

/**
 * Describes one option (name and value) of a login module as read from the XML.
 */
public class XMLAASModuleOptionDefinition implements Serializable {

	private static final long serialVersionUID = 7380166419620290431L;

	/**
	 * Stored as given, with no trimming, null check or check for a repeated name.
	 */
	protected String name;

	protected String value;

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
