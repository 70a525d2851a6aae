/*
 * Returns the AddLicenseFileResultDTO produced by adding a licence to the caller.
 */
package com.cydavik.cc.bl.command.objects.impl.config.license.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.configuration.license.AddLicenseFileResultDTO;

public class AddLicenseCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 3888742844748695271L;

	/**
	 * Set once by the constructor and never changed; the DTO is not copied.
	 */
	private AddLicenseFileResultDTO result;

	public AddLicenseCommandResult(AddLicenseFileResultDTO result) {
		this.result = result;
	}

	public AddLicenseFileResultDTO getResult() {
		return result;
	}
}
