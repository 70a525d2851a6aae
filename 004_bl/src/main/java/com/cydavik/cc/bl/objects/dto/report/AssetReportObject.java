/*
 * Holds one appliance's details for an asset report. Plain getters and setters store strings,
 * nullable flags, a raw collection of groups and an address list, assigning the given references
 * without checking or copying them. The one computed value, getDeviceGroupsAsString, reads the
 * group collection and joins the group names into a single line for display.
 */
package com.cydavik.cc.bl.objects.dto.report;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class AssetReportObject extends DTOObject {

	/**
	 * Fixed serialization id; changing it makes instances serialized under the old value
	 * unreadable.
	 */
	private static final long serialVersionUID = 1936984L;

	private String applianceName;
	private String applianceDescription;
	private String applianceType;
	private String applianceIP;
	private String applianceTCPPort;
	private String applianceFirmwareVersion;
	private String accessGeneratedUsername;
	private String accessGeneratedPassword;
	/**
	 * These are Boolean wrappers rather than primitives, so each flag can also be null when unset,
	 * and callers that unbox them must handle that.
	 */
	private Boolean versionSupported;
	private Boolean unavailable;
	private String serialNumber;
	private String applianceModel;
	private String enryption;
	/**
	 * Raw collection; getDeviceGroupsAsString casts every element to ApplianceGroup, so any other
	 * element type stored here fails there with ClassCastException.
	 */
	private Collection deviceGroups;
	private List<String> addressList;

	public String getApplianceDescription() {
		return applianceDescription;
	}

	public void setApplianceDescription(String applianceDescription) {
		this.applianceDescription = applianceDescription;
	}

	public String getApplianceFirmwareVersion() {
		return applianceFirmwareVersion;
	}

	public void setApplianceFirmwareVersion(String applianceFirmwareVersion) {
		this.applianceFirmwareVersion = applianceFirmwareVersion;
	}

	public String getApplianceIP() {
		return applianceIP;
	}

	public void setApplianceIP(String applianceIP) {
		this.applianceIP = applianceIP;
	}

	public String getApplianceName() {
		return applianceName;
	}

	public void setApplianceName(String applianceName) {
		this.applianceName = applianceName;
	}

	public String getApplianceTCPPort() {
		return applianceTCPPort;
	}

	public void setApplianceTCPPort(String applianceTCPPort) {
		this.applianceTCPPort = applianceTCPPort;
	}

	public String getApplianceType() {
		return applianceType;
	}

	public void setApplianceType(String applianceType) {
		this.applianceType = applianceType;
	}

	public Boolean getUnavailable() {
		return unavailable;
	}

	public void setUnavailable(Boolean unavailable) {
		this.unavailable = unavailable;
	}

	public Boolean getVersionSupported() {
		return versionSupported;
	}

	public void setVersionSupported(Boolean versionSupported) {
		this.versionSupported = versionSupported;
	}

	public String getAccessGeneratedPassword() {
		return accessGeneratedPassword;
	}

	public void setAccessGeneratedPassword(String accessGeneratedPassword) {
		this.accessGeneratedPassword = accessGeneratedPassword;
	}

	public String getAccessGeneratedUsername() {
		return accessGeneratedUsername;
	}

	public void setAccessGeneratedUsername(String accessGeneratedUsername) {
		this.accessGeneratedUsername = accessGeneratedUsername;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getApplianceModel() {
		return applianceModel;
	}

	public void setApplianceModel(String applianceModel) {
		this.applianceModel = applianceModel;
	}

	public String getEnryption() {
		return enryption;
	}

	public void setEnryption(String enryption) {
		this.enryption = enryption;
	}

	/**
	 * Joins group names in iteration order with "; " between them and none after the last. Groups
	 * named A, B and C give "A; B; C", a single group gives just its name, and an empty collection
	 * gives an empty string.
	 */
	public String getDeviceGroupsAsString() {
		StringBuffer sb = new StringBuffer();

		// Calling this before setDeviceGroups, or after setting null, throws NullPointerException
		// here.
		for(Iterator iterator = deviceGroups.iterator(); iterator.hasNext();) {
			ApplianceGroup group = (ApplianceGroup) iterator.next();

			// Checking hasNext right after next tells whether the current group is the last, which
			// decides whether a separator follows its name.
			if(iterator.hasNext()) {
				sb.append(group.getName()).append("; ");
			} else {
				sb.append(group.getName());
			}
		}

		return sb.toString();
	}



	public Collection getDeviceGroups() {
		return deviceGroups;
	}

	public void setDeviceGroups(Collection deviceGroups) {
		this.deviceGroups = deviceGroups;
	}

	public List<String> getAddressList() {
		return this.addressList;
	}

	public void setAddressList(List<String> addressList) {
		this.addressList = addressList;
	}
}
