/*
 * Returns a raw map from port key to status, stored as passed; a port with no entry makes a lookup
 * return null.
 */
package com.cydavik.cc.bl.command.objects.impl.port.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Map;

public class GetVMStatusForPortsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -254035803532272644L;

	private Map portPKToVMStatus;

	public GetVMStatusForPortsCommandResult(Map portPKToVMStatus) {
		this.portPKToVMStatus = portPKToVMStatus;
	}

	public Map getPortPKToVMStatus() {
		return portPKToVMStatus;
	}
}
