/*
 * Mutable bean describing one appliance with six independent fields; the default constructor
 * leaves all of them null and each setter stores its value as given.
 */
package com.cydavik.cc.bl.objects.dto.appliance;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Basic information about an appliance: key, name, address, type, model and firmware version.
 */
public class ApplianceInfo extends DTOObject {

	private static final long serialVersionUID = -822012865478855749L;

	/**
	 * The field is named appliancePk, so its accessors are getAppliancePk and setAppliancePk,
	 * unlike getAppliancePK in ApplianceData.
	 */
	private AppliancePK appliancePk;
	private String name;
	private String address;
	/**
	 * Type, model and firmware version are free strings, so no format or set of values is enforced
	 * here.
	 */
	private String type;
	private String model;
	private String firmwareVersion;

	public AppliancePK getAppliancePk() {
		return this.appliancePk;
	}

	public void setAppliancePk(AppliancePK appliancePk) {
		this.appliancePk = appliancePk;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return this.address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getType() {
		return this.type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getModel() {
		return this.model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getFirmwareVersion() {
		return this.firmwareVersion;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}
}
