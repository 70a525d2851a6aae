/*
 * Has no fields of its own; its class alone identifies the request being sent.
 */
package com.cydavik.cc.bl.command.objects.impl.report;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class GetNodeGroupDataReportCommand extends AbstractCommand {

	private static final long serialVersionUID = 3238470283487010817L;

	public GetNodeGroupDataReportCommand() {
		super();
	}
}
