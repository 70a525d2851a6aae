/*
 * Reports a closed appliance session with the appliance key and the session details. Unlike the
 * appliance monitor events, it extends CCEvent directly and keeps the key itself, read through
 * getAppliancePk.
 */
package com.cydavik.cc.bl.event.objects.monitor;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceSessionInfo;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Raised when a session on an appliance was closed.
 */
public class SessionClosedEvent extends CCEvent {
	private static final long serialVersionUID = 3754835860370128854L;

	private AppliancePK appliancePk;
	/**
	 * Stored as passed in, with no setter, so it holds whatever the caller built.
	 */
	private ApplianceSessionInfo sessionInfo;

	public SessionClosedEvent(AppliancePK appliancePk, ApplianceSessionInfo sessionInfo) {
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
