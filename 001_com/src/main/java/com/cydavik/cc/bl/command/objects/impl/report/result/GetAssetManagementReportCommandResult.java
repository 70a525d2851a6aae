/*
 * Carries the asset management report rows as one raw collection; the constructor stores it as
 * passed, and the getter returns that same reference.
 */
package com.cydavik.cc.bl.command.objects.impl.report.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

public class GetAssetManagementReportCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 3283839726975698352L;

	private Collection reportData;

	public GetAssetManagementReportCommandResult(Collection reportData) {
		this.reportData = reportData;
	}

	public Collection getReportData() {
		return reportData;
	}
}
