/*
 * Tells an update which parts of a scheduled task to change. Five boolean flags mark properties,
 * command, trigger, calendar and notification, and two raw collections list notification details
 * to add and to delete. The flags are primitive and start false, so a fresh instance marks nothing
 * for update until setters run.
 */
package com.cydavik.cc.bl.objects.dto.scheduler;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import java.util.Collection;

/**
 * Which parts of a scheduled task an update changes, and the notification details to add and remove.
 */
public class TaskUpdateData extends DTOObject {

	private static final long serialVersionUID = 972472574161690264L;

	/**
	 * Getters use the get prefix although the type is boolean; JavaBeans introspection accepts get
	 * for boolean properties as well as is.
	 */
	private boolean taskPorpertiesForUpdate;
	private boolean taskCommandForUpdate;
	private boolean taskTriggerForUpdate;
	private boolean taskCalendarForUpdate;
	private boolean taskNotificationForUpdate;
	/**
	 * Both collections start null rather than empty, so readers must check for null. Nothing here
	 * ties them to taskNotificationForUpdate being true.
	 */
	private Collection taskNotificationDetailsToAdd;
	/**
	 * A detail could appear in both lists; nothing here prevents it.
	 */
	private Collection taskNotificationDetailsForDelete;

	public boolean getTaskPorpertiesForUpdate() {
		return this.taskPorpertiesForUpdate;
	}

	public void setTaskPorpertiesForUpdate(boolean taskPorpertiesForUpdate) {
		this.taskPorpertiesForUpdate = taskPorpertiesForUpdate;
	}

	public boolean getTaskCommandForUpdate() {
		return this.taskCommandForUpdate;
	}

	public void setTaskCommandForUpdate(boolean taskCommandForUpdate) {
		this.taskCommandForUpdate = taskCommandForUpdate;
	}

	public boolean getTaskTriggerForUpdate() {
		return this.taskTriggerForUpdate;
	}

	public void setTaskTriggerForUpdate(boolean taskTriggerForUpdate) {
		this.taskTriggerForUpdate = taskTriggerForUpdate;
	}

	public boolean getTaskCalendarForUpdate() {
		return this.taskCalendarForUpdate;
	}

	public void setTaskCalendarForUpdate(boolean taskCalendarForUpdate) {
		this.taskCalendarForUpdate = taskCalendarForUpdate;
	}

	public boolean getTaskNotificationForUpdate() {
		return this.taskNotificationForUpdate;
	}

	public void setTaskNotificationForUpdate(boolean taskNotificationForUpdate) {
		this.taskNotificationForUpdate = taskNotificationForUpdate;
	}

	public Collection getTaskNotificationDetailsToAdd() {
		return this.taskNotificationDetailsToAdd;
	}

	public void setTaskNotificationDetailsToAdd(Collection taskNotificationDetailsToAdd) {
		this.taskNotificationDetailsToAdd = taskNotificationDetailsToAdd;
	}

	public Collection getTaskNotificationDetailsForDelete() {
		return this.taskNotificationDetailsForDelete;
	}

	public void setTaskNotificationDetailsForDelete(Collection taskNotificationDetailsForDelete) {
		this.taskNotificationDetailsForDelete = taskNotificationDetailsForDelete;
	}
}
