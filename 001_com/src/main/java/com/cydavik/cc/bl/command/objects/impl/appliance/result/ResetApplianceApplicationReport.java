/*
 * Records one appliance's outcome. The key is fixed by the constructor, and the name, success flag
 * and message are set afterwards through setters. Until they are set, success reads false and name
 * and message read null, so a report that was never filled in looks like a failure.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

import java.io.Serializable;

/**
 * Outcome of writing the default applications to one appliance.
 */
public class ResetApplianceApplicationReport implements Serializable {

	/**
	 * Explicit version id for Java serialization, which this class uses directly by implementing
	 * Serializable.
	 */
	private static final long serialVersionUID = 3045768217299129133L;

	protected AppliancePK appliancePK;
	protected String applianceName;
	protected boolean success;
	protected String message;

	public ResetApplianceApplicationReport(AppliancePK appliancePK) {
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

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
