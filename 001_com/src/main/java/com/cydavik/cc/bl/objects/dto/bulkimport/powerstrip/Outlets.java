/*
 * Collects outlet naming for one power strip from an import: the strip address, contact and
 * location, named fields for outlets 1 and 2, and a list for the rest. getOutletNamesMap merges
 * these into one numbered map. Equality uses only address, contact and location.
 */
package com.cydavik.cc.bl.objects.dto.bulkimport.powerstrip;

import com.cydavik.cc.bl.objects.dto.bulkimport.BulkImportObject;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Imported outlet names of a power strip, with the contact and location of the strip.
 */
public class Outlets extends BulkImportObject {

	private static final long serialVersionUID = -445181951094695173L;

	private String ipAddress;
	private String contact;
	private String location;
	private String outlet1;
	private String outlet2;
	/**
	 * Raw list whose entry at index i names outlet i + 3. Entries may be any object and are turned
	 * into text with toString.
	 */
	private ArrayList outlets;

	public String getIpAddress() {
		return this.ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getContact() {
		return this.contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getLocation() {
		return this.location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getOutlet1() {
		return this.outlet1;
	}

	public void setOutlet1(String outlet1) {
		this.outlet1 = outlet1;
	}

	public String getOutlet2() {
		return this.outlet2;
	}

	public void setOutlet2(String outlet2) {
		this.outlet2 = outlet2;
	}

	public ArrayList getOutlets() {
		return this.outlets;
	}

	public void setOutlets(ArrayList outlets) {
		this.outlets = outlets;
	}

	/**
	 * Outlet number (from 1) to name: outlet1, outlet2, then the names of the outlets list in order.
	 * Outlets without a name are left out.
	 */
	public HashMap<Integer, String> getOutletNamesMap() {
		// A fresh map is built on each call, so changing it does not touch this object's fields.
		HashMap<Integer, String> result = new HashMap<Integer, String>();
		if (this.outlet1 != null) {
			result.put(Integer.valueOf(1), this.outlet1);
		}
		if (this.outlet2 != null) {
			result.put(Integer.valueOf(2), this.outlet2);
		}
		if (this.outlets != null) {
			// Index 0 maps to outlet 3 because outlets 1 and 2 come from their own fields.
			// Example: a list of "a", null, "c" yields keys 3 and 5, and key 4 is absent.
			for (int i = 0; i < this.outlets.size(); i++) {
				Object name = this.outlets.get(i);
				if (name != null) {
					result.put(Integer.valueOf(i + 3), name.toString());
				}
			}
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Outlets)) {
			return false;
		}
		Outlets other = (Outlets) obj;
		// Outlet names are not compared, so two rows for one strip with different names are equal.
		return (this.ipAddress == null ? other.ipAddress == null : this.ipAddress.equals(other.ipAddress))
				&& (this.contact == null ? other.contact == null : this.contact.equals(other.contact))
				&& (this.location == null ? other.location == null : this.location.equals(other.location));
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = 31 * result + (this.ipAddress == null ? 0 : this.ipAddress.hashCode());
		result = 31 * result + (this.contact == null ? 0 : this.contact.hashCode());
		result = 31 * result + (this.location == null ? 0 : this.location.hashCode());
		return result;
	}
}
