/*
 * Result that returns a collection of users, set once in the constructor and read through
 * getLdapUsers.
 */
package com.cydavik.cc.bl.command.objects.impl.security.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * Users found in the requested LDAP user groups.
 */
public class GetUsersFromLdapUserGroupsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 3618695987712299439L;

	/**
	 * Raw Collection: element types are not checked, so readers cast each element.
	 */
	private Collection ldapUsers;

	public GetUsersFromLdapUserGroupsCommandResult(Collection ldapUsers) {
		this.ldapUsers = ldapUsers;
	}

	public Collection getLdapUsers() {
		return ldapUsers;
	}
}
