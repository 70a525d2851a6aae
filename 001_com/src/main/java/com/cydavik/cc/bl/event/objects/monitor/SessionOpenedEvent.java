/*
 * Reports a session opened on an appliance with the appliance key and the session details. It
 * extends CCEvent directly and keeps the key in its own field instead of in an appliance base
 * class.
 */
package com.cydavik.cc.bl.event.objects.monitor;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceSessionInfo;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Raised when a session was opened on an appliance.
 */
public class SessionOpenedEvent extends CCEvent {
	private static final long serialVersionUID = 4237204075803965654L;

	private AppliancePK appliancePk;
	/**
	 * Stored as passed in and only read back through getSessionInfo.
	 */
	private ApplianceSessionInfo sessionInfo;

	public SessionOpenedEvent(AppliancePK appliancePk, ApplianceSessionInfo sessionInfo) {
		this.appliancePk = appliancePk;
		this.sessionInfo = sessionInfo;
	}

	public AppliancePK getAppliancePk() {
		return appliancePk;
	}

	public ApplianceSessionInfo getSessionInfo() {
		return sessionInfo;
	}
}
