/*
 * Result that returns a collection of user groups, set once in the constructor.
 */
package com.cydavik.cc.bl.command.objects.impl.security.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * User groups read from an LDAP module.
 */
public class GetUserGroupsFromLDAPCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -7372978709071841964L;

	/**
	 * Raw Collection: element types are not checked here, so readers must cast each element.
	 */
	private Collection userGroups;

	public GetUserGroupsFromLDAPCommandResult(Collection userGroups) {
		this.userGroups = userGroups;
	}

	public Collection getUserGroups() {
		return userGroups;
	}
}
