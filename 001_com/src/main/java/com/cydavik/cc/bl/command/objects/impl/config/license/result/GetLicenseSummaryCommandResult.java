/*
 * Returns a LicenseSummaryDTO from the executing code to the caller.
 */
package com.cydavik.cc.bl.command.objects.impl.config.license.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.configuration.license.LicenseSummaryDTO;

public class GetLicenseSummaryCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1035393651492991568L;

	/**
	 * Assigned once in the constructor. A null argument is stored, so callers should test it
	 * before use.
	 */
	private LicenseSummaryDTO licenseSummary;

	public GetLicenseSummaryCommandResult(LicenseSummaryDTO licenseSummary) {
		this.licenseSummary = licenseSummary;
	}

	public LicenseSummaryDTO getLicenseSummary() {
		return licenseSummary;
	}
}
