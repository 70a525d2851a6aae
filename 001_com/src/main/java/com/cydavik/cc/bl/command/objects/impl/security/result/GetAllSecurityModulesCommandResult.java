/*
 * Result that returns a collection of modules, set once in the constructor.
 */
package com.cydavik.cc.bl.command.objects.impl.security.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * All configured security modules.
 */
public class GetAllSecurityModulesCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -1350912477573205601L;

	/**
	 * Raw Collection: element types are not checked here, so readers must cast each element
	 * themselves.
	 */
	private Collection modules;

	public GetAllSecurityModulesCommandResult(Collection modules) {
		this.modules = modules;
	}

	public Collection getModules() {
		return modules;
	}
}
