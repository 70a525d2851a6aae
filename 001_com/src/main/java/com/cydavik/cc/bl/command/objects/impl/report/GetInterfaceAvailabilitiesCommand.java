/*
 * Has no fields of its own; its class alone identifies the request being sent.
 */
package com.cydavik.cc.bl.command.objects.impl.report;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class GetInterfaceAvailabilitiesCommand extends AbstractCommand {

	private static final long serialVersionUID = 3029331969648067460L;

	public GetInterfaceAvailabilitiesCommand() {
		super();
	}
}
