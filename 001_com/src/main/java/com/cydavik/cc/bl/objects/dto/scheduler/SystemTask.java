/*
 * Groups an internal task's name, the Command it runs, and its TaskTriggerProperties. It holds the
 * references only and runs nothing itself, and every field is null until set.
 */
package com.cydavik.cc.bl.objects.dto.scheduler;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.objects.dto.DTOObject;

/**
 * An internal scheduled task: its name, the command it runs and when.
 */
public class SystemTask extends DTOObject {

	private static final long serialVersionUID = 384980319013023352L;

	private String taskName;
	/**
	 * Stored by reference, so changes made to the Command after it is set show through the getter.
	 */
	private Command taskCommand;
	private TaskTriggerProperties taskTriggerProperties;

	public String getTaskName() {
		return this.taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public Command getTaskCommand() {
		return this.taskCommand;
	}

	public void setTaskCommand(Command taskCommand) {
		this.taskCommand = taskCommand;
	}

	public TaskTriggerProperties getTaskTriggerProperties() {
		return this.taskTriggerProperties;
	}

	public void setTaskTriggerProperties(TaskTriggerProperties taskTriggerProperties) {
		this.taskTriggerProperties = taskTriggerProperties;
	}
}
