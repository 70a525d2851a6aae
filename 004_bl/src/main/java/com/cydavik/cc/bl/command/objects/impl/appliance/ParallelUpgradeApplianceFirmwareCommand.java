/*
 * Describes one appliance firmware upgrade run as part of a parallel upgrade, holding the
 * appliance and firmware keys plus flags that steer how it runs. The constructor sets only the two
 * keys and two of the flags. The task key, firmware object, progress listener and restart flag are
 * filled later through setters, so readers must allow for null or false until then.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.command.objects.SchedulableCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.firmware.Firmware;
import com.cydavik.cc.bl.objects.persistable.firmware.pk.FirmwarePK;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskPK;

public class ParallelUpgradeApplianceFirmwareCommand extends AbstractCommand implements SchedulableCommand {
	
	private static final long serialVersionUID = 4679969814483724614L;

	protected TaskPK taskPK;
	
	protected AppliancePK appliancePk;
	
	protected FirmwarePK firmwarePk;
	
	protected boolean askUser;
	
	protected boolean restartAfterUpgrade;
	
	protected boolean isScheduledParallelUpgrade;
	
	protected Firmware firmware;
	
	/**
	 * Typed as Object, so any listener can be stored, and the reader must cast it to whatever type
	 * it expects.
	 */
	protected Object progressListener;

	public ParallelUpgradeApplianceFirmwareCommand(FirmwarePK firmwarePk, AppliancePK appliancePk)
	{
		this.firmwarePk = firmwarePk;
		this.appliancePk = appliancePk;
		// Defaults to true here, unlike the group upgrade commands, where askUser starts false;
		// only setAskUser changes it.
		this.askUser = true;
		this.isScheduledParallelUpgrade = false;
	}

	public AppliancePK getAppliancePk()
	{
		return appliancePk;
	}
	
	public FirmwarePK getFirmwarePk()
	{
		return firmwarePk;
	}

	public boolean shouldAskUser()
	{
		return this.askUser;
	}
	public void setAskUser(boolean askUser)
	{
		this.askUser = askUser;
	}

	public boolean restartAfterUpgrade()
	{
		return restartAfterUpgrade;
	}
	public void setRestartAfterUpgrade(boolean restartAfterUpgrade) {
		this.restartAfterUpgrade = restartAfterUpgrade;
	}

	public TaskPK getTaskPK() {
		return taskPK;
	}

	public void setTaskPK(TaskPK taskPK) {
		this.taskPK = taskPK;
	}

	public boolean isScheduledParallelUpgrade() {
		return isScheduledParallelUpgrade;
	}

	public void setScheduledParallelUpgrade(boolean isScheduledParallelUpgrade) {
		this.isScheduledParallelUpgrade = isScheduledParallelUpgrade;
	}

	public Firmware getFirmware() {
		return firmware;
	}

	public void setFirmware(Firmware firmware) {
		this.firmware = firmware;
	}

	public Object getProgressListener() {
		return progressListener;
	}

	public void setProgressListener(Object progressListener) {
		this.progressListener = progressListener;
	}
}
