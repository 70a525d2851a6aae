/*
 * Result holding one relation object between users and user groups, built empty and filled through
 * setRelation.
 */
package com.cydavik.cc.bl.command.objects.impl.usergroup.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.user.UserToUserGroupRelation;

/**
 * Relation between users and user groups.
 */
public class GetUserToUserGroupRelationCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -3556726216679494185L;

	private UserToUserGroupRelation relation;

	/**
	 * Leaves the relation null until setRelation is called, so readers must handle null.
	 */
	public GetUserToUserGroupRelationCommandResult() {
	}

	public UserToUserGroupRelation getRelation() {
		return relation;
	}

	public void setRelation(UserToUserGroupRelation relation) {
		this.relation = relation;
	}
}
