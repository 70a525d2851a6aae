package com.cydavik.cc.bl.objects.persistable.appliance.pk;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;

/**
 * Key identified by an integer id; a null id matches only another null id.
 */
public class ApplianceBackupItemPK extends CCObjectPK {

	private static final long serialVersionUID = -5431495256921341594L;

	protected Integer id;

	public ApplianceBackupItemPK() {
	}

	public ApplianceBackupItemPK(Integer id) {
		this.id = id;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public boolean equals(Object obj) {
		// Through instanceof, a subclass key equals this one when the ids match; null never does.
		if (!(obj instanceof ApplianceBackupItemPK)) {
			return false;
		}
		Integer otherId = ((ApplianceBackupItemPK) obj).getId();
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
		// Example: id 7 prints as "ApplianceBackupItemPK : 7", and a null id prints as "null".
		return className.substring(className.lastIndexOf('.') + 1) + " : " + id;
	}
}
