/*
 * Holds the appliance-to-group mapping as one raw map stored by reference; since the map is raw,
 * readers must cast its keys and values themselves, and changes to it are shared.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Map;

/**
 * Which appliance belongs to which appliance groups.
 */
public class GetAllApplianceToApplianceGroupMappingsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 2028511279854099907L;

	protected Map applianceToApplianceGroupMappings;

	public GetAllApplianceToApplianceGroupMappingsCommandResult(Map applianceToApplianceGroupMappings) {
		super();
		this.applianceToApplianceGroupMappings = applianceToApplianceGroupMappings;
	}

	public Map getApplianceToApplianceGroupMappings() {
		return applianceToApplianceGroupMappings;
	}
}
