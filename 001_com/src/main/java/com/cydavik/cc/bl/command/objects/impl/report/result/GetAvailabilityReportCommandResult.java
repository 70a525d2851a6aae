/*
 * Carries two separate raw collections, one of node availability data and one of appliance
 * availability data, both fixed by the constructor.
 */
package com.cydavik.cc.bl.command.objects.impl.report.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

public class GetAvailabilityReportCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 2226114175214734498L;

	private Collection nodesAvailabilityData;
	private Collection appliancesAvailabilityData;

	/**
	 * Argument order matters: both parameters are Collection, so swapping nodes and appliances
	 * still compiles and silently mixes the two lists.
	 */
	public GetAvailabilityReportCommandResult(Collection nodesAvailabilityData, Collection appliancesAvailabilityData) {
		this.nodesAvailabilityData = nodesAvailabilityData;
		this.appliancesAvailabilityData = appliancesAvailabilityData;
	}

	public Collection getNodesAvailabilityData() {
		return nodesAvailabilityData;
	}

	public Collection getAppliancesAvailabilityData() {
		return appliancesAvailabilityData;
	}
}
