package com.cydavik.cc.bl.webservice.service.logging;

/**
 * Response wrapper for deleteReport, carrying the boolean outcome of the operation.
 */
public class LoggingManagementService_deleteReport_ResponseStruct {
    protected boolean result;

    /**
     * A response built this way reports false until setResult(true) is called.
     */
    public LoggingManagementService_deleteReport_ResponseStruct() {
    }

    public LoggingManagementService_deleteReport_ResponseStruct(boolean result) {
        this.result = result;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
