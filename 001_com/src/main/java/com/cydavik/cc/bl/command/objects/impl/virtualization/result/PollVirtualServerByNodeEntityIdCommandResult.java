/*
 * Returns a polled VMware server appliance together with a map from Integer appliance ids to
 * NodePK keys. Unlike the maps in the neighbouring results, this map is generic, so its types are
 * checked at compile time.
 */
package com.cydavik.cc.bl.command.objects.impl.virtualization.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareServerAppliance;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

import java.util.Map;

/**
 * The polled virtual server and the node key of each of its appliances, by appliance id.
 */
public class PollVirtualServerByNodeEntityIdCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 2039602415312455823L;

	protected VMwareServerAppliance vmwareServerAppliance;
	/**
	 * Lookup example: get(7) returns the NodePK stored for appliance id 7, or null when the map
	 * has no entry for 7.
	 */
	protected Map<Integer,NodePK> applianceIdToNodePkMap;

	public PollVirtualServerByNodeEntityIdCommandResult(VMwareServerAppliance vmwareServerAppliance, Map<Integer,NodePK> applianceIdToNodePkMap) {
		super();
		this.vmwareServerAppliance = vmwareServerAppliance;
		this.applianceIdToNodePkMap = applianceIdToNodePkMap;
	}

	public VMwareServerAppliance getVmwareServerAppliance() {
		return vmwareServerAppliance;
	}

	public Map<Integer,NodePK> getApplianceIdToNodePkMap() {
		return applianceIdToNodePkMap;
	}
}
