/*
 * Holds a request to upgrade the firmware of a whole appliance group, naming the group and the
 * firmware by key. The constructor sets only those two; the task key stays null and askUser stays
 * false until their setters are called.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.command.objects.SchedulableApplianceGroupCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.firmware.pk.FirmwarePK;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskPK;

/**
 * Command instance for ALL implementations to upgrade the firmware of the appliance group
 * 
 *
 */
public class UpgradeApplianceGroupFirmwareCommand extends AbstractCommand implements SchedulableApplianceGroupCommand
{

	
	private static final long serialVersionUID = 4679969831244614L;
	private ApplianceGroupPK applianceGroupPK;
	private FirmwarePK firmwarePK;
	/**
	 * Null until setTaskPK runs; nothing else here assigns it.
	 */
	private TaskPK taskPK;
	/**
	 * Starts false, unlike ParallelUpgradeApplianceFirmwareCommand, whose constructor sets askUser
	 * to true.
	 */
	private boolean askUser;


	public UpgradeApplianceGroupFirmwareCommand(ApplianceGroupPK applianceGroupPK, FirmwarePK firmwarePK)
	{
		this.applianceGroupPK = applianceGroupPK;
		this.firmwarePK = firmwarePK;
	}
	public ApplianceGroupPK getApplianceGroupPK() {
		return applianceGroupPK;
	}
	public void setApplianceGroupPK(ApplianceGroupPK applianceGroupPK) {
		this.applianceGroupPK = applianceGroupPK;
	}
	public FirmwarePK getFirmwarePK() {
		return firmwarePK;
	}
	public void setFirmwarePK(FirmwarePK firmwarePK) {
		this.firmwarePK = firmwarePK;
	}
	public TaskPK getTaskPK() {
		return taskPK;
	}
	public void setTaskPK(TaskPK taskPK) {
		this.taskPK = taskPK;
	}
	public boolean shouldAskUser() {
		return askUser;
	}
	public void setAskUser(boolean askUser) {
		this.askUser = askUser;
	}

	
}
