/*
 * Returns one connection URL string fixed at construction; a separate type from the other URL
 * results, which hold the same kind of field.
 */
package com.cydavik.cc.bl.command.objects.impl.port.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

public class GetPortInBandConnectionURLCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -355801991756083926L;

	private String connectionURL;

	public GetPortInBandConnectionURLCommandResult(String connectionURL) {
		this.connectionURL = connectionURL;
	}

	public String getConnectionURL() {
		return connectionURL;
	}
}
