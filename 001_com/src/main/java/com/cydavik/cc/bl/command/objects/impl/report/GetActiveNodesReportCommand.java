/*
 * Has no fields of its own; its class alone identifies the request being sent.
 */
package com.cydavik.cc.bl.command.objects.impl.report;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class GetActiveNodesReportCommand extends AbstractCommand {

	private static final long serialVersionUID = 4080655564199133734L;

	public GetActiveNodesReportCommand() {
		super();
	}
}
