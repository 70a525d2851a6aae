/*
 * Carries a single SNMPAgentUser to add, held by reference; UpdateSNMPAgentUserCommand takes a
 * whole collection instead.
 */
package com.cydavik.cc.bl.command.objects.impl.snmp;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPAgentUser;

/**
 * Adds an SNMP v3 agent user.
 */
public class AddSNMPAgentUserCommand extends AbstractCommand {

	private static final long serialVersionUID = 2597562032739674880L;

	private SNMPAgentUser agentUser;

	public AddSNMPAgentUserCommand(SNMPAgentUser agentUser) {
		this.agentUser = agentUser;
	}

	public SNMPAgentUser getAgentUser() {
		return agentUser;
	}
}
