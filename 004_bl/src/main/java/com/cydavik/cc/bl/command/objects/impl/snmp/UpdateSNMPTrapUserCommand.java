/*
 * Holds the SNMP trap users this command carries. The constructor sets them once and the only
 * accessor reads them back; nothing else changes them.
 */
package com.cydavik.cc.bl.command.objects.impl.snmp;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPTrapUser;

import java.util.Collection;

/**
 * Replaces the SNMP v3 trap users with the ones given.
 */
public class UpdateSNMPTrapUserCommand extends AbstractCommand {

	private static final long serialVersionUID = 2240954331707823371L;

	private Collection<SNMPTrapUser> trapUsers;

	/**
	 * Keeps the caller's collection itself, not a copy, and does not reject null.
	 */
	public UpdateSNMPTrapUserCommand(Collection<SNMPTrapUser> trapUsers) {
		this.trapUsers = trapUsers;
	}

	public Collection<SNMPTrapUser> getTrapUsers() {
		return trapUsers;
	}
}
