/*
 * Wraps the raw list of discovered appliances as given; callers of getDiscoveredAppliances must
 * check for null before iterating, since that value is allowed.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.List;

/**
 * The appliances found; null when none answered.
 */
public class DiscoverAppliancesCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1194059698072389666L;

	protected List discoveredAppliances;

	public DiscoverAppliancesCommandResult(List discoveredAppliances) {
		super();
		this.discoveredAppliances = discoveredAppliances;
	}

	public List getDiscoveredAppliances() {
		return discoveredAppliances;
	}
}
