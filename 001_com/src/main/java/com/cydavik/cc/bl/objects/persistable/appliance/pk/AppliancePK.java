package com.cydavik.cc.bl.objects.persistable.appliance.pk;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;

/**
 * Key identified by an integer id; a null id matches only another null id.
 */
public class AppliancePK extends CCObjectPK {

	private static final long serialVersionUID = 8557736296810799912L;

	protected Integer id;

	public AppliancePK() {
	}

	public AppliancePK(Integer id) {
		this.id = id;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * Whether backups of this appliance type are kept on the device rather than on CC.
	 */
	public boolean backupsAreRemote() {
		// Always false here, and none of the subclass keys shown override it, so none of them
		// report remote backups.
		return false;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof AppliancePK)) {
			return false;
		}
		Integer otherId = ((AppliancePK) obj).getId();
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
		// For a DsamPK with id 3 this gives "DsamPK : 3"; a null id prints as "null".
		return className.substring(className.lastIndexOf('.') + 1) + " : " + id;
	}
}
