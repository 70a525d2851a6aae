/*
 * Holds the connection URL as a plain String, stored as given; no parsing or format check happens
 * here, so a malformed or null URL passes through.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

/**
 * The URL to connect to the appliance.
 */
public class GetApplianceConnectionURLCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 2282647012871324715L;

	protected String connectionURL;

	public GetApplianceConnectionURLCommandResult(String connectionURL) {
		super();
		this.connectionURL = connectionURL;
	}

	public String getConnectionURL() {
		return connectionURL;
	}
}
