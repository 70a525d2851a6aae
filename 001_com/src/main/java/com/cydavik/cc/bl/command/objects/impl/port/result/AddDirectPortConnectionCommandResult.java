/*
 * Returns one connection identifier, set when the result is built, so the caller can refer to that
 * connection in later requests.
 */
package com.cydavik.cc.bl.command.objects.impl.port.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.connection.objects.CCConnectionID;

public class AddDirectPortConnectionCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1517499544820176153L;

	private CCConnectionID connectionID;

	public AddDirectPortConnectionCommandResult(CCConnectionID connectionID) {
		this.connectionID = connectionID;
	}

	public CCConnectionID getConnectionID() {
		return connectionID;
	}
}
