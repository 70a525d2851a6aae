/*
 * Runs the scheduled availability check for a power strip appliance. Each check has the appliance
 * manager synchronize the device into the database with port events enabled, then reads the power
 * strip status. On success it marks the appliance available and copies each outlet's on/off state
 * to the matching port entry as status "1" or "0". An ApplianceManagerException marks the
 * appliance unavailable instead. The timing strategy is advanced after every check that was not
 * cancelled, and entries are ordered by their next check time for scheduling.
 */
package com.cydavik.cc.bl.net.server.monitor.ports;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.net.server.monitor.availability.watchers.TimingStrategy;
import com.cydavik.cc.bl.net.server.monitor.availability.watchers.interfaces.CheckRunner;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceSynchronizationData;
import com.cydavik.cc.bl.objects.dto.port.OutletStatus;
import com.cydavik.cc.bl.objects.dto.port.PortStatus;
import com.cydavik.cc.bl.objects.dto.port.PowerStripStatus;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionPX;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class DominionPXEntry extends ApplianceEntry implements CheckRunner{
	private Logger log = LoggerFactory.getLogger(this.getClass());
	/**
	 * Dereferenced by getNextCheckTime, recheckAfter and setInterval, so it must be set before
	 * those are called; check alone tolerates null.
	 */
	private TimingStrategy timingStrategy;
	/**
	 * Set only by cancel and never cleared in this class.
	 */
	private boolean cancelled;
	private DominionPX px;
	
	public DominionPXEntry(DominionPX px) {
		this.px = px;
	}
	
	public void setTimingStrategy(TimingStrategy timingStrategy) {
		this.timingStrategy = timingStrategy;
	}
	
	public void setPx(DominionPX px) {
		this.px = px;
	}
	
	public long getNextCheckTime() {
		// A cancelled entry reports 0, so compareTo sorts it ahead of any entry whose next check
		// time is positive.
		return cancelled? 0 : timingStrategy.getNextCheckTime();
	}

	/**
	 * Synchronized so a check cannot interleave with recheckAfter, setInterval or cancel on the
	 * same entry.
	 */
	public synchronized void check() {
		if (cancelled)
			return;
		try  {
			if (log.isDebugEnabled()) {
				log.debug("Starting check of Dominion PX with name " + (px == null ? null : px.getName()));
			}
			ApplianceManager applianceManager = BeanHelper.getApplianceManager();
			ApplianceSynchronizationData syncData = new ApplianceSynchronizationData();
			syncData.setAppliancePk((AppliancePK) px.getPrimaryKey());
			syncData.setSendPortEvents(true);
			// Synchronization runs first; if it throws, the status read below is skipped and the
			// catch marks the appliance unavailable.
			applianceManager.synchronizeApplianceFromDeviceToDB(null, syncData);
			if (log.isDebugEnabled()) {
				log.debug("Getting power status of Dominion PX with name " + (px == null ? null : px.getName()));
			}
			PowerStripStatus status = applianceManager.getPowerStripStatus(null, (AppliancePK)px.getPrimaryKey());
			// Reaching this point means both manager calls returned, so the appliance counts as
			// reachable even if it reports no outlets.
			if (!isAvailable()) {
				setAvailable(true);
			}
			//Update statuses from power status
			Collection outletStatuses = status.getColOutletStatus();
			if (outletStatuses == null || outletStatuses.size() == 0) {
				return;
			}
			// Port entries are indexed by port key, and outlets are then looked up by their outlet
			// key directly against that map.
			Map portPkToPortEntry = new HashMap();
			for (Iterator portIt = getPortEntries().iterator(); portIt.hasNext();) {
				PortEntry portEntry = (PortEntry)portIt.next();
				portPkToPortEntry.put(portEntry.getPortPk(), portEntry);
			}
			for (Iterator outletIt = outletStatuses.iterator(); outletIt.hasNext();) {
				OutletStatus outletStatus = (OutletStatus) outletIt.next();
				PortEntry portEntry  = (PortEntry)portPkToPortEntry.get(outletStatus.getOutletPk());
				// Outlets without a monitored port entry are ignored.
				if (portEntry == null) {
					continue;
				}
				// Only Boolean.TRUE yields "1"; false and null both yield "0".
				String portStatus = Boolean.TRUE.equals(outletStatus.getOutletOn())? "1" : "0";
				portEntry.setPortStatus(new PortStatus(portStatus, null));
			}
		} catch (ApplianceManagerException e) {
			// Only ApplianceManagerException marks the appliance unavailable; other runtime
			// exceptions propagate, with the finally block still running.
			this.log.debug(e);
			setAvailable(false);
		} finally {
			// The finally block also runs after the early return for an empty outlet list, so
			// timing advances after every non-cancelled check.
			if ( timingStrategy != null ) {
				timingStrategy.check();
			}
		}
		
	}

	public synchronized void recheckAfter(long millis) {
		timingStrategy.restartAfter(millis);
	}

	public synchronized void setInterval(long newInterval) {
		timingStrategy.setInterval(newInterval);
	}

	public synchronized void cancel() {
		cancelled = true;
	}

	public boolean isCanceled() {
		return cancelled;
	}

	/**
	 * Orders entries by next check time, earliest first. On a tie, such as both entries due at
	 * 5000, the appliance ids decide, but only when the other runner is an ApplianceEntry;
	 * otherwise the result is 0.
	 */
	public int compareTo(Object o) {
		if (this.equals(o))
			return 0;
		CheckRunner that = (CheckRunner)o;
		long thatNextCheckTime = that.getNextCheckTime();
		long thisNextCheckTime = this.getNextCheckTime();
		if (thisNextCheckTime < thatNextCheckTime) {
			return -1;
		} else if (thisNextCheckTime > thatNextCheckTime) {
			return 1;
		}
		if (that instanceof ApplianceEntry) {
			return ((this.getAppliancePk().getId().compareTo(((ApplianceEntry)that).getAppliancePk().getId())));
		}
		return 0;
	}

	/**
	 * Equality and hash depend only on the appliance key, so two entries for the same appliance
	 * are interchangeable in sets and maps.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof DominionPXEntry))
			return false;
		if (o == this)
			return true;
		
		return ((DominionPXEntry)o).getAppliancePk().equals(this.getAppliancePk());
	}
	
	public int hashCode() {
		return getAppliancePk().hashCode();
	}
}
