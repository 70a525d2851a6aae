/*
 * Bundles six raw collections of data for one user import. The constructor fills all six, and each
 * field has a plain getter and setter. It implements no owner interface, so it reports no owner
 * username the way its sibling commands do.
 */
package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

import java.util.Collection;

public class ImportUsersCommand extends AbstractCommand {
	
	/**
	 * The caller's collections are stored by reference with no copying or checks. Later changes to
	 * them show through the getters, and null arguments are kept as null.
	 */
	public ImportUsersCommand(Collection usergroups, 
							Collection permissions, 
							Collection policies,
							Collection admodules,
							Collection members,
							Collection users) {
		this.usergroups = usergroups;
		this.permissions = permissions;
		this.policies = policies;
		this.admodules = admodules;
		this.members = members;
		this.users = users;
	}
	
	public Collection getUserGroups() {
		return this.usergroups;
	}
	
	public void setUserGroups(Collection usergroups) {
		this.usergroups = usergroups;
	}
	
	public Collection getPermissions() {
		return this.permissions;
	}
	
	public void setPermissions(Collection permissions) {
		this.permissions = permissions;
	}
	
	public Collection getPolicies() {
		return this.policies;
	}
	
	public void setPolicies(Collection policies) {
		this.policies = policies;
	}
	
	public Collection getAdModules() {
		return this.admodules;
	}
	
	public void setAdModules(Collection admodules) {
		this.admodules = admodules;
	}
	
	public Collection getMembers() {
		return this.members;
	}
	
	public void setMembers(Collection members) {
		this.members = members;
	}
	
	public Collection getUsers() {
		return this.users;
	}
	
	public void setUsers(Collection users) {
		this.users = users;
	}

	/**
	 * The fields are raw Collections, so nothing here checks what element type each one holds.
	 */
	protected Collection usergroups;
	protected Collection permissions;
	protected Collection policies;
	protected Collection admodules;
	protected Collection members;
	protected Collection users;

	private static final long serialVersionUID = -857376863414515917L;
}
