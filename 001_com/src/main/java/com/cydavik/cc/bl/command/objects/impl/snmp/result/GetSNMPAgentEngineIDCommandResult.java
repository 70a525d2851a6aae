/*
 * Result that carries an engine ID as a String, set once by the constructor and stored as is, with
 * no format check.
 */
package com.cydavik.cc.bl.command.objects.impl.snmp.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

public class GetSNMPAgentEngineIDCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1326710227964755209L;

	private String engineID;

	public GetSNMPAgentEngineIDCommandResult(String engineID) {
		this.engineID = engineID;
	}

	public String getEngineID() {
		return engineID;
	}
}
