/*
 * Result holding one value object for a user group's modules, fixed at construction.
 */
package com.cydavik.cc.bl.command.objects.impl.usergroup.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.usergroup.AAModulesForUserGroup;

/**
 * Modules associated and not associated with a user group.
 */
public class GetAAModulesForUserGroupCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -6787956763708321905L;

	/**
	 * Holds the modules associated and not associated with the group together in one object.
	 */
	private AAModulesForUserGroup modulesForUserGroup;

	/**
	 * Stores the given reference as-is; null is accepted here.
	 */
	public GetAAModulesForUserGroupCommandResult(AAModulesForUserGroup modulesForUserGroup) {
		this.modulesForUserGroup = modulesForUserGroup;
	}

	public AAModulesForUserGroup getModulesForUserGroup() {
		return modulesForUserGroup;
	}
}
