/*
 * Holds the single ReportData result of the runReport operation; the no-argument constructor plus
 * setResult let the literal serializer fill it while reading XML.
 */
package com.cydavik.cc.bl.webservice.service.logging;

import com.cydavik.cc.bl.webservice.service.logging.objects.ReportData;

public class LoggingManagementService_runReport_ResponseStruct {
	
	protected ReportData result;

	public LoggingManagementService_runReport_ResponseStruct() {
	}
	
	public LoggingManagementService_runReport_ResponseStruct(ReportData result) {
		this.result = result;
		
	}
	
	public ReportData getResult() {
		return result;
	}
	
	public void setResult(ReportData result) {
		this.result = result;
	}
}
