/*
 * Result holding one raw Map, set once in the constructor and returned unchanged; neither the key
 * type nor the value type is checked, so readers must cast both.
 */
package com.cydavik.cc.bl.command.objects.impl.nodegroup.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Map;

public class GetNodeGroupToPowerInterfacesRelationCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -80433586693504954L;

	private Map nodeGroupPkToPowerInterfacesDetails;

	public GetNodeGroupToPowerInterfacesRelationCommandResult(Map nodeGroupPkToPowerInterfacesDetails) {
		this.nodeGroupPkToPowerInterfacesDetails = nodeGroupPkToPowerInterfacesDetails;
	}

	public Map getNodeGroupPkToPowerInterfacesDetails() {
		return nodeGroupPkToPowerInterfacesDetails;
	}
}
