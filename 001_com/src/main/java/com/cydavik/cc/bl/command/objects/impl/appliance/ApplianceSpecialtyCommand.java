/*
 * Carries one appliance key and its specialty data as a command. The constructor fills both public
 * fields, and callers can read or reassign them directly.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceSpecialtyData;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Apply or update an appliance specialty
 *
 */
public class ApplianceSpecialtyCommand extends AbstractCommand{
	private static final long serialVersionUID = 1L;
	public AppliancePK appliancePK;
	public ApplianceSpecialtyData data;

	/**
	 * Neither argument is checked, so nulls are stored as given.
	 */
	public ApplianceSpecialtyCommand(AppliancePK appliancePK, ApplianceSpecialtyData data) {
		super();
		this.appliancePK = appliancePK;
		this.data = data;
	}
}
