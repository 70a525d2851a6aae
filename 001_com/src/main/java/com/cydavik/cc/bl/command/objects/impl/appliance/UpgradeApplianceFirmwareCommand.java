/*
 * Names a firmware and an appliance to upgrade, plus two flags the constructor does not take and
 * that are changed afterward only through their setters; it implements SchedulableCommand.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.command.objects.SchedulableCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.firmware.pk.FirmwarePK;

/**
 * Upgrades the firmware of an appliance.
 */
public class UpgradeApplianceFirmwareCommand extends AbstractCommand implements SchedulableCommand {

	private static final long serialVersionUID = 69392421584643421L;

	protected FirmwarePK firmwarePk;
	protected AppliancePK appliancePk;
	/**
	 * Starts true, so a command built without calling setAskUser(false) reports shouldAskUser() as
	 * true.
	 */
	protected boolean askUser = true;
	/**
	 * Starts false by Java's default for boolean fields, so no restart is requested unless
	 * setRestartAfterUpgrade(true) is called.
	 */
	protected boolean restartAfterUpgrade;

	public UpgradeApplianceFirmwareCommand(FirmwarePK firmwarePk, AppliancePK appliancePk) {
		super();
		this.firmwarePk = firmwarePk;
		this.appliancePk = appliancePk;
	}

	public FirmwarePK getFirmwarePk() {
		return firmwarePk;
	}

	public AppliancePK getAppliancePk() {
		return appliancePk;
	}

	public boolean shouldAskUser() {
		return askUser;
	}

	public void setAskUser(boolean askUser) {
		this.askUser = askUser;
	}

	public boolean restartAfterUpgrade() {
		return restartAfterUpgrade;
	}

	public void setRestartAfterUpgrade(boolean restartAfterUpgrade) {
		this.restartAfterUpgrade = restartAfterUpgrade;
	}
}
