/*
 * Carries a raw Map of new cluster configuration parameters, held by reference, so changes the
 * caller makes after construction are seen through getMapParameters.
 */
package com.cydavik.cc.bl.command.objects.impl.config.clustering;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

import java.util.Map;

public class UpdateClusterConfigurationParametersCommand extends AbstractCommand {

	private static final long serialVersionUID = 729785351159980088L;

	private Map mapParameters;

	public UpdateClusterConfigurationParametersCommand(Map mapParameters) {
		this.mapParameters = mapParameters;
	}

	public Map getMapParameters() {
		return mapParameters;
	}
}
