package com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions;

/**
 * status of starting management of an rdm device
 */
public class StartManagementStatus {
    private boolean deviceRestarted;

    /**
     * Protected: only this package or subclasses set it; it reads false until set.
     */
    protected void setDeviceRestarted(boolean deviceRestarted) {
        this.deviceRestarted = deviceRestarted;
    }

    public boolean isDeviceRestarted() {
        return deviceRestarted;
    }

}
