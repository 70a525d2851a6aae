/*
 * Carries a raw, untyped Collection of traps held by reference; element types are not checked
 * here, so a consumer must cast them.
 */
package com.cydavik.cc.bl.command.objects.impl.snmp;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

import java.util.Collection;

public class UpdateSNMPTrapCommand extends AbstractCommand {

	private static final long serialVersionUID = 1792769879184314013L;

	private Collection traps;

	public UpdateSNMPTrapCommand(Collection traps) {
		this.traps = traps;
	}

	public Collection getTraps() {
		return traps;
	}
}
