/*
 * Wraps a single typed TopologyView, stored by reference in the constructor and returned as the
 * same object, so later changes to that view are shared with every holder of this result.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.topology.TopologyView;

/**
 * The topology view of the appliance.
 */
public class GetApplianceTopologyViewCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 190641544501790868L;

	protected TopologyView topologyView;

	public GetApplianceTopologyViewCommandResult(TopologyView topologyView) {
		super();
		this.topologyView = topologyView;
	}

	public TopologyView getTopologyView() {
		return topologyView;
	}
}
