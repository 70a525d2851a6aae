/*
 * Holds the boolean result of processDiscoveredTarget; it is false when made with the no-argument
 * constructor and never set.
 */
package com.cydavik.cc.bl.webservice.service.target;

/**
 * Response wrapper for processDiscoveredTarget, carrying the boolean outcome of the operation.
 */
public class TargetManagementService_processDiscoveredTarget_ResponseStruct {
    protected boolean result;

    public TargetManagementService_processDiscoveredTarget_ResponseStruct() {
    }

    public TargetManagementService_processDiscoveredTarget_ResponseStruct(boolean result) {
        this.result = result;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
