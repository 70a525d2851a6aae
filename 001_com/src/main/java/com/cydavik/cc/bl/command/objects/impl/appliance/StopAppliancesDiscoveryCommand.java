/*
 * Carries the id of the discovery to stop as a boxed Long, so the id may be null; the class itself
 * never checks it.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Stops a running discovery.
 */
public class StopAppliancesDiscoveryCommand extends AbstractCommand {

	private static final long serialVersionUID = 2271393463447235429L;

	protected Long discoveryId;

	public StopAppliancesDiscoveryCommand(Long discoveryId) {
		super();
		this.discoveryId = discoveryId;
	}

	public Long getDiscoveryId() {
		return discoveryId;
	}
}
