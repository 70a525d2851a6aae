/*
 * Result that carries the mappings found for an interface type and port type; the constructor
 * stores them and the getter returns them.
 */
package com.cydavik.cc.bl.command.objects.impl.application.resut;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * The application mappings for the interface type and port type.
 */
public class GetApplicationMappingsForPortAndInterfaceTypeCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 324620040655171425L;

	/**
	 * A raw Collection stored by reference, so changes made through it after construction show
	 * through the getter.
	 */
	protected Collection mappings;

	public GetApplicationMappingsForPortAndInterfaceTypeCommandResult(Collection mappings) {
		super();
		this.mappings = mappings;
	}

	public Collection getMappings() {
		return mappings;
	}
}
