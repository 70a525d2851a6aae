/*
 * Command result wrapping one ClusterPingParameters object; the field is private with no setter,
 * so after construction only the state inside that object can change.
 */
package com.cydavik.cc.bl.command.objects.impl.config.clustering.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterPingParameters;

public class GetClusterPingParametersCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 793597251575714291L;

	private ClusterPingParameters parameters;

	public GetClusterPingParametersCommandResult(ClusterPingParameters parameters) {
		this.parameters = parameters;
	}

	public ClusterPingParameters getParameters() {
		return parameters;
	}
}
