/*
 * Returns cluster configuration parameters as an untyped Map; keys and values carry no
 * compile-time types, so readers must cast entries themselves.
 */
package com.cydavik.cc.bl.command.objects.impl.config.clustering.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Map;

public class GetClusterConfigurationParametersCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 2833115420065248320L;

	private Map mapParameters;

	public GetClusterConfigurationParametersCommandResult(Map mapParameters) {
		this.mapParameters = mapParameters;
	}

	public Map getMapParameters() {
		return mapParameters;
	}
}
