/*
 * Carries one filter object, set once by the constructor and exposed through a getter with no
 * setter, so the filter reference cannot be swapped after construction.
 */
package com.cydavik.cc.bl.command.objects.impl.report;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.report.NOCSynchronizationFilterObject;

public class GetNocSynchronizationReportCommand extends AbstractCommand {

	private static final long serialVersionUID = 4255193021044010315L;

	private NOCSynchronizationFilterObject filter;

	public GetNocSynchronizationReportCommand(NOCSynchronizationFilterObject filter) {
		this.filter = filter;
	}

	public NOCSynchronizationFilterObject getFilter() {
		return filter;
	}
}
