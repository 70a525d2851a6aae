/*
 * Carries an appliance fixed at construction and an optional session mapping name that is only set
 * afterwards through its setter.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;

/**
 * The appliance; applianceSessionMapping names the session attribute its connection data was kept under.
 */
public class GetApplianceCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 423462633331817307L;

	protected Appliance appliance;
	/**
	 * Null until setApplianceSessionMapping is called, since the constructor takes only the
	 * appliance; readers must allow for that case.
	 */
	protected String applianceSessionMapping;

	public GetApplianceCommandResult(Appliance appliance) {
		super();
		this.appliance = appliance;
	}

	public Appliance getAppliance() {
		return appliance;
	}

	public String getApplianceSessionMapping() {
		return applianceSessionMapping;
	}

	public void setApplianceSessionMapping(String applianceSessionMapping) {
		this.applianceSessionMapping = applianceSessionMapping;
	}
}
