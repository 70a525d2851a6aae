/*
 * Result holding one value object for a module's user groups, fixed at construction.
 */
package com.cydavik.cc.bl.command.objects.impl.usergroup.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.usergroup.AAUserGroupsForModule;

/**
 * User groups associated and not associated with a module.
 */
public class GetUserGroupsForAAModuleCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -479950617706146000L;

	/**
	 * Holds the user groups associated and not associated with the module together in one object.
	 */
	private AAUserGroupsForModule groupsForModule;

	/**
	 * Stores the given reference as-is; null is accepted here.
	 */
	public GetUserGroupsForAAModuleCommandResult(AAUserGroupsForModule groupsForModule) {
		this.groupsForModule = groupsForModule;
	}

	public AAUserGroupsForModule getGroupsForModule() {
		return groupsForModule;
	}
}
