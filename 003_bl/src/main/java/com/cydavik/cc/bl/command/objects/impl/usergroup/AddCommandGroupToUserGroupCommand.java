/*
 * Command that carries the primary keys of a user group and of the command group to add to it;
 * both keys are set at construction and read through getters.
 */
package com.cydavik.cc.bl.command.objects.impl.usergroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.command.pk.CommandGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;

public class AddCommandGroupToUserGroupCommand extends AbstractCommand {
	/**
	 * Protected, so subclasses and this package can still reassign these keys after construction.
	 */
	protected UserGroupPK userGroupPK;
	protected CommandGroupPK commandGroupPK;

	private static final long serialVersionUID = -4445765731494747520L;

	/**
	 * Keys are stored as given, with no null check.
	 */
	public AddCommandGroupToUserGroupCommand(UserGroupPK userGroupPK,
			CommandGroupPK commandGroupPK) {
		this.userGroupPK = userGroupPK;
		this.commandGroupPK = commandGroupPK;
	}

	public UserGroupPK getUserGroupPK() {
		return userGroupPK;
	}

	public CommandGroupPK getCommandGroupPK() {
		return commandGroupPK;
	}
}
