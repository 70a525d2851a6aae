package com.cydavik.cc.bl.command.objects.impl.security;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

import java.util.Collection;

/**
 * Asks for the users that belong to the given LDAP user groups.
 */
public class GetUsersFromLdapUserGroupsCommand extends AbstractCommand {

	private static final long serialVersionUID = 4443300575705397167L;

	/**
	 * The raw Collection leaves the element type unchecked. The reference is held and never
	 * replaced.
	 */
	private Collection groupModules;

	public GetUsersFromLdapUserGroupsCommand(Collection groupModules) {
		this.groupModules = groupModules;
	}

	public Collection getGroupModules() {
		return groupModules;
	}
}
