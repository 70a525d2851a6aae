/*
 * Holds the monitoring state of one appliance, namely its availability, lock and pause flags,
 * together with the port entries that belong to it. Each flag setter returns at once when the
 * value is unchanged. Otherwise it stores the value and passes it on to every port entry, and the
 * availability setter first publishes an available or unavailable event. Adding and removing a
 * port entry also sets or clears that port's parent link, so both sides stay in step.
 */
package com.cydavik.cc.bl.net.server.monitor.ports;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.event.EventProcessor;
import com.cydavik.cc.bl.event.exceptions.EventProcessorException;
import com.cydavik.cc.bl.event.objects.monitor.ApplianceAvailableEvent;
import com.cydavik.cc.bl.event.objects.monitor.ApplianceUnavailableEvent;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

public class ApplianceEntry {
	private static final Logger log = LoggerFactory.getLogger(ApplianceEntry.class);
	
    private AppliancePK appliancePk;
    /**
     * Starts true, so a fresh entry reports nothing when set to true; the first change it reports
     * is becoming unavailable.
     */
    private boolean available = true;
    
    private boolean paused;
    private boolean locked;
    /**
     * Holds PortEntry objects. notifyApplianceDeleted sets it to null, so no method that uses the
     * set may be called after that.
     */
    private Set portEntries = new HashSet();

    public AppliancePK getAppliancePk() {
        return appliancePk;
    }

    public void setAppliancePk(final AppliancePK appliancePk) {
        this.appliancePk = appliancePk;
    }

    public boolean isAvailable() {
        return available;
    }

    //If the availability of an appliance changes, an event is fired and the port entries are informed.
    public void setAvailable(final boolean available) {
        if(this.available == available) {
            return ;
        }

        this.available = available;

        ApplianceManager manager = BeanHelper.getApplianceManager();
        EventProcessor eventProcessor = BeanHelper.getEventProcessor();
        try {
            // The new flag is already stored at this point. If the lookup or the event publishing
            // fails, the failure is only logged as a warning, and the port entries below are still
            // notified.
            Appliance appliance = manager.getAppliance(null, appliancePk);
            // Appliances that are not NetworkManageable report the text N/A as their address.
            String ipAddress = (appliance instanceof NetworkManageable ? ((NetworkManageable)appliance).getIpAddress() : "N/A");
            if(available)
                eventProcessor.processEvent(new ApplianceAvailableEvent(appliancePk, appliance.getName(), ipAddress));
            else
                eventProcessor.processEvent(new ApplianceUnavailableEvent(appliancePk, appliance.getName(), ipAddress));
        } catch (ApplianceManagerException e1) {
            log.warn(e1);
        } catch (EventProcessorException e) {
            log.warn(e);
        }

        if(portEntries.isEmpty()) {
            return ;
        }

        PortEntry portEntry;
        for(final Iterator it = portEntries.iterator(); it.hasNext();) {
            portEntry = (PortEntry)it.next();
            portEntry.parentApplianceAvailabilityChanged(available);
        }
    }

    public boolean isLocked() {
        return locked;
    }

    //If the locked state of an appliance changes, the port entries are informed.
    public void setLocked(final boolean locked) {
        if(this.locked == locked) {
            return ;
        }

        this.locked = locked;

        if(portEntries.isEmpty()) {
            return ;
        }

        PortEntry portEntry;
        for(final Iterator it = portEntries.iterator(); it.hasNext();) {
            portEntry = (PortEntry)it.next();
            portEntry.parentApplianceLockStatusChanged(locked);
        }
    }

    public boolean isPaused() {
        return paused;
    }

    //If the paused status of an appliance changes, the port entries are informed.
    public void setPaused(final boolean paused) {
        if(this.paused == paused) {
            return ;
        }

        this.paused = paused;

        if(portEntries.isEmpty()) {
            return ;
        }

        PortEntry portEntry;
        for(final Iterator it = portEntries.iterator(); it.hasNext();) {
            portEntry = (PortEntry)it.next();
            portEntry.parentApplianceManagementStatusChanged(paused);
        }
    }
    public void addPortEntry(final PortEntry portEntry) {
        // Adding a port that is already in the set, judged by its own equals, still points its
        // parent here and leaves the set unchanged.
        portEntry.setParentApplianceEntry(this);
        portEntries.add(portEntry);
    }

    public boolean removePortEntry(final PortEntry portEntry) {
        // The parent link is cleared even when the port was not in this set; the result tells
        // whether it was.
        portEntry.setParentApplianceEntry(null);
        return portEntries.remove(portEntry);
    }

    public boolean equals(final Object o) {
        if(!(o instanceof ApplianceEntry)) {
            return false;
        }

        // Only the appliance key decides equality and the hash, so the key must be set and not
        // null before the entry is compared or hashed.
        return appliancePk.equals(((ApplianceEntry)o).appliancePk);
    }

    public int hashCode() {
        return appliancePk.hashCode();
    }

    public void notifyApplianceDeleted() {
        for(final Iterator it = portEntries.iterator(); it.hasNext();) {
            PortEntry portEntry = (PortEntry)it.next();
            // Removing through the iterator before notifying empties the set one port at a time
            // without disturbing the iteration.
            it.remove();
            portEntry.notifyPortDeleted();
        }

        portEntries = null;
    }

    public Collection getPortEntries() {
        // Returns a copy, so callers may change it without touching this entry's set.
        return new ArrayList(portEntries);
    }

}
