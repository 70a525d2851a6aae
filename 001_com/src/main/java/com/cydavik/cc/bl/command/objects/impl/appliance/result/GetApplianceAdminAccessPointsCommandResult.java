/*
 * Wraps the appliance's administration access points in one raw collection; the field and getter
 * drop the word admin but hold the same collection the constructor received.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * The administration access points of the appliance.
 */
public class GetApplianceAdminAccessPointsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 4086259524035812582L;

	protected Collection applianceAccessPoints;

	public GetApplianceAdminAccessPointsCommandResult(Collection applianceAccessPoints) {
		super();
		this.applianceAccessPoints = applianceAccessPoints;
	}

	public Collection getApplianceAccessPoints() {
		return applianceAccessPoints;
	}
}
