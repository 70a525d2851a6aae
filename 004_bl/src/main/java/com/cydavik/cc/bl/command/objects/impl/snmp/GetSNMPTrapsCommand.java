/*
 * Field-free command asking for the SNMP traps; its type alone is the request.
 */
package com.cydavik.cc.bl.command.objects.impl.snmp;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class GetSNMPTrapsCommand extends AbstractCommand {

	private static final long serialVersionUID = 2976945533188483708L;

	public GetSNMPTrapsCommand() {
		super();
	}
}
