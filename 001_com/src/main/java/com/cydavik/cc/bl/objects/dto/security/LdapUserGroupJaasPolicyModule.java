/*
 * Pairs one LDAPUserGroupDefinition with the name and primary key of its JaasPolicyModule, holding
 * all three by reference.
 */
package com.cydavik.cc.bl.objects.dto.security;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import com.cydavik.cc.bl.objects.persistable.security.pk.JaasPolicyModulePK;
import com.cydavik.cc.bl.security.objects.LDAPUserGroupDefinition;

/**
 * An LDAP user group together with the module it comes from.
 */
public class LdapUserGroupJaasPolicyModule extends DTOObject {

	private static final long serialVersionUID = -841727120617089261L;

	private String jaasModuleName;
	private JaasPolicyModulePK jaasModulePrimaryKey;
	private LDAPUserGroupDefinition ldapUserGroup;

	/**
	 * Leaves all three fields null until the setters fill them.
	 */
	public LdapUserGroupJaasPolicyModule() {
	}

	/**
	 * Stores the three values as given; nothing checks that the name and the key belong to the
	 * same module.
	 */
	public LdapUserGroupJaasPolicyModule(String jaasModuleName, JaasPolicyModulePK jaasModulePrimaryKey, LDAPUserGroupDefinition ldapUserGroup) {
		this.jaasModuleName = jaasModuleName;
		this.jaasModulePrimaryKey = jaasModulePrimaryKey;
		// The group definition is shared, not copied, so later changes to that object show through
		// this one.
		this.ldapUserGroup = ldapUserGroup;
	}

	public String getJaasModuleName() {
		return this.jaasModuleName;
	}

	public void setJaasModuleName(String jaasModuleName) {
		this.jaasModuleName = jaasModuleName;
	}

	public JaasPolicyModulePK getJaasModulePrimaryKey() {
		return this.jaasModulePrimaryKey;
	}

	public void setJaasModulePrimaryKey(JaasPolicyModulePK jaasModulePrimaryKey) {
		this.jaasModulePrimaryKey = jaasModulePrimaryKey;
	}

	public LDAPUserGroupDefinition getLdapUserGroup() {
		return this.ldapUserGroup;
	}

	public void setLdapUserGroup(LDAPUserGroupDefinition ldapUserGroup) {
		this.ldapUserGroup = ldapUserGroup;
	}
}
