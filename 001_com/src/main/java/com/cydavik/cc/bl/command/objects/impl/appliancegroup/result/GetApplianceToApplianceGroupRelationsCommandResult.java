/*
 * Built empty by the no-argument constructor and filled in through setRelation. getRelation
 * returns null until that setter has run, and a later call replaces the earlier value.
 */
package com.cydavik.cc.bl.command.objects.impl.appliancegroup.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceToApplianceGroupRelation;

/**
 * Which appliances belong to which appliance groups.
 */
public class GetApplianceToApplianceGroupRelationsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1060873449954739103L;

	protected ApplianceToApplianceGroupRelation relation;

	public GetApplianceToApplianceGroupRelationsCommandResult() {
		super();
	}

	public ApplianceToApplianceGroupRelation getRelation() {
		return relation;
	}

	public void setRelation(ApplianceToApplianceGroupRelation relation) {
		this.relation = relation;
	}
}
