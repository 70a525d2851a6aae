/*
 * Holds any status values per appliance in a two-level map, appliance key to status key to value.
 * It subscribes to the dispatcher in its constructor. When a DeleteApplianceEvent arrives, it
 * drops that appliance's whole entry. Values are stored as plain Object, and nothing here compares
 * them with the status key's getStatusType.
 */
package com.cydavik.cc.bl.net.server.monitor.appliances;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.appliance.DeleteApplianceEvent;
import com.cydavik.cc.bl.net.server.monitor.intercom.MonitoringEventsDispatcher;
import com.cydavik.cc.bl.net.server.monitor.intercom.MonitoringEventsListener;
import com.cydavik.cc.bl.net.server.monitor.intercom.event.MonitoringEvent;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.log.LogUtil;
import com.cydavik.cc.bl.util.log.MonitorLog;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Level;

public class ApplianceStatusManager implements MonitoringEventsListener{
	private static final LogUtil log = MonitorLog.getInstance(ApplianceStatusManager.class);
	private Map PkToStatusesMap;

	public ApplianceStatusManager(){
		PkToStatusesMap = new HashMap();
		
		MonitoringEventsDispatcher.getInstance().subscribeForMonitoringEvents(this);
		if (log.isEnabledFor(Level.DEBUG)) log.debug("Created ApplianceStatusManager");
	}
	
	/**
	 * Creates the inner map on the first set for an appliance. A null statusValue is stored as
	 * given, and a later get then returns null, just as for a status never set.
	 */
	public void setApplianceStatus(AppliancePK appliancePK, ApplianceStatus statusType, Object statusValue){
		Map statusToValueMap = null;
		statusToValueMap = (Map)PkToStatusesMap.get(appliancePK);
		if (statusToValueMap == null){
			statusToValueMap = new HashMap();
			PkToStatusesMap.put(appliancePK, statusToValueMap);
		}
		statusToValueMap.put(statusType, statusValue);		
	}
	
	public Object getApplianceStatus(AppliancePK appliancePK, ApplianceStatus statusType){		
		Map statusToValueMap = (Map)PkToStatusesMap.get(appliancePK);
		// An unknown appliance gives null, the same result as a known appliance without that
		// status.
		if (statusToValueMap == null) return null;
		return statusToValueMap.get(statusType);		
	}
	


	@SuppressWarnings("unused")
	@Override
	public void processInternalEvent(MonitoringEvent event) {
		// internal events are ignored
	}

	@Override
	public void processCCEvent(CCEvent event) {
		if (event instanceof DeleteApplianceEvent) {
			DeleteApplianceEvent deleteApplianceEvent =
				(DeleteApplianceEvent) event;
			
			// Removes all statuses of the appliance at once. The next set for the same key starts
			// a new inner map.
			PkToStatusesMap.remove(deleteApplianceEvent.getAppliancePK());			
		}
	}
}
