package com.cydavik.cc.bl.objects.dto.discovery;

import com.cydavik.cc.bl.util.IpRange;
import java.util.HashSet;
import java.util.Set;

/**
 * Discovery parameters that look for other CommandCenters only.
 */
public class CommandCenterDiscoveryParameters extends DiscoveryParametersForCydavikDevices {

	private static final long serialVersionUID = -601345643315479871L;

	/** The discovery type of a CommandCenter, as the discovery configuration names it. */
	public static final String COMMAND_CENTER_DISCOVERY_TYPE = "CommandCenter Secure Gateway";

	public CommandCenterDiscoveryParameters() {
		Set types = new HashSet(1);
		types.add(COMMAND_CENTER_DISCOVERY_TYPE);
		setApplianceTypes(types);
		// The discovery id is the creation time in ms, so two parameter objects made in the same
		// millisecond share one id.
		setDiscoveryId(Long.valueOf(System.currentTimeMillis()));
	}

	public CommandCenterDiscoveryParameters(boolean broadcast, IpRange range) {
		// Runs this() first to set the appliance type and the discovery id.
		this();
		setBroadcast(broadcast);
		setRange(range);
	}
}
