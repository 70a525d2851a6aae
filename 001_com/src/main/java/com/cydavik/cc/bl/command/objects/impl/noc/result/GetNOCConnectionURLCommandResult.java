/*
 * Returns the NOC address as a java.net.URL object rather than a String, so it is either a
 * well-formed URL or null; stored without checks and returned as is.
 */
package com.cydavik.cc.bl.command.objects.impl.noc.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.net.URL;

/**
 * The URL to connect to the NOC.
 */
public class GetNOCConnectionURLCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 2929470758653993504L;

	protected URL connectionURL;

	public GetNOCConnectionURLCommandResult(URL connectionURL) {
		super();
		this.connectionURL = connectionURL;
	}

	public URL getConnectionURL() {
		return connectionURL;
	}
}
