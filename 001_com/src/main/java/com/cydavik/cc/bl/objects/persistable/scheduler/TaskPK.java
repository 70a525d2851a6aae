/*
 * One nullable Long task id identifies a scheduled task, and equals, hashCode and toString are
 * derived from it alone.
 */
package com.cydavik.cc.bl.objects.persistable.scheduler;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;

/**
 * Key of a scheduled task.
 */
public class TaskPK extends CCObjectPK {

	private static final long serialVersionUID = -1621106459094784846L;

	private Long taskID;

	public TaskPK() {
	}

	public TaskPK(Long taskID) {
		this.taskID = taskID;
	}

	public Long getTaskID() {
		return taskID;
	}

	public void setTaskID(Long taskID) {
		this.taskID = taskID;
	}

	/**
	 * Null ids compare equal; because of instanceof, other key classes holding the same number
	 * never equal a TaskPK.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof TaskPK)) {
			return false;
		}
		Long other = ((TaskPK) obj).taskID;
		if (taskID == null) {
			return other == null;
		}
		return taskID.equals(other);
	}

	public int hashCode() {
		// Returns 0 for a null id, in line with equals grouping every null-id key together.
		return taskID == null ? 0 : taskID.hashCode();
	}

	public String toString() {
		return "TaskPK : " + taskID;
	}
}
