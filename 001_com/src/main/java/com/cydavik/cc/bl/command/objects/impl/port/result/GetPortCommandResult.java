/*
 * Returns one port object to the caller; the reference is kept as passed rather than copied.
 */
package com.cydavik.cc.bl.command.objects.impl.port.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.port.Port;

public class GetPortCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -1379428160383622127L;

	private Port port;

	public GetPortCommandResult(Port port) {
		this.port = port;
	}

	public Port getPort() {
		return port;
	}
}
