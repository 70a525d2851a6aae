/*
 * Command result of a bulk user import that holds one collection per imported kind, namely user
 * groups, permissions, policies, AD modules, members and users, plus the list of error messages.
 * Each collection is stored by reference and can be replaced afterwards through its setter, so
 * getters return whatever was last set.
 */
package com.cydavik.cc.bl.command.objects.impl.user.result;

import com.cydavik.cc.bl.command.objects.ImportDTOCommandResult;
import com.cydavik.cc.bl.objects.dto.bulkimport.ErrorMessage;

import java.util.Collection;
import java.util.List;

/**
 * Result after importing users, user groups, permissions, policies, ad modules
 * and members.
 * 
 */
public class ImportUsersCommandResult extends ImportDTOCommandResult {

	private static final long serialVersionUID = -2341459143430335292L;

	protected Collection usergroups;
	protected Collection permissions;
	protected Collection policies;
	protected Collection admodules;
	protected Collection members;
	protected Collection users;
	
	public ImportUsersCommandResult(Collection importedUserGroups, Collection importedPermissions, 
									Collection importedPolicies, Collection importedAdModules,
									Collection importedMembers, Collection importedUsers, 
									List<ErrorMessage> errors){
		
		// Each argument is stored as given, with no null check or copy, so any getter may return
		// null.
		this.usergroups = importedUserGroups;
		this.permissions = importedPermissions;
		this.policies = importedPolicies;
		this.admodules = importedAdModules;
		this.members = importedMembers;
		this.users = importedUsers;
		// errors is declared in ImportDTOCommandResult and is set directly here rather than
		// through a constructor of that class.
		this.errors = errors;
	}
	
	public Collection getUserGroups() {
		return usergroups;
	}

	public void setUserGroups(Collection usergrous) {
		this.usergroups = usergrous;
	}

	public Collection getPermissions() {
		return permissions;
	}

	public void setPermissions(Collection permissions) {
		this.permissions = permissions;
	}

	public Collection getPolicies() {
		return policies;
	}

	public void setPolicies(Collection policies) {
		this.policies = policies;
	}

	public Collection getAdModules() {
		return admodules;
	}

	public void setAdModules(Collection admodules) {
		this.admodules = admodules;
	}
	
	public Collection getMembers() {
		return members;
	}

	public void setMembers(Collection members) {
		this.members = members;
	}

	public Collection getUsers() {
		return users;
	}

	public void setUsers(Collection users) {
		this.users = users;
	}
	
}
