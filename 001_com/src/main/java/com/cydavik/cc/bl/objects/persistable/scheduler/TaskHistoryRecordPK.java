/*
 * One nullable Long identifies a task history record, and equals, hashCode and toString are all
 * built on it.
 */
package com.cydavik.cc.bl.objects.persistable.scheduler;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;

/**
 * Key of a task history record.
 */
public class TaskHistoryRecordPK extends CCObjectPK {

	private static final long serialVersionUID = 2945031514992558217L;

	private Long id;

	public TaskHistoryRecordPK() {
	}

	public TaskHistoryRecordPK(Long id) {
		this.id = id;
	}

	public Long getID() {
		return id;
	}

	public void setID(Long id) {
		this.id = id;
	}

	/**
	 * Null ids compare equal to each other; instanceof also rejects a null argument and keys of
	 * other classes, even ones with the same id.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof TaskHistoryRecordPK)) {
			return false;
		}
		Long other = ((TaskHistoryRecordPK) obj).id;
		if (id == null) {
			return other == null;
		}
		return id.equals(other);
	}

	public int hashCode() {
		// Returns 0 for a null id and otherwise the Long's hash, which keeps it in step with
		// equals.
		return id == null ? 0 : id.hashCode();
	}

	public String toString() {
		return "TaskHistoryRecordPK : " + id;
	}
}
