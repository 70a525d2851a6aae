package com.cydavik.cc.bl.event.objects.appliancepolicy;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePolicyPK;

/**
 * Appliance policy events carry the key of the policy and the names of the users whose
 * access is affected (null when none are named).
 */
public abstract class AppliancePolicyEvent extends CCEvent {
	private static final long serialVersionUID = -8650673413160565350L;

	private AppliancePolicyPK appliancePolicyPK;
	private String[] userNamesToNotify;

	protected AppliancePolicyEvent(AppliancePolicyPK appliancePolicyPK, String[] userNamesToNotify) {
		this.appliancePolicyPK = appliancePolicyPK;
		// Kept by reference, so the caller's array and the getter's result are the same object.
		this.userNamesToNotify = userNamesToNotify;
	}

	/**
	 * For changes that name no users; listeners must handle a null array, not an empty one.
	 */
	protected AppliancePolicyEvent(AppliancePolicyPK appliancePolicyPK) {
		this(appliancePolicyPK, null);
	}

	public AppliancePolicyPK getAppliancePolicyPK() {
		return appliancePolicyPK;
	}

	public String[] getUserNamesToNotify() {
		return userNamesToNotify;
	}
}
