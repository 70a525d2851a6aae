/*
 * Wraps a raw Collection of groups given at construction. The getter returns that same instance,
 * with no copy and no check of element types.
 */
package com.cydavik.cc.bl.command.objects.impl.appliancegroup.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * All appliance groups.
 */
public class GetAllApplianceGroupsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 82931546376384147L;

	protected Collection allApplianceGroups;

	public GetAllApplianceGroupsCommandResult(Collection allApplianceGroups) {
		super();
		this.allApplianceGroups = allApplianceGroups;
	}

	public Collection getAllApplianceGroups() {
		return allApplianceGroups;
	}
}
