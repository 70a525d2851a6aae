/*
 * Result object that hands a JaasPolicyModule back to the caller; the module is set in the
 * constructor and only read afterwards.
 */
package com.cydavik.cc.bl.command.objects.impl.security.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.security.JaasPolicyModule;

/**
 * The module as it was added.
 */
public class AddSecurityModuleCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 710338379470457225L;

	private JaasPolicyModule addedModule;

	public AddSecurityModuleCommandResult(JaasPolicyModule addedModule) {
		// Kept by reference as passed in; null passes through unchanged.
		this.addedModule = addedModule;
	}

	public JaasPolicyModule getAddedModule() {
		return addedModule;
	}
}
