/*
 * Holds the single result of processDiscoveredEntity as a primitive boolean, so it is false, never
 * null, until it is set.
 */
package com.cydavik.cc.bl.webservice.service.entity;

/**
 * Response wrapper for processDiscoveredEntity, carrying the boolean outcome of the operation.
 */
public class EntityManagementService_processDiscoveredEntity_ResponseStruct {
    protected boolean result;

    public EntityManagementService_processDiscoveredEntity_ResponseStruct() {
    }

    public EntityManagementService_processDiscoveredEntity_ResponseStruct(boolean result) {
        this.result = result;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
