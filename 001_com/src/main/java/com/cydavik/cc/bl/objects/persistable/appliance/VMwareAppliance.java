/*
 * Extends the virtual appliance data with three VMware strings, an object id, a unique user id and
 * an operating system, and merges them in copyValuesFrom after the VirtualAppliance merge.
 */
package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.CCObject;

/**
 * A VMware object (server, virtual machine, datastore, disk) with its VMware ids and operating system.
 */
public class VMwareAppliance extends VirtualAppliance {

	private static final long serialVersionUID = 477184295414364722L;

	/**
	 * Protected, so code in subclasses and in this package can use these fields directly.
	 */
	protected String objectID;
	protected String uniqueUserID;
	protected String os;

	public String getObjectID() {
		return this.objectID;
	}

	public void setObjectID(String objectID) {
		this.objectID = objectID;
	}

	public String getUniqueUserID() {
		return this.uniqueUserID;
	}

	public void setUniqueUserID(String uniqueUserID) {
		this.uniqueUserID = uniqueUserID;
	}

	public String getOs() {
		return this.os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		super.copyValuesFrom(object, copyNulls);
		// A source that is only a VirtualAppliance still gets the inherited merge but leaves these
		// three fields alone.
		if (!(object instanceof VMwareAppliance)) {
			return;
		}
		VMwareAppliance other = (VMwareAppliance) object;
		if (other.objectID != null || copyNulls) {
			this.objectID = other.objectID;
		}
		if (other.uniqueUserID != null || copyNulls) {
			this.uniqueUserID = other.uniqueUserID;
		}
		if (other.os != null || copyNulls) {
			this.os = other.os;
		}
	}
}
