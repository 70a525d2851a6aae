/*
 * Identifies the security module to delete only by its JaasPolicyModulePK, which is set once in
 * the constructor. The key cannot be changed afterwards because the class has no setter.
 */
package com.cydavik.cc.bl.command.objects.impl.security;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.security.pk.JaasPolicyModulePK;

/**
 * Deletes the security module with the given key.
 */
public class DeleteSecurityModuleCommand extends AbstractCommand {

	private static final long serialVersionUID = 5218282324354856266L;

	private JaasPolicyModulePK modulePK;

	public DeleteSecurityModuleCommand(JaasPolicyModulePK modulePK) {
		this.modulePK = modulePK;
	}

	public JaasPolicyModulePK getModulePK() {
		return modulePK;
	}
}
