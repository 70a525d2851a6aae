/*
 * Field-free command asking for the SNMP configuration; its type is the request.
 */
package com.cydavik.cc.bl.command.objects.impl.snmp;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class GetSNMPConfigCommand extends AbstractCommand {

	private static final long serialVersionUID = 1424766398921796904L;

	public GetSNMPConfigCommand() {
		super();
	}
}
