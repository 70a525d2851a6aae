/*
 * Import request with three inputs fixed at construction: the groups to import, a map from group
 * name to policies, and the key of the module they come from.
 */
package com.cydavik.cc.bl.command.objects.impl.usergroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.security.pk.JaasPolicyModulePK;

import java.util.Collection;
import java.util.Map;

/**
 * Imports LDAP user groups for a module, giving each new group the policies mapped to its name.
 */
public class ImportLDAPUserGroupsCommand extends AbstractCommand {

	private static final long serialVersionUID = 1136972691928099981L;

	/**
	 * Raw Collection: the compiler does not check element types, so readers must cast each
	 * element.
	 */
	private Collection groups;
	/**
	 * Raw Map meant to be keyed by user group name; both keys and values are unchecked and must be
	 * cast when read.
	 */
	private Map userGroupNamesToPolicies;
	private JaasPolicyModulePK modulePK;

	/**
	 * Stores the caller's collection and map themselves, so later changes to them show through the
	 * getters.
	 */
	public ImportLDAPUserGroupsCommand(Collection groups, Map userGroupNamesToPolicies,
			JaasPolicyModulePK modulePK) {
		this.groups = groups;
		this.userGroupNamesToPolicies = userGroupNamesToPolicies;
		this.modulePK = modulePK;
	}

	public Collection getGroups() {
		return groups;
	}

	public Map getUserGroupNamesToPolicies() {
		return userGroupNamesToPolicies;
	}

	public JaasPolicyModulePK getModulePK() {
		return modulePK;
	}
}
