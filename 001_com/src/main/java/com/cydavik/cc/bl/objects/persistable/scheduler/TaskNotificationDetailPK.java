/*
 * One nullable Long identifies a task notification detail; equality, hashing and the text form all
 * come from that id alone.
 */
package com.cydavik.cc.bl.objects.persistable.scheduler;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;

/**
 * Key of a task notification detail.
 */
public class TaskNotificationDetailPK extends CCObjectPK {

	private static final long serialVersionUID = 4324062941930538990L;

	private Long id;

	public TaskNotificationDetailPK() {
	}

	public TaskNotificationDetailPK(Long id) {
		this.id = id;
	}

	public Long getID() {
		return id;
	}

	public void setID(Long id) {
		this.id = id;
	}

	/**
	 * Two keys with null ids are equal; a null argument or another key class is unequal even when
	 * the numbers match.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof TaskNotificationDetailPK)) {
			return false;
		}
		Long other = ((TaskNotificationDetailPK) obj).id;
		if (id == null) {
			return other == null;
		}
		return id.equals(other);
	}

	public int hashCode() {
		// A null id hashes to 0, which matches equals treating all null-id keys as the same key.
		return id == null ? 0 : id.hashCode();
	}

	public String toString() {
		return "TaskNotificationDetailPK : " + id;
	}
}
