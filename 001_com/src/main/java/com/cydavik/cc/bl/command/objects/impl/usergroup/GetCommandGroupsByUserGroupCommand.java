/*
 * Query command with two inputs fixed at construction: the user group key and a flag for leaving
 * out the non-public command groups.
 */
package com.cydavik.cc.bl.command.objects.impl.usergroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;

/**
 * Asks for the command groups of a user group, optionally without the non-public ones.
 */
public class GetCommandGroupsByUserGroupCommand extends AbstractCommand {

	private static final long serialVersionUID = 3264538617594929374L;

	private UserGroupPK userGroupPK;
	/**
	 * True asks for the non-public command groups to be left out; false asks for all of them.
	 */
	private boolean filterNonPublicCommandGroups;

	/**
	 * Both values are required at construction; no default for the flag exists.
	 */
	public GetCommandGroupsByUserGroupCommand(UserGroupPK userGroupPK,
			boolean filterNonPublicCommandGroups) {
		this.userGroupPK = userGroupPK;
		this.filterNonPublicCommandGroups = filterNonPublicCommandGroups;
	}

	public UserGroupPK getUserGroupPK() {
		return userGroupPK;
	}

	public boolean isFilterNonPublicCommandGroups() {
		return filterNonPublicCommandGroups;
	}
}
