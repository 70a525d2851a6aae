/*
 * Wraps the status report of parallel upgrade tasks in a raw Collection that is set once in the
 * constructor. Its elements are untyped, so readers must cast them.
 */
package com.cydavik.cc.bl.command.objects.impl.report.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

public class GetParallelUpgradeTaskStatusReportCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 3307560792202633859L;

	private Collection result;

	public GetParallelUpgradeTaskStatusReportCommandResult(Collection result) {
		this.result = result;
	}

	public Collection getResult() {
		return result;
	}
}
