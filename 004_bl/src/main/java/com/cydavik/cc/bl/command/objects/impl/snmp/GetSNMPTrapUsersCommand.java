/*
 * Field-free command asking for the SNMP trap users; its type is the request.
 */
package com.cydavik.cc.bl.command.objects.impl.snmp;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class GetSNMPTrapUsersCommand extends AbstractCommand {

	private static final long serialVersionUID = 1666107000195311761L;

	public GetSNMPTrapUsersCommand() {
		super();
	}
}
