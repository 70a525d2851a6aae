/*
 * Carries one group key and a whole set of user keys in a single command, instead of one
 * membership per command.
 */
package com.cydavik.cc.bl.command.objects.impl.usergroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;

import java.util.Collection;

/**
 * Makes the given users the members of a user group.
 */
public class AssignUsersToGroupCommand extends AbstractCommand {

	private static final long serialVersionUID = -5973952691714468384L;

	private UserGroupPK groupPK;
	/**
	 * Raw Collection: the compiler does not check element types, so readers must cast each
	 * element.
	 */
	private Collection userPKs;

	public AssignUsersToGroupCommand(UserGroupPK groupPK, Collection userPKs) {
		this.groupPK = groupPK;
		// Keeps the caller's collection itself, so later changes to it by the caller show through
		// getUserPKs.
		this.userPKs = userPKs;
	}

	public UserGroupPK getGroupPK() {
		return groupPK;
	}

	public Collection getUserPKs() {
		return userPKs;
	}
}
