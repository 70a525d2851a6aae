/*
 * Carries a user group key and the full set of module keys to give that group. Both are fixed at
 * construction.
 */
package com.cydavik.cc.bl.command.objects.impl.usergroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;

import java.util.Collection;

/**
 * Sets the authentication/authorization modules of a user group.
 */
public class SetAAModulesForUserGroupCommand extends AbstractCommand {

	private static final long serialVersionUID = -8662720772669420679L;

	private UserGroupPK userGroupPK;
	/**
	 * Raw Collection: element types are unchecked, so readers must cast each element.
	 */
	private Collection modulesPKs;

	public SetAAModulesForUserGroupCommand(UserGroupPK userGroupPK, Collection modulesPKs) {
		this.userGroupPK = userGroupPK;
		// Keeps the caller's collection itself, so later changes to it by the caller show through
		// getModulesPKs.
		this.modulesPKs = modulesPKs;
	}

	public UserGroupPK getUserGroupPK() {
		return userGroupPK;
	}

	public Collection getModulesPKs() {
		return modulesPKs;
	}
}
