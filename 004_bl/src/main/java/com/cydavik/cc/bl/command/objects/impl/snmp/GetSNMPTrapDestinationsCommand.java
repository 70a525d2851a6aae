/*
 * Field-free command asking for the SNMP trap destinations; its type alone is the request.
 */
package com.cydavik.cc.bl.command.objects.impl.snmp;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class GetSNMPTrapDestinationsCommand extends AbstractCommand {

	private static final long serialVersionUID = 1020992785366928280L;

	public GetSNMPTrapDestinationsCommand() {
		super();
	}
}
