/*
 * Result that carries the mappings of one application; the reference is stored once and returned
 * by getMappings.
 */
package com.cydavik.cc.bl.command.objects.impl.application.resut;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * The mappings of the application.
 */
public class GetApplicationMappingsForApplicationCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 2560122344465968305L;

	/**
	 * Raw and unchecked; null or empty is returned as given.
	 */
	protected Collection mappings;

	public GetApplicationMappingsForApplicationCommandResult(Collection mappings) {
		super();
		this.mappings = mappings;
	}

	public Collection getMappings() {
		return mappings;
	}
}
