/*
 * The result of a user import: six raw collections of imported items plus a collection of errors.
 * The first six constructor parameters follow the order of ImportUsersCommand's constructor, with
 * errors last. Every field is stored by reference and exposed through a matching getter and
 * setter.
 */
package com.cydavik.cc.bl.command.objects.impl.user.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

public class ImportUsersCommandResult extends AbstractCommandResult {

	/**
	 * Every parameter is a raw Collection, so passing two arguments in the wrong order still
	 * compiles and files the data under the wrong getter.
	 */
	public ImportUsersCommandResult(Collection importedUserGroups, 
									Collection importedPermissions, 
									Collection importedPolicies,
									Collection importedAdModules,
									Collection importedMembers,
									Collection importedUsers,
									Collection errors) {
		this.usergroups = importedUserGroups;
		this.permissions = importedPermissions;
		this.policies = importedPolicies;
		this.admodules = importedAdModules;
		this.members = importedMembers;
		this.users = importedUsers;
		this.errors = errors;
	}
	
	/**
	 * Nothing else in this class marks an import as failed. Callers must inspect this collection,
	 * which stays null if the constructor was given null.
	 */
	public Collection getErrors() {
		return errors;
	}

	public void setErrors(Collection errors) {
		this.errors = errors;
	}

	public Collection getUserGroups() {
		return this.usergroups;
	}
	
	public void setUserGroups(Collection usergrous) {
		this.usergroups = usergrous;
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
	
	protected Collection usergroups;
	protected Collection permissions;
	protected Collection policies;
	protected Collection admodules;
	protected Collection members;
	protected Collection users;
	protected Collection errors;	
	 
	private static final long serialVersionUID = -2341459143430335292L;
}
