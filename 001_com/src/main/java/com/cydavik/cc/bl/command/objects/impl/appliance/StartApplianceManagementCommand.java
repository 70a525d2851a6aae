/*
 * Bundles an appliance key with the user name and password used to log in when management resumes,
 * all fixed by the constructor.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Resumes the management of an appliance, logging in with the given user and password.
 */
public class StartApplianceManagementCommand extends AbstractCommand {

	private static final long serialVersionUID = 3353457212859645441L;

	protected AppliancePK appliancePK;
	protected String user;
	/**
	 * Held as a char array and stored by reference, so clearing the caller's array after
	 * construction also clears what getPass returns.
	 */
	protected char[] pass;

	public StartApplianceManagementCommand(AppliancePK appliancePK, String user, char[] pass) {
		super();
		this.appliancePK = appliancePK;
		this.user = user;
		this.pass = pass;
	}

	public AppliancePK getAppliancePK() {
		return appliancePK;
	}

	public String getUser() {
		return user;
	}

	public char[] getPass() {
		return pass;
	}
}
