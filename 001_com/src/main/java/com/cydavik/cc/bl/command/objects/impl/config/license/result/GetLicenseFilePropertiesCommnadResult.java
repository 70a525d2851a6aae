/*
 * Returns LicenseFileProperties to the caller, holding the reference that was passed to the
 * constructor.
 */
package com.cydavik.cc.bl.command.objects.impl.config.license.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.configuration.LicenseFileProperties;

public class GetLicenseFilePropertiesCommnadResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1492719295762589L;

	/**
	 * Set only in the constructor. Unlike the status-info result, there is no setter to replace it
	 * later.
	 */
	private LicenseFileProperties licenseFileProperties;

	public GetLicenseFilePropertiesCommnadResult(LicenseFileProperties licenseFileProperties) {
		this.licenseFileProperties = licenseFileProperties;
	}

	public LicenseFileProperties getLicenseFileProperties() {
		return licenseFileProperties;
	}
}
