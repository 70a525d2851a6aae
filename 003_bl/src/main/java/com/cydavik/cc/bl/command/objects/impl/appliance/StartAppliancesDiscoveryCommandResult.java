/*
 * Result object that hands back the Integer identifier given at construction; with no setter, the
 * id is fixed once built and may be null.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

public class StartAppliancesDiscoveryCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -7172726128723010288L;
	
	private Integer discoveryId;

	public StartAppliancesDiscoveryCommandResult(Integer id) {
		discoveryId = id;
	}

	public Integer getDiscoveryId() {
		return discoveryId;
	}
	
}
