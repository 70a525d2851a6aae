/*
 * Result carrying a user's groups in a raw Collection, so the element type is unchecked and
 * readers must cast each element to the group kind they expect.
 */
package com.cydavik.cc.bl.command.objects.impl.nodegroup.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * The groups (node or appliance groups) of a user.
 */
public class GetGroupsForUserCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1907151042341181794L;

	private Collection groupsData;

	public GetGroupsForUserCommandResult(Collection groupsData) {
		this.groupsData = groupsData;
	}

	public Collection getGroupsData() {
		return groupsData;
	}
}
