/*
 * Result that carries the startup properties found for a port and user; the constructor stores
 * them and the getter returns them.
 */
package com.cydavik.cc.bl.command.objects.impl.application.resut;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * The startup properties of the application for the port and user.
 */
public class GetPortApplicationStartupPropertiesCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 2253612921930423243L;

	/**
	 * A raw Collection; element types are not checked, and an empty result is returned as empty.
	 */
	protected Collection properties;

	public GetPortApplicationStartupPropertiesCommandResult(Collection properties) {
		super();
		this.properties = properties;
	}

	public Collection getProperties() {
		return properties;
	}
}
