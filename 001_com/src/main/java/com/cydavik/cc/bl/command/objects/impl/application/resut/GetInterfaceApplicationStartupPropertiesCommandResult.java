/*
 * Result that carries the startup properties found for an interface and user; the reference is
 * stored and returned unchanged.
 */
package com.cydavik.cc.bl.command.objects.impl.application.resut;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * The startup properties of the application for the interface and user.
 */
public class GetInterfaceApplicationStartupPropertiesCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1828740817717179829L;

	/**
	 * Raw and unchecked; the caller must cast each element, and null passes through as null.
	 */
	protected Collection properties;

	public GetInterfaceApplicationStartupPropertiesCommandResult(Collection properties) {
		super();
		this.properties = properties;
	}

	public Collection getProperties() {
		return properties;
	}
}
