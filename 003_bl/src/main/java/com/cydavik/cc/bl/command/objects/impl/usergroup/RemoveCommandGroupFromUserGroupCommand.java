/*
 * Command naming, by primary key, a user group and the command group to remove from it, with the
 * same two fields and getters as the add command.
 */
package com.cydavik.cc.bl.command.objects.impl.usergroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.command.pk.CommandGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;

public class RemoveCommandGroupFromUserGroupCommand extends AbstractCommand {
	/**
	 * Protected, so subclasses and this package can still reassign them after construction.
	 */
	protected UserGroupPK userGroupPK;
	protected CommandGroupPK commandGroupPK;

	private static final long serialVersionUID = -8612079230938233744L;

	public RemoveCommandGroupFromUserGroupCommand(UserGroupPK userGroupPK,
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
