/*
 * Abstract base for appliance availability monitors. Subclasses supply init and the collection of
 * unavailable appliances, and report changes through the two protected helpers. Both helpers
 * publish an ApplianceAvailabilityChangedEvent through the MonitoringEventsDispatcher singleton.
 */
package com.cydavik.cc.bl.net.server.monitor.availability.watchers.appliances;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.net.server.monitor.availability.Service;
import com.cydavik.cc.bl.net.server.monitor.availability.exceptions.ApplianceMonitorException;
import com.cydavik.cc.bl.net.server.monitor.intercom.MonitoringEventsDispatcher;
import com.cydavik.cc.bl.net.server.monitor.intercom.MonitoringEventsListener;
import com.cydavik.cc.bl.net.server.monitor.intercom.event.ApplianceAvailabilityChangedEvent;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.log.LogUtil;
import com.cydavik.cc.bl.util.log.MonitorLog;

import java.util.Collection;

public abstract class ApplianceMonitor implements Service, MonitoringEventsListener{

	/**
	 * This logger belongs to each instance and is named after the runtime subclass, not
	 * ApplianceMonitor.
	 */
	protected final LogUtil log = MonitorLog.getInstance(this.getClass());

	public abstract void init() throws ApplianceMonitorException;
	public abstract Collection getUnavailableAppliances();

	protected void sendApplianceAvailableToApplet(AppliancePK appliancePk) throws Exception {
		sendAvailabilityEvent(appliancePk, true);
	}

	protected void sendApplianceUnavailableToApplet(AppliancePK appliancePk) throws Exception {
		sendAvailabilityEvent(appliancePk, false);
	}
	
	private void sendAvailabilityEvent(AppliancePK appliancePk,
			boolean available) throws ApplianceManagerException {
		MonitoringEventsDispatcher dispatcher = MonitoringEventsDispatcher
				.getInstance();
		// Any Exception from sending is caught and logged at info level, so callers never see it
		// despite the throws clauses.
		try {
			dispatcher.sendMonitoringEvent(
					new ApplianceAvailabilityChangedEvent(appliancePk,
							available));
		} catch (Exception e) {
			log.info(MonitorLog.ERR_CANNOT_REGISTER_IN_JMS_TOPIC, e);
		}
	}
}
