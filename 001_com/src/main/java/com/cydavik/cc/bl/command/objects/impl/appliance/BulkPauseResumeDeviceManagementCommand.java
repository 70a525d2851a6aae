/*
 * Schedulable request carrying one operation, pause or resume as the pause flag chooses, for the
 * devices in a map of AppliancePK to name. As a SchedulableApplianceGroupCommand it also carries a
 * group key and a task key; the constructor does not set the task key, which stays null until
 * setTaskPK is called.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.command.objects.SchedulableApplianceGroupCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskPK;

import java.util.HashMap;

/**
 * Pauses or resumes the management of the given devices (key to name), one every interval.
 */
public class BulkPauseResumeDeviceManagementCommand extends AbstractCommand implements SchedulableApplianceGroupCommand {

	private static final long serialVersionUID = 626399516315252892L;

	/**
	 * HashMap keeps no order, so the order in which the devices come out is not guaranteed to
	 * match the order they were put in.
	 */
	protected HashMap<AppliancePK,String> devices;
	protected boolean pause;
	protected boolean skipIfRestartNeeded;
	/**
	 * Boxed Integer, so it may be null, unlike the two boolean flags.
	 */
	protected Integer interval;
	protected ApplianceGroupPK applianceGroupPK;
	protected TaskPK taskPK;

	public BulkPauseResumeDeviceManagementCommand(HashMap<AppliancePK,String> devices, boolean pause, boolean skipIfRestartNeeded, Integer interval, ApplianceGroupPK applianceGroupPK) {
		super();
		this.devices = devices;
		this.pause = pause;
		this.skipIfRestartNeeded = skipIfRestartNeeded;
		this.interval = interval;
		this.applianceGroupPK = applianceGroupPK;
	}

	public HashMap<AppliancePK,String> getDevices() {
		return devices;
	}

	public boolean isPause() {
		return pause;
	}

	public boolean isSkipIfRestartNeeded() {
		return skipIfRestartNeeded;
	}

	public Integer getInterval() {
		return interval;
	}

	public ApplianceGroupPK getApplianceGroupPK() {
		return applianceGroupPK;
	}

	public TaskPK getTaskPK() {
		return taskPK;
	}

	public void setTaskPK(TaskPK taskPK) {
		this.taskPK = taskPK;
	}
}
