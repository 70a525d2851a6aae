/*
 * Wraps one QueryPortReportParameters object, set once by the constructor and read back by its
 * getter; no field here has a setter.
 */
package com.cydavik.cc.bl.command.objects.impl.report;

import com.cydavik.cc.bl.command.objects.impl.system.AsynchronousCommand;
import com.cydavik.cc.bl.objects.dto.report.QueryPortReportParameters;

public class GetAllPortsByPortStatusEnhancedCommand extends AsynchronousCommand {

	private static final long serialVersionUID = 1490318544768006946L;

	private QueryPortReportParameters parameters;

	public GetAllPortsByPortStatusEnhancedCommand(QueryPortReportParameters parameters) {
		this.parameters = parameters;
	}

	public QueryPortReportParameters getParameters() {
		return parameters;
	}
}
