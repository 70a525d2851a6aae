/*
 * Result pairing a user group key with that group's command groups. Both are fixed at
 * construction.
 */
package com.cydavik.cc.bl.command.objects.impl.usergroup.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;

import java.util.Collection;

/**
 * Command groups of a user group.
 */
public class GetCommandGroupsByUserGroupCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -1787053341883642648L;

	/**
	 * The key travels with the collection, so a reader can tell which user group the command
	 * groups belong to.
	 */
	private UserGroupPK userGroupPK;
	/**
	 * Raw Collection: element types are unchecked, so readers must cast each element.
	 */
	private Collection commandGroups;

	public GetCommandGroupsByUserGroupCommandResult(UserGroupPK userGroupPK,
			Collection commandGroups) {
		this.userGroupPK = userGroupPK;
		this.commandGroups = commandGroups;
	}

	public UserGroupPK getUserGroupPK() {
		return userGroupPK;
	}

	public Collection getCommandGroups() {
		return commandGroups;
	}
}
