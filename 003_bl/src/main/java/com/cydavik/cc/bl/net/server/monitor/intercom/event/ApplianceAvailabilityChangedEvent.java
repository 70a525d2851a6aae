/*
 * Event naming one appliance by its key and whether it is now available; both values are set only
 * in the constructor and read back only through the two getters.
 */
package com.cydavik.cc.bl.net.server.monitor.intercom.event;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

public class ApplianceAvailabilityChangedEvent extends MonitoringEvent {
    private static final long serialVersionUID = 632157055646956621L;

    private AppliancePK appliancePk;

    private boolean available;

    public ApplianceAvailabilityChangedEvent(final AppliancePK appliancePk,
            final boolean available) {
        this.appliancePk = appliancePk;
        this.available = available;
    }

    public AppliancePK getAppliancePk() {
        return appliancePk;
    }

    public boolean isAvailable() {
        return available;
    }
}
