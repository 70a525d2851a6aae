package com.cydavik.cc.bl.objects.persistable.log.pk;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;

/**
 * Key identified by an integer id; a null id matches only another null id, and a key matches only
 * a key of its own class (a ConnectionLogRecordPK never equals a LogRecordPK with the same id).
 */
public class LogRecordPK extends CCObjectPK {

	private static final long serialVersionUID = -8647121649748213413L;

	protected Integer id;

	public LogRecordPK() {
	}

	public LogRecordPK(Integer id) {
		this.id = id;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public boolean equals(Object obj) {
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		Integer otherId = ((LogRecordPK) obj).getId();
		if (id == null) {
			return otherId == null;
		}
		return id.equals(otherId);
	}

	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	public String toString() {
		// The simple class name is used, so a subclass key prints under its own type.
		String className = getClass().getName();
		return className.substring(className.lastIndexOf('.') + 1) + " : " + id;
	}
}
