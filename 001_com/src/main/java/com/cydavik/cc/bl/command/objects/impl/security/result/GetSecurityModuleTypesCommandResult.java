/*
 * Result that returns a collection of module types, set once in the constructor.
 */
package com.cydavik.cc.bl.command.objects.impl.security.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * Types of security modules that can be added.
 */
public class GetSecurityModuleTypesCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 7168351063519202772L;

	/**
	 * Raw Collection: element types are not checked here, so readers must cast each element.
	 */
	private Collection moduleTypes;

	public GetSecurityModuleTypesCommandResult(Collection moduleTypes) {
		this.moduleTypes = moduleTypes;
	}

	public Collection getModuleTypes() {
		return moduleTypes;
	}
}
