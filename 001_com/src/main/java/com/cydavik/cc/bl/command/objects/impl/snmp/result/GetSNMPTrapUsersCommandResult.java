/*
 * Result that returns a typed collection of SNMPTrapUser objects, set once in the constructor and
 * read back through getSnmpTrapUsers.
 */
package com.cydavik.cc.bl.command.objects.impl.snmp.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPTrapUser;

import java.util.Collection;

public class GetSNMPTrapUsersCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 2158890483219609470L;

	private Collection<SNMPTrapUser> snmpTrapUsers;

	public GetSNMPTrapUsersCommandResult(Collection<SNMPTrapUser> snmpTrapUsers) {
		// Stored by reference, so the caller and this result share one collection.
		this.snmpTrapUsers = snmpTrapUsers;
	}

	public Collection<SNMPTrapUser> getSnmpTrapUsers() {
		return snmpTrapUsers;
	}
}
