/*
 * Names the LDAP module to query and whether the answer is limited to imported groups. Both are
 * set through setters after the no-argument constructor, so modulePK starts null and onlyImported
 * starts false.
 */
package com.cydavik.cc.bl.command.objects.impl.security;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.security.pk.JaasPolicyModulePK;

/**
 * Asks for the user groups an LDAP module knows, optionally only those already imported.
 */
public class GetUserGroupsFromLDAPCommand extends AbstractCommand {

	private static final long serialVersionUID = -8986734201829629456L;

	private JaasPolicyModulePK modulePK;
	/**
	 * Defaults to false, so unless setOnlyImported(true) is called the request is not limited to
	 * imported groups.
	 */
	private boolean onlyImported;

	public GetUserGroupsFromLDAPCommand() {
	}

	public JaasPolicyModulePK getModulePK() {
		return modulePK;
	}

	public boolean isOnlyImported() {
		return onlyImported;
	}

	public void setModulePK(JaasPolicyModulePK modulePK) {
		this.modulePK = modulePK;
	}

	public void setOnlyImported(boolean onlyImported) {
		this.onlyImported = onlyImported;
	}
}
