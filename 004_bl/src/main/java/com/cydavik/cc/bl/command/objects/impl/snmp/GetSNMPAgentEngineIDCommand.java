/*
 * Field-free command asking for the SNMP agent engine id; its type alone is the request.
 */
package com.cydavik.cc.bl.command.objects.impl.snmp;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class GetSNMPAgentEngineIDCommand extends AbstractCommand {

	private static final long serialVersionUID = 3235555986598685788L;

	public GetSNMPAgentEngineIDCommand() {
		super();
	}
}
