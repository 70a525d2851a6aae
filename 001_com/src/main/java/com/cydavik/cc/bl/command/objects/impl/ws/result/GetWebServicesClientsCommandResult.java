/*
 * Wraps one raw Collection of client configurations. Its element type is not declared, so readers
 * cast each element. The collection is the same one the producer passed in.
 */
package com.cydavik.cc.bl.command.objects.impl.ws.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * The web services client configurations.
 */
public class GetWebServicesClientsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 223552651226493720L;

	protected Collection wsClientConfigurations;

	public GetWebServicesClientsCommandResult(Collection wsClientConfigurations) {
		super();
		this.wsClientConfigurations = wsClientConfigurations;
	}

	public Collection getWsClientConfigurations() {
		return wsClientConfigurations;
	}
}
