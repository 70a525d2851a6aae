/*
 * Makes the pattern-based port query schedulable by adding a holder for the Report it belongs to.
 */
package com.cydavik.cc.bl.command.objects.impl.report.schedulable;

import com.cydavik.cc.bl.command.objects.impl.report.GetAllPortsByPortStatusEnhancedCommand;
import com.cydavik.cc.bl.objects.dto.report.QueryPortReportParameters;
import com.cydavik.cc.bl.objects.persistable.report.Report;

/** 
 * Generates query port by data pattern report
 * 
 *
 */
public class GenerateQueryPortReportEnhancedCommand extends GetAllPortsByPortStatusEnhancedCommand implements SchedulableReportCommand{
	
	private static final long serialVersionUID = -5788430125390106867L;
	
	private Report report;

	/**
	 * The parameters object goes straight to the query command, so later changes to it affect the
	 * search.
	 */
	public GenerateQueryPortReportEnhancedCommand(
			QueryPortReportParameters reportParams) {
		super(reportParams);
	}

	@Override
	public Report getReport() {
		
		return report;
	}

	@Override
	public void setReport(Report report) {
		this.report = report;		
	}

}
