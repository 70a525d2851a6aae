/*
 * Carries the key of a master user and a collection of selected users. The constructor stores both
 * as given, and the getters return the same references.
 */
package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

import java.util.Collection;

/**
 * Copies the settings of a master user to the selected users.
 */
public class BulkOperationUserCommand extends AbstractCommand {

	private static final long serialVersionUID = 6332344379260157487L;

	private UserPK masterUserPk;
	/**
	 * Raw collection, so this class does not fix its element type. The caller's reference is kept
	 * rather than copied, so the caller's later changes show through getSelectedUsers.
	 */
	private Collection selectedUsers;

	public BulkOperationUserCommand(UserPK masterUserPk, Collection selectedUsers) {
		this.masterUserPk = masterUserPk;
		this.selectedUsers = selectedUsers;
	}

	public UserPK getMasterUserPk() {
		return masterUserPk;
	}

	public Collection getSelectedUsers() {
		return selectedUsers;
	}
}
