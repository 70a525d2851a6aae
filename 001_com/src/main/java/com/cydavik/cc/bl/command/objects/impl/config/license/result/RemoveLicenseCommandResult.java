/*
 * Returns the RemoveLicenseFileResultDTO that describes the removal to the caller.
 */
package com.cydavik.cc.bl.command.objects.impl.config.license.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.configuration.license.RemoveLicenseFileResultDTO;

public class RemoveLicenseCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 788663016499278787L;

	/**
	 * Set once by the constructor; the DTO is shared, not copied, so later changes to it show
	 * through here.
	 */
	private RemoveLicenseFileResultDTO result;

	public RemoveLicenseCommandResult(RemoveLicenseFileResultDTO result) {
		this.result = result;
	}

	public RemoveLicenseFileResultDTO getResult() {
		return result;
	}
}
