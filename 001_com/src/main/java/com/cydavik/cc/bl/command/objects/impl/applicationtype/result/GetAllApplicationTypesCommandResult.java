/*
 * Result that carries the collection of application types; the constructor stores the reference
 * and the getter returns it.
 */
package com.cydavik.cc.bl.command.objects.impl.applicationtype.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * All application types.
 */
public class GetAllApplicationTypesCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 663578117112312856L;

	/**
	 * A raw Collection; element types are not checked, and null or empty is returned as given.
	 */
	protected Collection applicationTypes;

	public GetAllApplicationTypesCommandResult(Collection applicationTypes) {
		super();
		this.applicationTypes = applicationTypes;
	}

	public Collection getApplicationTypes() {
		return applicationTypes;
	}
}
