/*
 * Wraps a single filter object passed to the constructor; the command has no setters, so the
 * filter reference is fixed once built.
 */
package com.cydavik.cc.bl.command.objects.impl.report;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.report.ReportFilter;

/**
 * Finds the stored reports that match the filter.
 */
public class GetReportsReportCommand extends AbstractCommand {

	private static final long serialVersionUID = 49240861067468966L;

	private ReportFilter filter;

	public GetReportsReportCommand(ReportFilter filter) {
		this.filter = filter;
	}

	public ReportFilter getFilter() {
		return filter;
	}
}
