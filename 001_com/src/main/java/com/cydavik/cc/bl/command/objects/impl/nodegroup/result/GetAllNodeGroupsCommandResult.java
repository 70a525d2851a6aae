/*
 * Result wrapping a raw Collection of node groups; callers must cast the elements, and the getter
 * hands back the very reference given to the constructor.
 */
package com.cydavik.cc.bl.command.objects.impl.nodegroup.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

public class GetAllNodeGroupsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -305078814467338906L;

	private Collection allNodeGroups;

	public GetAllNodeGroupsCommandResult(Collection allNodeGroups) {
		this.allNodeGroups = allNodeGroups;
	}

	public Collection getAllNodeGroups() {
		return allNodeGroups;
	}
}
