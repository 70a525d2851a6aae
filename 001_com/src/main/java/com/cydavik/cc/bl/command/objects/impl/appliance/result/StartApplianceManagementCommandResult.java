/*
 * Reports one boolean, fixed at construction, that tells the caller whether the failure was a
 * refused login.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

/**
 * Whether resuming the management failed because the login was refused.
 */
public class StartApplianceManagementCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 419918133577294463L;

	/**
	 * False only means the login was not the cause of a failure; on its own it does not prove the
	 * start succeeded.
	 */
	protected boolean failedDueToIncorredLogin;

	public StartApplianceManagementCommandResult(boolean failedDueToIncorredLogin) {
		super();
		this.failedDueToIncorredLogin = failedDueToIncorredLogin;
	}

	public boolean isFailedDueToIncorredLogin() {
		return failedDueToIncorredLogin;
	}
}
