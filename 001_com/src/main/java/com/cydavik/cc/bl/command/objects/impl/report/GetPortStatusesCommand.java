/*
 * Has no fields of its own; its class alone identifies the request sent.
 */
package com.cydavik.cc.bl.command.objects.impl.report;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class GetPortStatusesCommand extends AbstractCommand {

	private static final long serialVersionUID = 4248812678734144970L;

	public GetPortStatusesCommand() {
		super();
	}
}
