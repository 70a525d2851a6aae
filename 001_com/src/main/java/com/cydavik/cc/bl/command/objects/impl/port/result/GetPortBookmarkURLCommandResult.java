/*
 * Returns a single connection URL string fixed at construction; nothing here checks its format or
 * whether it is null.
 */
package com.cydavik.cc.bl.command.objects.impl.port.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

public class GetPortBookmarkURLCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -1824735220809561227L;

	private String connectionURL;

	public GetPortBookmarkURLCommandResult(String connectionURL) {
		this.connectionURL = connectionURL;
	}

	public String getConnectionURL() {
		return connectionURL;
	}
}
