/*
 * Packs an appliance key and a user name into one request object; the constructor stores both as
 * given and the getters hand them back, with no check for null or empty values.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Gets the sessions of a user open on an appliance.
 */
public class GetApplianceSessionsForUserCommand extends AbstractCommand {

	private static final long serialVersionUID = 3879655267296107875L;

	protected AppliancePK appliancePK;
	protected String userName;

	public GetApplianceSessionsForUserCommand(AppliancePK appliancePK, String userName) {
		super();
		this.appliancePK = appliancePK;
		this.userName = userName;
	}

	public AppliancePK getAppliancePK() {
		return appliancePK;
	}

	public String getUserName() {
		return userName;
	}
}
