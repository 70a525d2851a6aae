/*
 * Carries a whole SNMPAgentConfiguration to apply, kept by reference, whereas
 * GetSNMPAgentConfigCommand carries no data at all.
 */
package com.cydavik.cc.bl.command.objects.impl.snmp;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPAgentConfiguration;

public class UpdateSNMPAgentConfigCommand extends AbstractCommand {

	private static final long serialVersionUID = 2189823921161629599L;

	private SNMPAgentConfiguration agent;

	public UpdateSNMPAgentConfigCommand(SNMPAgentConfiguration agent) {
		this.agent = agent;
	}

	public SNMPAgentConfiguration getAgent() {
		return agent;
	}
}
