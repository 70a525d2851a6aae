/*
 * Creates the RDM, SX and IPMI appliance monitors and runs them as one service: init builds them,
 * while start, stop and reload pass the call to each monitor in turn. The two query methods merge
 * every monitor's appliance collections into one list. Calls must run init first and then start,
 * because each lifecycle method returns early unless the flag set by the step before it is true. A
 * failure in one monitor is logged as a warning, and the loop goes on to the next.
 */
package com.cydavik.cc.bl.net.server.monitor.availability;

import com.cydavik.cc.bl.net.server.monitor.availability.exceptions.ApplianceMonitorException;
import com.cydavik.cc.bl.net.server.monitor.availability.exceptions.ServiceException;
import com.cydavik.cc.bl.net.server.monitor.availability.watchers.ApplianceMonitor;
import com.cydavik.cc.bl.net.server.monitor.availability.watchers.IPMIAppliancesMonitor;
import com.cydavik.cc.bl.net.server.monitor.availability.watchers.RDMAppliancesMonitor;
import com.cydavik.cc.bl.net.server.monitor.availability.watchers.SXAppliancesMonitor;
import com.cydavik.cc.bl.util.log.LogUtil;
import com.cydavik.cc.bl.util.log.MonitorLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ApplianceAvailabilityManager implements Service {
	
	protected static LogUtil log = MonitorLog.getInstance(ApplianceAvailabilityManager.class);
	
	public ApplianceAvailabilityManager() {
	}
	
	public void init() {
		// Each call replaces the list, so a second init drops the monitors built earlier.
		watchers = new ArrayList();
		// One try block per monitor: an ApplianceMonitorException from an earlier init does not
		// keep the later monitors from being created.
		try {
			// The monitor is added before its init runs, so one whose init throws stays in the
			// list and is still started, stopped and queried.
			ApplianceMonitor rdm = new RDMAppliancesMonitor();
			watchers.add(rdm);
			rdm.init();
		} catch (ApplianceMonitorException e) {
			log.warn(e);
		}
		try {
			ApplianceMonitor sxm = new SXAppliancesMonitor();
			watchers.add(sxm);
			sxm.init();
		} catch (ApplianceMonitorException e) {
			log.warn(e);
		}
		try {
			ApplianceMonitor ipmm = new IPMIAppliancesMonitor();
			watchers.add(ipmm);
			ipmm.init();
		} catch (ApplianceMonitorException e) {
			log.warn(e);
		}
		
		// This is set even when every monitor's init failed, and start checks only this flag.
		initted = true;
	}
	
	public void start() {
		if (!initted) {
			return;
		}
		
		ApplianceMonitor[] monitors = getWatchersSnapshot();
		for (int i = 0; i < monitors.length; i++) {
			try {
				((Service) monitors[i]).start();
			} catch (ServiceException e) {
				log.warn(e);
			}
		}
		
		// This is set even if some monitors failed to start, so stop and reload still reach all of
		// them.
		started = true;
	}
	
	/**
	 * Nothing to do here.
	 */
	public void restart() {
	}
	
	public void stop() {
		if (!started) {
			return;
		}
		
		ApplianceMonitor[] monitors = getWatchersSnapshot();
		for (int i = 0; i < monitors.length; i++) {
			try {
				((Service) monitors[i]).stop();
			} catch (ServiceException e) {
				log.warn(e);
			}
		}
		
		started = false;
	}
	
	public void reload() {
		if (!started) {
			return;
		}
		
		ApplianceMonitor[] monitors = getWatchersSnapshot();
		for (int i = 0; i < monitors.length; i++) {
			try {
				monitors[i].reload();
			} catch (ServiceException e) {
				log.warn(e);
			}
		}
	}
	
	/**
	 * Copies the list while holding its lock, and the zero-length array makes toArray allocate one
	 * of the right size. Before init the list is null and this throws NullPointerException, so the
	 * two query methods need init first.
	 */
	private ApplianceMonitor[] getWatchersSnapshot() {
		ApplianceMonitor[] monitors = new ApplianceMonitor[0];
		synchronized(watchers) {
			monitors = (ApplianceMonitor[]) watchers.toArray(monitors);
		}
		return monitors;
	}
	
	/**
	 * An appliance reported by two monitors appears twice in the result.
	 */
	public Collection getMonitoredAppliances() {
		ApplianceMonitor[] monitors = getWatchersSnapshot();
		Collection appliances = new ArrayList();
		for (int i = 0; i < monitors.length; i++) {
			appliances.addAll(monitors[i].getMonitoredAppliances());
		}
		return appliances;
	}
	
	public Collection getUnavailableAppliances() {
		ApplianceMonitor[] monitors = getWatchersSnapshot();
		Collection appliances = new ArrayList();
		for (int i = 0; i < monitors.length; i++) {
			appliances.addAll(monitors[i].getUnavailableAppliances());
		}
		return appliances;
	}
	
	private List watchers;
	
	private boolean initted;
	
	private boolean started;
}
