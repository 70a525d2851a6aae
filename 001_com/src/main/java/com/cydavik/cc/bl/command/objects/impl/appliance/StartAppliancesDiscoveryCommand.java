/*
 * Wraps one DiscoveryParametersForCydavikDevices object so all discovery settings travel as a
 * single request.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryParametersForCydavikDevices;

/**
 * Starts a discovery of appliances.
 */
public class StartAppliancesDiscoveryCommand extends AbstractCommand {

	private static final long serialVersionUID = 2339501090173341564L;

	/**
	 * Stored as the same object the caller passed, so any later change to those parameters before
	 * the command is read is visible through the getter.
	 */
	protected DiscoveryParametersForCydavikDevices discoveryProcessParameters;

	public StartAppliancesDiscoveryCommand(DiscoveryParametersForCydavikDevices discoveryProcessParameters) {
		super();
		this.discoveryProcessParameters = discoveryProcessParameters;
	}

	public DiscoveryParametersForCydavikDevices getDiscoveryProcessParameters() {
		return discoveryProcessParameters;
	}
}
