/*
 * Holds two independent boolean flags, each false until its setter changes it, so a caller can
 * report whether a reset and whether a management start are required.
 */
package com.cydavik.cc.bl.appliance.managers.plugins;

public class SyncReturnStatus {
    private boolean mustReset = false;
    private boolean mustStartManagement = false;
    
    public SyncReturnStatus() {
    }

    public boolean isMustReset() {
        return mustReset;
    }

    public void setMustReset(boolean mustReset) {
        this.mustReset = mustReset;
    }

    public boolean isMustStartManagement() {
        return mustStartManagement;
    }

    public void setMustStartManagement(boolean mustStartManagement) {
        this.mustStartManagement = mustStartManagement;
    }

}
