/*
 * Wraps a single TopologyAppliance reference, set by the one-argument constructor or by the
 * setter; the no-argument constructor leaves it null, and the appliance is not copied.
 */
package com.cydavik.cc.bl.objects.dto.topology;

import com.cydavik.cc.bl.objects.dto.DTOObject;

/**
 * The topology of an appliance: the appliance at its root.
 */
public class TopologyView extends DTOObject {

	private static final long serialVersionUID = -881197037134340549L;

	private TopologyAppliance appliance;

	public TopologyView() {
	}

	public TopologyView(TopologyAppliance appliance) {
		this.appliance = appliance;
	}

	public TopologyAppliance getAppliance() {
		return this.appliance;
	}

	public void setAppliance(TopologyAppliance appliance) {
		this.appliance = appliance;
	}
}
