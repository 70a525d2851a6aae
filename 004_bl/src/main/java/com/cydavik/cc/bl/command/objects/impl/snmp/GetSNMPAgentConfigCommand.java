/*
 * Field-free command asking for the SNMP agent configuration; its type alone is the request.
 */
package com.cydavik.cc.bl.command.objects.impl.snmp;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class GetSNMPAgentConfigCommand extends AbstractCommand {

	private static final long serialVersionUID = 646355084254317327L;

	public GetSNMPAgentConfigCommand() {
		super();
	}
}
