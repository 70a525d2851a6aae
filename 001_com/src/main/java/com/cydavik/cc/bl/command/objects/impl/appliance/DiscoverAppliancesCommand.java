package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryParametersForCydavikDevices;

/**
 * Discovers the appliances that answer in the given range and waits for the answers.
 */
public class DiscoverAppliancesCommand extends AbstractCommand {

	private static final long serialVersionUID = 1077339148570569071L;

	/**
	 * The range and other discovery settings; held as given, so the command carries no copy.
	 */
	protected DiscoveryParametersForCydavikDevices parameters;

	public DiscoverAppliancesCommand(DiscoveryParametersForCydavikDevices parameters) {
		super();
		this.parameters = parameters;
	}

	public DiscoveryParametersForCydavikDevices getParameters() {
		return parameters;
	}
}
