/*
 * Query command keyed by a module key rather than a user group key. It is fixed at construction.
 */
package com.cydavik.cc.bl.command.objects.impl.usergroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.security.pk.JaasPolicyModulePK;

/**
 * Asks for the user groups associated with an authentication/authorization module.
 */
public class GetUserGroupsForAAModuleCommand extends AbstractCommand {

	private static final long serialVersionUID = 8531795455416986651L;

	/**
	 * The only input of the query; stored unchecked, so null is accepted here.
	 */
	private JaasPolicyModulePK modulePK;

	public GetUserGroupsForAAModuleCommand(JaasPolicyModulePK modulePK) {
		this.modulePK = modulePK;
	}

	public JaasPolicyModulePK getModulePK() {
		return modulePK;
	}
}
