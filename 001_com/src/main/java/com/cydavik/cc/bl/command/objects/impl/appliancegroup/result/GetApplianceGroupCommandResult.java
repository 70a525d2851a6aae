/*
 * Wraps one ApplianceGroup set at construction. Nothing here rejects null, so callers should be
 * ready for the getter to return null.
 */
package com.cydavik.cc.bl.command.objects.impl.appliancegroup.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;

/**
 * The appliance group found.
 */
public class GetApplianceGroupCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 2813892328088556445L;

	protected ApplianceGroup applianceGroup;

	public GetApplianceGroupCommandResult(ApplianceGroup applianceGroup) {
		super();
		this.applianceGroup = applianceGroup;
	}

	public ApplianceGroup getApplianceGroup() {
		return applianceGroup;
	}
}
