/*
 * Names the licence feature to remove by passing its DTO to the executing code.
 */
package com.cydavik.cc.bl.command.objects.impl.config.license;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.configuration.license.CCSGFeatureDTO;

public class RemoveLicenseCommand extends AbstractCommand {

	private static final long serialVersionUID = 3977263945509252907L;

	/**
	 * Stored as passed; a null feature is not rejected here.
	 */
	private CCSGFeatureDTO feature;

	public RemoveLicenseCommand(CCSGFeatureDTO feature) {
		this.feature = feature;
	}

	public CCSGFeatureDTO getFeature() {
		return feature;
	}
}
