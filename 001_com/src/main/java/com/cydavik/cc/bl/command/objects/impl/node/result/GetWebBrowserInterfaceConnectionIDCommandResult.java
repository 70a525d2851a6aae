/*
 * Wraps a boxed Integer connection id, so the result can carry null.
 */
package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

public class GetWebBrowserInterfaceConnectionIDCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -1636829019270765639L;

	private Integer connectionID;

	public GetWebBrowserInterfaceConnectionIDCommandResult(Integer connectionID) {
		this.connectionID = connectionID;
	}

	public Integer getConnectionID() {
		return connectionID;
	}
}
