/*
 * Carries a user name and a new password for one appliance, which is identified by its key. All
 * three values come from the constructor and can be changed through setters. The password is kept
 * in a plain String field exactly as it was passed in.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

public class SetApplianceUserPasswordCommand extends AbstractCommand {

	protected AppliancePK appliancePK;
	protected String userName;
	protected String password;
	
	private static final long serialVersionUID = 513246255164167868L;

	/**
	 * No argument is checked; nulls are stored unchanged.
	 */
	public SetApplianceUserPasswordCommand(AppliancePK appliancePK, String userName, String password) {
		super();
		this.appliancePK = appliancePK;
		this.userName = userName;
		this.password = password;
	}

	public AppliancePK getAppliancePK() {
		return this.appliancePK;
	}

	public void setAppliancePK(AppliancePK pk) {
		this.appliancePK = pk;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}
	
}
