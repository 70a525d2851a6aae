/*
 * Has no fields of its own; its class alone identifies the request being sent.
 */
package com.cydavik.cc.bl.command.objects.impl.report;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class GetAvailabilityReportCommand extends AbstractCommand {

	private static final long serialVersionUID = 1926961951068655042L;

	public GetAvailabilityReportCommand() {
		super();
	}
}
