/*
 * Holds a scheduled task as shown in a list: its TaskPK, name, owner, description,
 * TaskCommandType, state and three execution times. It carries no logic: setters store the given
 * references, and fields are null until set.
 */
package com.cydavik.cc.bl.objects.dto.scheduler;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskPK;
import java.util.Date;

/**
 * A scheduled task as listed: key, name, owner, description, command type, state and execution times.
 */
public class TaskViewData extends DTOObject {

	private static final long serialVersionUID = -423352289916662991L;

	private TaskPK taskPK;
	private String taskName;
	private String taskOwner;
	private String taskDescription;
	/**
	 * A single TaskCommandType here, where TaskFilter holds command types in a raw collection.
	 */
	private TaskCommandType taskCommandType;
	/**
	 * An Integer code rather than a typed value, so null is possible, and the meaning of each
	 * number is not defined in this class.
	 */
	private Integer taskState;
	/**
	 * Dates are mutable and kept by reference, so changing a Date after passing it in, or after
	 * reading it, changes this object too.
	 */
	private Date taskPreviousExecutionTime;
	private Date taskNextExecutionTime;
	/**
	 * Separate from the previous execution time; nothing here relates the three times to each
	 * other or checks their order.
	 */
	private Date taskCommandLatestExecutionTime;

	public TaskPK getTaskPK() {
		return this.taskPK;
	}

	public void setTaskPK(TaskPK taskPK) {
		this.taskPK = taskPK;
	}

	public String getTaskName() {
		return this.taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getTaskOwner() {
		return this.taskOwner;
	}

	public void setTaskOwner(String taskOwner) {
		this.taskOwner = taskOwner;
	}

	public String getTaskDescription() {
		return this.taskDescription;
	}

	public void setTaskDescription(String taskDescription) {
		this.taskDescription = taskDescription;
	}

	public TaskCommandType getTaskCommandType() {
		return this.taskCommandType;
	}

	public void setTaskCommandType(TaskCommandType taskCommandType) {
		this.taskCommandType = taskCommandType;
	}

	public Integer getTaskState() {
		return this.taskState;
	}

	public void setTaskState(Integer taskState) {
		this.taskState = taskState;
	}

	public Date getTaskPreviousExecutionTime() {
		return this.taskPreviousExecutionTime;
	}

	public void setTaskPreviousExecutionTime(Date taskPreviousExecutionTime) {
		this.taskPreviousExecutionTime = taskPreviousExecutionTime;
	}

	public Date getTaskNextExecutionTime() {
		return this.taskNextExecutionTime;
	}

	public void setTaskNextExecutionTime(Date taskNextExecutionTime) {
		this.taskNextExecutionTime = taskNextExecutionTime;
	}

	public Date getTaskCommandLatestExecutionTime() {
		return this.taskCommandLatestExecutionTime;
	}

	public void setTaskCommandLatestExecutionTime(Date taskCommandLatestExecutionTime) {
		this.taskCommandLatestExecutionTime = taskCommandLatestExecutionTime;
	}
}
