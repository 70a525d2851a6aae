/*
 * Holds the single SNMPTrapUser, by reference and without checks, that the command hands on
 * through getTrapUser.
 */
package com.cydavik.cc.bl.command.objects.impl.snmp;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPTrapUser;

/**
 * Adds an SNMP v3 trap user.
 */
public class AddSNMPTrapUserCommand extends AbstractCommand {

	private static final long serialVersionUID = 2496460863131872277L;

	private SNMPTrapUser trapUser;

	public AddSNMPTrapUserCommand(SNMPTrapUser trapUser) {
		this.trapUser = trapUser;
	}

	public SNMPTrapUser getTrapUser() {
		return trapUser;
	}
}
