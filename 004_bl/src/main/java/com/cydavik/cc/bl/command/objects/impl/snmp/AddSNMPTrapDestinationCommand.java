/*
 * Carries one SNMPTrapHandlerConfiguration as the trap destination to add;
 * RemoveSNMPTrapDestinationCommand carries the same type to name a destination to remove.
 */
package com.cydavik.cc.bl.command.objects.impl.snmp;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPTrapHandlerConfiguration;

public class AddSNMPTrapDestinationCommand extends AbstractCommand {

	private static final long serialVersionUID = 4581407023829304630L;

	private SNMPTrapHandlerConfiguration destination;

	public AddSNMPTrapDestinationCommand(SNMPTrapHandlerConfiguration destination) {
		this.destination = destination;
	}

	public SNMPTrapHandlerConfiguration getDestination() {
		return destination;
	}
}
