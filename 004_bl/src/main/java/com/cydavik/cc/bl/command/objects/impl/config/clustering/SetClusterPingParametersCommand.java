/*
 * Wraps a ClusterPingParameters object to be set as the cluster ping settings; it is held by
 * reference, so later edits by the caller show through getParameters.
 */
package com.cydavik.cc.bl.command.objects.impl.config.clustering;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterPingParameters;

public class SetClusterPingParametersCommand extends AbstractCommand {

	private static final long serialVersionUID = 3993969119356133012L;

	private ClusterPingParameters parameters;

	public SetClusterPingParametersCommand(ClusterPingParameters parameters) {
		this.parameters = parameters;
	}

	public ClusterPingParameters getParameters() {
		return parameters;
	}
}
