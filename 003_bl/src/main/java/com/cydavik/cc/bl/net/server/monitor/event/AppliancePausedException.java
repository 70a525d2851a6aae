/*
 * Checked exception that carries the key of a paused appliance, so the catcher can read it back
 * with getAppliancePk.
 */
package com.cydavik.cc.bl.net.server.monitor.event;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Appliance paused exception
 * 
 */
public class AppliancePausedException extends Exception {

    private static final long serialVersionUID = -5960707960148395873L;

    private AppliancePK appliancePk;

    public AppliancePausedException(AppliancePK appliancePk) {
        this.appliancePk = appliancePk;
    }

    public AppliancePK getAppliancePk() {
        return this.appliancePk;
    }
}
