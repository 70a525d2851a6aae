package com.cydavik.cc.bl.security.config.loader.db;

import java.io.Serializable;

/**
 * This is a database implementation of a module option (name and value).
 */
public class DBAASModuleOptionDefinition implements Serializable {

	private static final long serialVersionUID = -4418420391254019532L;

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
