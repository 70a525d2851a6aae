/*
 * Pairs the queried group key with a raw Collection of member appliance keys, so a reader can tell
 * which group the keys belong to. Both values are fixed at construction and exposed only through
 * getters.
 */
package com.cydavik.cc.bl.command.objects.impl.appliancegroup.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;

import java.util.Collection;

/**
 * The keys of the appliances in the appliance group.
 */
public class GetAllAppliancePKInApplianceGroupCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 802571535055586446L;

	protected ApplianceGroupPK applianceGroupPK;
	/**
	 * Kept by reference without a copy, and its element type is not enforced.
	 */
	protected Collection appliancesPKInApplianceGroup;

	public GetAllAppliancePKInApplianceGroupCommandResult(ApplianceGroupPK applianceGroupPK, Collection appliancesPKInApplianceGroup) {
		super();
		this.applianceGroupPK = applianceGroupPK;
		this.appliancesPKInApplianceGroup = appliancesPKInApplianceGroup;
	}

	public ApplianceGroupPK getApplianceGroupPK() {
		return applianceGroupPK;
	}

	public Collection getAppliancesPKInApplianceGroup() {
		return appliancesPKInApplianceGroup;
	}
}
