/*
 * Field-free command asking for the SNMP agent users; its type alone is the request.
 */
package com.cydavik.cc.bl.command.objects.impl.snmp;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class GetSNMPAgentUsersCommand extends AbstractCommand {

	private static final long serialVersionUID = 4325952060299154259L;

	public GetSNMPAgentUsersCommand() {
		super();
	}
}
