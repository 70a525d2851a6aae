/*
 * Returns the primary keys of appliances found unavailable, as a raw Collection given at
 * construction. There is no setter, so the set of keys cannot be replaced after the result is
 * built.
 */
package com.cydavik.cc.bl.command.objects.impl.report.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

public class GetUnavailableAppliancesCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 80595847468627332L;

	private Collection unavailableAppliancesPK;

	public GetUnavailableAppliancesCommandResult(Collection unavailableAppliancesPK) {
		this.unavailableAppliancesPK = unavailableAppliancesPK;
	}

	public Collection getUnavailableAppliancesPK() {
		return unavailableAppliancesPK;
	}
}
