package com.cydavik.cc.bl.event.objects.appliance;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Raised when the category elements of an appliance were changed.
 */
public class UpdateApplianceElementsEvent extends ApplianceEvent {
	private static final long serialVersionUID = 5845129270158148942L;

	/**
	 * Carries only the key; the changed elements must be read from the appliance.
	 */
	public UpdateApplianceElementsEvent(AppliancePK appliancePK) {
		super(appliancePK);
	}
}
