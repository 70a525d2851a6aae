/*
 * Returns the keys of a group's members together with the key of that group, so the receiver can
 * match the answer to the group it asked about. The constructor takes the member collection first,
 * then the group key, and stores both as given.
 */
package com.cydavik.cc.bl.command.objects.impl.user.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;

import java.util.Collection;

/**
 * Keys of the members of a user group.
 */
public class GetAllUsersInGroupCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -1973086499621692885L;

	private Collection userPrimaryKeys;
	private UserGroupPK userGroupPK;

	public GetAllUsersInGroupCommandResult(Collection userPrimaryKeys, UserGroupPK userGroupPK) {
		this.userPrimaryKeys = userPrimaryKeys;
		this.userGroupPK = userGroupPK;
	}

	public Collection getUserPrimaryKeys() {
		return userPrimaryKeys;
	}

	public UserGroupPK getUserGroupPK() {
		return userGroupPK;
	}
}
