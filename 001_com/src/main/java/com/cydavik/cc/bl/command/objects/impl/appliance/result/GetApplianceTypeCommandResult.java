/*
 * Holds one ApplianceType object set in the constructor, with no setter; nothing here rejects
 * null, so getApplianceType may return null and callers should check.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;

/**
 * The appliance type found.
 */
public class GetApplianceTypeCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 216791947023496990L;

	protected ApplianceType applianceType;

	public GetApplianceTypeCommandResult(ApplianceType applianceType) {
		super();
		this.applianceType = applianceType;
	}

	public ApplianceType getApplianceType() {
		return applianceType;
	}
}
