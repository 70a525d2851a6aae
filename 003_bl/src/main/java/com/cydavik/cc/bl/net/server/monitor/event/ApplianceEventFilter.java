package com.cydavik.cc.bl.net.server.monitor.event;

import com.cydavik.cc.bl.net.server.monitor.event.concrete.rdm.SystemShutdownEventHandler;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

import java.util.Iterator;
import java.util.List;

/**
 * Appliance filter used to filter out events for the device for which a
 * shutdown event for the RDM is already queued
 */
public class ApplianceEventFilter implements
		EventFilter {

	/**
	 * Returns false when a queued handler for the same appliance is a shutdown handler; null
	 * entries in the stored list are skipped.
	 */
	public boolean shouldProcess(List stored, Object handler) {
		AppliancePK pk = ((ApplianceEventHandler) handler).getAppliancePk();
		Iterator it = stored.iterator();
		while(it.hasNext()) {
			Object storedHandler = it.next();
			AppliancePK storedPk = (storedHandler == null) ? null : ((ApplianceEventHandler) storedHandler).getAppliancePk();
			// A null incoming PK never matches, because storedPk must be non-null.
			if(storedPk != null && storedPk.equals(pk) && storedHandler instanceof SystemShutdownEventHandler)
				return false;
		}
		
		return true;
	}
}
