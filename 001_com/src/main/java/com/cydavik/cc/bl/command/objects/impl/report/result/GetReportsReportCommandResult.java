/*
 * Carries the collection of reports returned by a report query. It is set once in the constructor,
 * stored by reference and never replaced.
 */
package com.cydavik.cc.bl.command.objects.impl.report.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

public class GetReportsReportCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 905810245143824456L;

	private Collection reports;

	public GetReportsReportCommandResult(Collection reports) {
		this.reports = reports;
	}

	public Collection getReports() {
		return reports;
	}
}
