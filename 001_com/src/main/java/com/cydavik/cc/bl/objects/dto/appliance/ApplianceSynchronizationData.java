/*
 * Carries an appliance key and a flag between callers as plain get and set pairs, with no checks
 * or defaults beyond Java's own.
 */
package com.cydavik.cc.bl.objects.dto.appliance;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * What to synchronize from a device into the database.
 */
public class ApplianceSynchronizationData extends DTOObject {

	private static final long serialVersionUID = 552824697974625826L;

	private AppliancePK appliancePk;
	/**
	 * Starts false, so port events stay off unless setSendPortEvents(true) is called.
	 */
	private boolean sendPortEvents;

	public AppliancePK getAppliancePk() {
		return this.appliancePk;
	}

	public void setAppliancePk(AppliancePK appliancePk) {
		this.appliancePk = appliancePk;
	}

	public boolean getSendPortEvents() {
		return this.sendPortEvents;
	}

	public void setSendPortEvents(boolean sendPortEvents) {
		this.sendPortEvents = sendPortEvents;
	}
}
