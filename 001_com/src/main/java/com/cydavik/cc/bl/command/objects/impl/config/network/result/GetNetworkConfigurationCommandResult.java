/*
 * Returns a NetworkConfiguration to the caller.
 */
package com.cydavik.cc.bl.command.objects.impl.config.network.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.configuration.NetworkConfiguration;

public class GetNetworkConfigurationCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 4318494799958502821L;

	private NetworkConfiguration networkConfiguration;

	public GetNetworkConfigurationCommandResult(NetworkConfiguration networkConfiguration) {
		this.networkConfiguration = networkConfiguration;
	}

	/**
	 * The getter is spelled getNetworkconfiguration with a lowercase c, so callers and JavaBeans
	 * property introspection see it under that name.
	 */
	public NetworkConfiguration getNetworkconfiguration() {
		return networkConfiguration;
	}
}
