/*
 * Monitors a power strip as an appliance entry that is also a check task. Its availability comes
 * from its parent appliance and, for external strips, from the strip status the appliance manager
 * reports. check works in a fixed order: no parent means unavailable; a parent that is
 * unavailable, locked or paused also means unavailable; a non-external strip is simply available.
 * Otherwise the strip is queried, and each reported outlet's on or off state is written into the
 * matching port entry's status. The timing strategy is advanced in a finally block on every path
 * past the cancel test. convertToApplianceEntry moves the port entries onto a plain
 * ApplianceEntry.
 */
package com.cydavik.cc.bl.net.server.monitor.ports;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.net.server.monitor.availability.watchers.TimingStrategy;
import com.cydavik.cc.bl.net.server.monitor.availability.watchers.interfaces.CheckRunner;
import com.cydavik.cc.bl.objects.dto.port.OutletStatus;
import com.cydavik.cc.bl.objects.dto.port.PortStatus;
import com.cydavik.cc.bl.objects.dto.port.PowerStripStatus;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Appliance entry whose status is determined by getting power status of Power
 * Strip
 */
public class PowerStripEntry extends ApplianceEntry implements CheckRunner {
    private Logger log = LoggerFactory.getLogger(this.getClass());
    private TimingStrategy timingStrategy;
    private boolean cancelled;
    
    private PowerStrip powerStrip;
	
    /**
     * The appliance this strip is attached to. check marks the strip unavailable while this is
     * null or not usable.
     */
    private ApplianceEntry parentApplianceEntry;
    
    public PowerStripEntry(PowerStrip powerStrip) {
    	this.powerStrip = powerStrip;
    }
    
	public void setTimingStrategy(TimingStrategy timingStrategy) {
        this.timingStrategy = timingStrategy;
    }

    public long getNextCheckTime() {
        // Cancelled entries report zero; otherwise timingStrategy must be set, because it is
        // dereferenced directly.
        return cancelled ? 0 : timingStrategy.getNextCheckTime();
    }

    public synchronized void check() {
        if (cancelled)
            return;

        try {    
            if (log.isDebugEnabled())
                log.debug("Starting check of power strip with name " + ( powerStrip == null ? null : powerStrip.getName()));           

            // A strip with no parent is treated as detached, so no query is made.
            if (parentApplianceEntry == null) {
                if (log.isDebugEnabled())
                    log.debug("Power strip with name " + ( powerStrip == null ? null : powerStrip.getName() ) + " is not attached to a device - marking it as unavailable");

                setAvailable(false);
                return;
            }

            boolean parentApplianceNonFunctional = !parentApplianceEntry.isAvailable() || parentApplianceEntry.isLocked() 
            		|| parentApplianceEntry.isPaused();
            
            // The debug message appears only when the strip was available, but availability is set
            // to false in every case.
            if (parentApplianceNonFunctional) {
                if (log.isDebugEnabled())
                	if (isAvailable()) 
                		log.debug("The parent appliance of power strip with name " + ( powerStrip == null ? null : powerStrip.getName() ) 
                				+ " is not available - marking the PS as unavailable");
                
                setAvailable(false);
                return;
            }
            
            // A strip that is not external needs no query and is marked available directly; port
            // statuses stay untouched on this path.
            if (!powerStrip.isExternal()) {
            	setAvailable(true);
            	return;
            }
            
            ApplianceManager applianceManager = BeanHelper.getApplianceManager();

            if (log.isDebugEnabled())
                log.debug("Getting power status of power strip with name " + (powerStrip == null ? null : powerStrip.getName()));

            // The strip's primary key is cast to AppliancePK for the query. An
            // ApplianceManagerException skips everything below and lands in the catch.
            PowerStripStatus status = applianceManager.getPowerStripStatus(null, (AppliancePK) powerStrip.getPrimaryKey());

            // Reaching this line means the query succeeded, so the strip is made available again
            // if it was not.
            if (!this.isAvailable())
            	setAvailable(true);
            
            Collection outletStatuses = status.getColOutletStatus();

            if (outletStatuses == null || outletStatuses.size() == 0) {
            	// Even though no outlets were returned, the power strip is still available
                return;
            }

            /* Update outlet status */
            Map portPkToPortEntry = new HashMap();
            
            // Port entries are indexed by port key so that each outlet status finds its port in
            // one lookup.
            Iterator it = getPortEntries().iterator();
            while (it.hasNext()) {
                PortEntry portEntry = (PortEntry) it.next();
                
                portPkToPortEntry.put(portEntry.getPortPk(), portEntry);
            }

            it = outletStatuses.iterator();
            while (it.hasNext()) {
                OutletStatus outletStatus = (OutletStatus) it.next();

                PortEntry portEntry = (PortEntry) portPkToPortEntry.get(outletStatus.getOutletPk());
                // Outlets that have no matching port entry are skipped.
                if (portEntry == null) 
                	continue;

                // Only Boolean.TRUE counts as on, so false and null both map to "0". For example,
                // outletOn TRUE yields new PortStatus("1", null), which PortEntry.setPortStatus
                // drops if it equals the current status.
                String portStatus = (Boolean.TRUE.equals(outletStatus.getOutletOn()) ? "1" : "0");
                
                portEntry.setPortStatus(new PortStatus(portStatus, null));
            }

        } catch (ApplianceManagerException e) {
            // If the strip cannot be reached it becomes unavailable; the finally block still
            // advances the timing strategy.
            log.debug(e);
            
            setAvailable(false);
            return;
        } finally {
            if (timingStrategy != null) {
                timingStrategy.check();
            }
        }
    }

    /* (non-Javadoc)
     * @see com.cydavik.cc.bl.net.server.monitor.availability.watchers.interfaces.CheckRunner#recheckAfter(long)
     */
    public synchronized void recheckAfter(long millis) {
        timingStrategy.restartAfter(millis);
    }
    
	/* (non-Javadoc)
     * @see com.cydavik.cc.bl.net.server.monitor.availability.watchers.interfaces.Cancelable#cancel()
     */
    public synchronized void cancel() {
        this.cancelled = true;
    }
    
    /* (non-Javadoc)
     * @see com.cydavik.cc.bl.net.server.monitor.availability.watchers.interfaces.CheckRunner#isCanceled()
     */
    public boolean isCanceled() {
        return cancelled;
    }

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object o) {
		// Equal entries compare as zero. Otherwise the earlier next check time sorts first, and
		// ties between appliance entries fall back to appliance key id.
		if (this.equals(o))
			return 0;
		
		CheckRunner other = (CheckRunner) o;
		
		long otherNextCheckTime = other.getNextCheckTime();
		long thisNextCheckTime = getNextCheckTime();
		
		if (thisNextCheckTime < otherNextCheckTime)
			return -1;
		else if (thisNextCheckTime > otherNextCheckTime)
			return 1;
		else {
			if (other instanceof ApplianceEntry) {
				return getAppliancePk().getId().compareTo(((ApplianceEntry)other).getAppliancePk().getId());
			}
			else return 0;
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o) {
		// equals and hashCode rest only on the appliance key, which must be set before hashing.
		if (!(o instanceof PowerStripEntry))
			return false;
		
		if (o == this)
			return true;
		
		return ((PowerStripEntry)o).getAppliancePk().equals(this.getAppliancePk()) ? true : false;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return getAppliancePk().hashCode();
	}

	/**
	 * @param powerStrip the powerStrip to set
	 */
	public void setPowerStrip(PowerStrip powerStrip) {
		this.powerStrip = powerStrip;
	}

	/**
	 * @return the powerStrip
	 */
	public PowerStrip getPowerStrip() {
		return powerStrip;
	}

	public ApplianceEntry getParentApplianceEntry() {
		return parentApplianceEntry;
	}

	/**
	 * Only stores the reference; the parent's availability, lock and pause state are read on the
	 * next check.
	 */
	public void setParentApplianceEntry(ApplianceEntry parentApplianceEntry) {
		this.parentApplianceEntry = parentApplianceEntry;
	}
	
	/**
	 * Converts this power strip entry to appliance entry. All port entries are detached from the original entry.
	 * 
	 * @return new appliance entry
	 */
	public ApplianceEntry convertToApplianceEntry() {
		// The new entry copies the key and the availability, lock and pause flags, but not the
		// power strip, parent or timing strategy.
		ApplianceEntry applianceEntry = new ApplianceEntry();
		
		applianceEntry.setAppliancePk(this.getAppliancePk());
		applianceEntry.setAvailable(this.isAvailable());
		applianceEntry.setLocked(this.isLocked());
		applianceEntry.setPaused(this.isPaused());
		
		Iterator it = null;
		PortEntry pEntry = null;
		
		// Each port entry is removed from this strip and added to the new entry, which takes over
		// all of them.
		it = this.getPortEntries().iterator();
		while(it.hasNext()) {
			pEntry = (PortEntry)it.next();
			this.removePortEntry(pEntry);
			applianceEntry.addPortEntry(pEntry);
		}
		
		return applianceEntry;
	}
}
