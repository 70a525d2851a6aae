/*
 * Wraps one URL string, stored and returned unchanged, including null.
 */
package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

public class GetInterfaceBookmarkURLCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1508590833696538393L;

	private String connectionURL;

	public GetInterfaceBookmarkURLCommandResult(String connectionURL) {
		this.connectionURL = connectionURL;
	}

	public String getConnectionURL() {
		return connectionURL;
	}
}
