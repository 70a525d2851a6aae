/*
 * Carries the SNMPTrapHandlerConfiguration naming the trap destination to remove, the same type
 * AddSNMPTrapDestinationCommand uses to add one; it is held by reference and cannot be changed
 * after construction.
 */
package com.cydavik.cc.bl.command.objects.impl.snmp;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPTrapHandlerConfiguration;

public class RemoveSNMPTrapDestinationCommand extends AbstractCommand {

	private static final long serialVersionUID = 4275363852764809630L;

	private SNMPTrapHandlerConfiguration trapDestination;

	public RemoveSNMPTrapDestinationCommand(SNMPTrapHandlerConfiguration trapDestination) {
		this.trapDestination = trapDestination;
	}

	public SNMPTrapHandlerConfiguration getTrapDestination() {
		return trapDestination;
	}
}
