package com.cydavik.cc.bl.event.objects.discovery;

import com.cydavik.cc.bl.event.objects.CCEvent;

/**
 * Raised when the discovery with the given id finished.
 */
public class DiscoveryProcessFinishedEvent extends CCEvent {
	private static final long serialVersionUID = 7871889560193279910L;

	private Long discoveryId;

	/**
	 * Boxed id, so null is possible; it pairs with AppliancesDiscoveredEvent.getDiscoveryId.
	 */
	public DiscoveryProcessFinishedEvent(Long discoveryId) {
		this.discoveryId = discoveryId;
	}

	public Long getDiscoveryId() {
		return discoveryId;
	}
}
