package com.cydavik.cc.bl.command.objects.impl.usergroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;

/**
 * Asks for the members of a user group who are logged in.
 */
public class GetAllUsersLoggedInGroupCommand extends AbstractCommand {

	private static final long serialVersionUID = -1705771368657468603L;

	private UserGroupPK groupPK;

	/**
	 * Only the group key travels with the command; no other filter is set.
	 */
	public GetAllUsersLoggedInGroupCommand(UserGroupPK groupPK) {
		this.groupPK = groupPK;
	}

	public UserGroupPK getGroupPK() {
		return groupPK;
	}
}
