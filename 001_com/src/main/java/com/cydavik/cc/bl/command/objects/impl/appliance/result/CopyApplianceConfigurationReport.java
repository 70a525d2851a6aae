/*
 * Records one target appliance's outcome: the key is fixed in the constructor, while the name and
 * success flag are filled in later through setters.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

import java.io.Serializable;

/**
 * Outcome of copying a configuration to one appliance.
 */
public class CopyApplianceConfigurationReport implements Serializable {

	private static final long serialVersionUID = 2022380566162440112L;

	protected AppliancePK appliancePK;
	protected String applianceName;
	/**
	 * False until setSuccess(true) is called, so a report left unset reads as failed;
	 * applianceName likewise stays null until its setter runs.
	 */
	protected boolean success;

	public CopyApplianceConfigurationReport(AppliancePK appliancePK) {
		this.appliancePK = appliancePK;
	}

	public AppliancePK getAppliancePK() {
		return appliancePK;
	}

	public String getApplianceName() {
		return applianceName;
	}

	public void setApplianceName(String applianceName) {
		this.applianceName = applianceName;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
