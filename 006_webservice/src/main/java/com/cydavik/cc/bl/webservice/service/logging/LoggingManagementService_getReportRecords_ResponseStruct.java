/*
 * Holds the getReportRecords reply as an array of ReportRecord, filled by the literal serializer
 * or set directly; the array reference is stored and returned as given.
 */
package com.cydavik.cc.bl.webservice.service.logging;

import com.cydavik.cc.bl.webservice.service.logging.objects.ReportRecord;

public class LoggingManagementService_getReportRecords_ResponseStruct {
    protected ReportRecord[] result;
    
    public LoggingManagementService_getReportRecords_ResponseStruct() {
    }
    
    public LoggingManagementService_getReportRecords_ResponseStruct(ReportRecord[] result) {
        this.result = result;
    }
    
    public ReportRecord[] getResult() {
        return result;
    }
    
    public void setResult(ReportRecord[] result) {
        this.result = result;
    }
}
