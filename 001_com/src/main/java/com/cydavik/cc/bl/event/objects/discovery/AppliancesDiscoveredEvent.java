package com.cydavik.cc.bl.event.objects.discovery;

import com.cydavik.cc.bl.event.objects.CCEvent;
import java.util.Collection;

/**
 * Carries the appliances found so far by the discovery with the given id.
 */
public class AppliancesDiscoveredEvent extends CCEvent {
	private static final long serialVersionUID = 7803548983959408808L;

	private Long discoveryId;
	/**
	 * Raw Collection: the element type is not fixed here, so readers must cast.
	 */
	private Collection devices;

	public AppliancesDiscoveredEvent(Long discoveryId, Collection devices) {
		this.discoveryId = discoveryId;
		// Stored by reference, not copied.
		this.devices = devices;
	}

	public Long getDiscoveryId() {
		return discoveryId;
	}

	public Collection getDevices() {
		return devices;
	}
}
