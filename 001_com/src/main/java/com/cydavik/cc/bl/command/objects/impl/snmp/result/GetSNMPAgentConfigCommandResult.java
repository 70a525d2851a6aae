/*
 * Result that returns one SNMPAgentConfiguration, set once in the constructor and read through
 * getAgent.
 */
package com.cydavik.cc.bl.command.objects.impl.snmp.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPAgentConfiguration;

public class GetSNMPAgentConfigCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 147297077320288186L;

	private SNMPAgentConfiguration agent;

	public GetSNMPAgentConfigCommandResult(SNMPAgentConfiguration agent) {
		// Kept by reference with no null check.
		this.agent = agent;
	}

	public SNMPAgentConfiguration getAgent() {
		return agent;
	}
}
