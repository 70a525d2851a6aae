/*
 * Has no fields of its own; its class alone identifies the request being sent.
 */
package com.cydavik.cc.bl.command.objects.impl.report;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class GetAllActivePortConnectionsCommand extends AbstractCommand {

	private static final long serialVersionUID = 387912553104791868L;

	public GetAllActivePortConnectionsCommand() {
		super();
	}
}
