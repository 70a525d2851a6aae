package com.cydavik.cc.bl.event.objects.appliance;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Raised after an appliance was added. The initial status tells whether the appliance
 * was available when it was added; null means unknown.
 */
public class AddApplianceEvent extends ApplianceEvent {
	private static final long serialVersionUID = -3459650152689346704L;

	private Boolean initialStatus;

	public AddApplianceEvent(AppliancePK appliancePK, Boolean initialStatus) {
		super(appliancePK);
		this.initialStatus = initialStatus;
	}

	public AddApplianceEvent(AppliancePK appliancePK) {
		// Status unknown: stores null, so readers must check for null before unboxing.
		this(appliancePK, null);
	}

	public Boolean getInitialStatus() {
		return initialStatus;
	}
}
