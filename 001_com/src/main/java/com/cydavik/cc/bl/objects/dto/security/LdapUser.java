/*
 * Holds four strings describing one LDAP group member; the only constructor sets them together,
 * and the setters can change each one afterwards.
 */
package com.cydavik.cc.bl.objects.dto.security;

import com.cydavik.cc.bl.objects.dto.DTOObject;

/**
 * A user found in an LDAP group: group, module, user name and distinguished name.
 */
public class LdapUser extends DTOObject {

	private static final long serialVersionUID = -832477969467605737L;

	private String groupName;
	private String moduleName;
	private String user;
	private String distinguishedName;

	/**
	 * Because this is the sole constructor, Java supplies no no-argument one, so every instance is
	 * built with all four values; they are stored as given and null is accepted.
	 */
	public LdapUser(String groupName, String moduleName, String user, String distinguishedName) {
		this.groupName = groupName;
		this.moduleName = moduleName;
		this.user = user;
		this.distinguishedName = distinguishedName;
	}

	public String getGroupName() {
		return this.groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getModuleName() {
		return this.moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getUser() {
		return this.user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getDistinguishedName() {
		return this.distinguishedName;
	}

	public void setDistinguishedName(String distinguishedName) {
		this.distinguishedName = distinguishedName;
	}
}
