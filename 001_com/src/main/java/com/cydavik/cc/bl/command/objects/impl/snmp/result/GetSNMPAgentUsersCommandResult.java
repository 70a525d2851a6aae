/*
 * Result that returns a typed collection of SNMPAgentUser objects, set once in the constructor and
 * read back through getSnmpAgentUsers.
 */
package com.cydavik.cc.bl.command.objects.impl.snmp.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPAgentUser;

import java.util.Collection;

public class GetSNMPAgentUsersCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 567839393333104928L;

	private Collection<SNMPAgentUser> snmpAgentUsers;

	public GetSNMPAgentUsersCommandResult(Collection<SNMPAgentUser> snmpAgentUsers) {
		// Stored by reference, so the caller and this result share one collection.
		this.snmpAgentUsers = snmpAgentUsers;
	}

	public Collection<SNMPAgentUser> getSnmpAgentUsers() {
		return snmpAgentUsers;
	}
}
