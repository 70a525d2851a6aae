/*
 * Names an appliance group for a configuration run, along with an optional collection of appliance
 * keys and a scheduler task key. The group and appliance fields are public. The task key is
 * private and is reached only through the get and set methods that
 * SchedulableApplianceGroupCommand requires.
 */
package com.cydavik.cc.bl.command.objects.impl.appliancegroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.command.objects.SchedulableApplianceGroupCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskPK;

import java.util.Collection;

/**
 * Apply new configuration on all appliances belonging to the ApplianceGroupPK passed.
 *
 */
public class ApplianceGroupConfigurationCommand extends AbstractCommand implements
		SchedulableApplianceGroupCommand {
	
	private static final long serialVersionUID = 1L;
	
	public ApplianceGroupPK applianceGroupPK;
	
	/**
	 * No constructor sets this collection; it stays null until a caller assigns it.
	 */
	public Collection<AppliancePK> appliances;
	
	/**
	 * Neither constructor sets this key, so it stays null until setTaskPK is called.
	 */
	private TaskPK taskPK;

	/**
	 * Leaves the group key null as well.
	 */
	public ApplianceGroupConfigurationCommand() {
		super();
	}
	
	public ApplianceGroupConfigurationCommand(ApplianceGroupPK applianceGroupPK) {
		super();
		this.applianceGroupPK = applianceGroupPK;
	}
	
	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.command.objects.SchedulableApplianceGroupCommand#getTaskPK()
	 */
	@Override
	public TaskPK getTaskPK() {
		return taskPK;
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.command.objects.SchedulableApplianceGroupCommand#setTaskPK(com.cydavik.cc.bl.objects.persistable.scheduler.TaskPK)
	 */
	@Override
	public void setTaskPK(TaskPK taskPK) {
		this.taskPK = taskPK;
	}

}
