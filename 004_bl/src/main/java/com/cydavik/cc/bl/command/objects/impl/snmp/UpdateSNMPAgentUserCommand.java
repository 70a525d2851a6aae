/*
 * Carries a typed Collection of SNMPAgentUser, held by reference with no copy, so the caller's
 * later edits to the collection reach the command; null and empty collections are passed on as
 * given.
 */
package com.cydavik.cc.bl.command.objects.impl.snmp;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPAgentUser;

import java.util.Collection;

/**
 * Replaces the SNMP v3 agent users with the ones given.
 */
public class UpdateSNMPAgentUserCommand extends AbstractCommand {

	private static final long serialVersionUID = 4078676844089520067L;

	private Collection<SNMPAgentUser> agentUsers;

	public UpdateSNMPAgentUserCommand(Collection<SNMPAgentUser> agentUsers) {
		this.agentUsers = agentUsers;
	}

	public Collection<SNMPAgentUser> getAgentUsers() {
		return agentUsers;
	}
}
