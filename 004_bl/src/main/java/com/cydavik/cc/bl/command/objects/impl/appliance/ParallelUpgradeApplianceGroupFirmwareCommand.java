/*
 * Describes a firmware upgrade of a group of appliances done several at a time. It holds the group
 * key, the chosen appliance keys, the firmware key, a parallelism count and an optional latest
 * start time. The constructor sets everything except the task key and askUser, which stay null and
 * false until their setters run. The four status strings are public keys for outside code to tag
 * each device's progress; nothing in this class reads them.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.command.objects.SchedulableApplianceGroupCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.firmware.pk.FirmwarePK;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskPK;

import java.util.Calendar;
import java.util.List;

/**
 * Parallel Command instance for (ALL) implementations to upgrade the firmware of the appliance group
 * 
 *
 */
public class ParallelUpgradeApplianceGroupFirmwareCommand extends
		AbstractCommand implements SchedulableApplianceGroupCommand {
	
	private static final long serialVersionUID = 4679969831244614L;
	public static final String SUCCESSFUL_STATUS = "Upgrade.device.finished.success";   // Upgrade Success
	public static final String FAILED_STATUS = "Upgrade.device.finished.failure";       // Upgrade Failed 
	public static final String NOT_STARTED_STATUS = "Upgrade.device.not.started";
	public static final String STARTED_STATUS = "Upgrade.device.started";

	private ApplianceGroupPK applianceGroupPK;
	/**
	 * Held as the caller's list reference, not copied; the class does not check that these keys
	 * belong to applianceGroupPK.
	 */
	private List lstAppliancePKs;
	private FirmwarePK firmwarePK;
	private TaskPK taskPK;
	/**
	 * Defaults to false, since the constructor never sets it.
	 */
	private boolean askUser;
	/**
	 * Stored unchecked; zero or negative values are not rejected here.
	 */
	private int parallelUpgradesCount;
	private Calendar latestUpgradeStartTime;
	/**
	 * Decides whether latestUpgradeStartTime applies at all. It is read and written through the
	 * LatestUpgradeStartTimeConsidered accessors, so when this is false, a start time that was set
	 * is still stored but flagged as not in force.
	 */
	private boolean restrictUpgradeWindow;
	
	public ParallelUpgradeApplianceGroupFirmwareCommand(ApplianceGroupPK applianceGroupPK,
						List lstAppliancePKs, FirmwarePK firmwarePK, 
						int parallelUpgradesCount, Calendar latestUpgradeStartTime, boolean restrictUpgradeWindow)
	{
		this.applianceGroupPK = applianceGroupPK;
		this.lstAppliancePKs = lstAppliancePKs;
		this.firmwarePK = firmwarePK;
		this.parallelUpgradesCount = parallelUpgradesCount;
		this.latestUpgradeStartTime = latestUpgradeStartTime;
		this.restrictUpgradeWindow = restrictUpgradeWindow;
	}
	public ApplianceGroupPK getApplianceGroupPK() {
		return applianceGroupPK;
	}
	public void setApplianceGroupPK(ApplianceGroupPK applianceGroupPK) {
		this.applianceGroupPK = applianceGroupPK;
	}
	public void setAppliancePKs(List lstAppliancePKs) {
		this.lstAppliancePKs = lstAppliancePKs;
	}
	public List getAppliancePKs() {
		return this.lstAppliancePKs;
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
	public int getParallelUpgradesCount() {
		return parallelUpgradesCount;
	}
	public void setParallelUpgradesCount(int parallelUpgradesCount) {
		this.parallelUpgradesCount = parallelUpgradesCount;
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
	public Calendar getLatestUpgradeStartTime() {
		return latestUpgradeStartTime;
	}
	public void setLatestUpgradeStartTime(Calendar latestUpgradeStartTime) {
		this.latestUpgradeStartTime = latestUpgradeStartTime;
	}
	public boolean isLatestUpgradeStartTimeConsidered() {
		return restrictUpgradeWindow;
	}
	public void setLatestUpgradeStartTimeConsidered(
			boolean considerLatestUpgradeStartTime) {
		this.restrictUpgradeWindow = considerLatestUpgradeStartTime;
	}

	
}
