/*
 * Result that carries the collection of application mappings; the reference is stored once and
 * returned by the getter.
 */
package com.cydavik.cc.bl.command.objects.impl.application.resut;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * All application mappings.
 */
public class FindAllApplicationMappingsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 565689706324996773L;

	/**
	 * A raw Collection; callers must cast its elements, and an empty collection is returned as
	 * empty.
	 */
	protected Collection applicationMappings;

	public FindAllApplicationMappingsCommandResult(Collection applicationMappings) {
		super();
		this.applicationMappings = applicationMappings;
	}

	public Collection getApplicationMappings() {
		return applicationMappings;
	}
}
