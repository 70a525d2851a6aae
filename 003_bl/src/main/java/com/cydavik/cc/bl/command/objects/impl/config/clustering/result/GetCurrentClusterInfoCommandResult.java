/*
 * Command result built empty and then filled through setters with a cluster submode string and a
 * DiscoveryCommandCenter. Both fields start null and stay null until their setter is called, so
 * the getters may return null when a producer fills only part of the result.
 */
package com.cydavik.cc.bl.command.objects.impl.config.clustering.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryCommandCenter;

public class GetCurrentClusterInfoCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1839077102803764128L;

	private String clusterSubmode;
	private DiscoveryCommandCenter discoveryCommandCenter;

	public GetCurrentClusterInfoCommandResult() {
		super();
	}

	public String getClusterSubmode() {
		return clusterSubmode;
	}

	public void setClusterSubmode(String clusterSubmode) {
		this.clusterSubmode = clusterSubmode;
	}

	public DiscoveryCommandCenter getDiscoveryCommandCenter() {
		return discoveryCommandCenter;
	}

	public void setDiscoveryCommandCenter(DiscoveryCommandCenter discoveryCommandCenter) {
		this.discoveryCommandCenter = discoveryCommandCenter;
	}
}
