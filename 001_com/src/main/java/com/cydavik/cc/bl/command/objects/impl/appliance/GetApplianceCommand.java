/*
 * Asks for one appliance by key, with two optional switches: a security check chosen at
 * construction and a session flag set afterwards through a setter.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Gets an appliance; the connection attributes can be kept in the session.
 */
public class GetApplianceCommand extends AbstractCommand {

	private static final long serialVersionUID = 3651442817797636919L;

	protected AppliancePK appliancePK;
	protected boolean checkSecurity;
	/**
	 * Starts false under both constructors; only setStoreConnectionAttributesInSession turns it
	 * on.
	 */
	protected boolean storeConnectionAttributesInSession;

	/**
	 * Leaves checkSecurity false, the same as calling the two-argument constructor with false.
	 */
	public GetApplianceCommand(AppliancePK appliancePK) {
		super();
		this.appliancePK = appliancePK;
	}

	public GetApplianceCommand(AppliancePK appliancePK, boolean checkSecurity) {
		super();
		this.appliancePK = appliancePK;
		this.checkSecurity = checkSecurity;
	}

	public AppliancePK getAppliancePK() {
		return appliancePK;
	}

	public boolean getCheckSecurity() {
		return checkSecurity;
	}

	public boolean isStoreConnectionAttributesInSession() {
		return storeConnectionAttributesInSession;
	}

	public void setStoreConnectionAttributesInSession(boolean storeConnectionAttributesInSession) {
		this.storeConnectionAttributesInSession = storeConnectionAttributesInSession;
	}
}
