package com.cydavik.cc.bl.command.objects;

import com.cydavik.cc.bl.objects.persistable.scheduler.TaskPK;

/**
 * A schedulable command working on a group of appliances; the scheduler gives it the key of the
 * task that runs it.
 */
public interface SchedulableApplianceGroupCommand extends SchedulableCommand {

	public TaskPK getTaskPK();

	/**
	 * The constructors of the implementors shown do not set it, so it stays null until this is
	 * called.
	 */
	public void setTaskPK(TaskPK taskPK);
}
