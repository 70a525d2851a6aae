package com.cydavik.cc.ui.panes.setup.scheduler.dialog;

/**
 * Name and description of a task, as entered in the task dialog.
 */
public class HeadProperties {
	/**
	 * Both values are kept exactly as given; nothing here checks for null or blank.
	 */
	private final String taskName;
	private final String taskDescription;

	public HeadProperties(String taskName, String taskDescription) {
		this.taskName = taskName;
		this.taskDescription = taskDescription;
	}

	public String getTaskName() {
		return taskName;
	}

	public String getTaskDescription() {
		return taskDescription;
	}
}
