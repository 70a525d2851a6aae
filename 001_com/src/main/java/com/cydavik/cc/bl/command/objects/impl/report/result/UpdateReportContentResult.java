package com.cydavik.cc.bl.command.objects.impl.report.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

/**
 * The content of the report was stored.
 */
public class UpdateReportContentResult extends AbstractCommandResult {

	private static final long serialVersionUID = 3954114382956096461L;

	/**
	 * There are no fields, so the type of this result is the whole message.
	 */
	public UpdateReportContentResult() {
		super();
	}
}
