/*
 * Carries one licence feature DTO to the code that checks it out.
 */
package com.cydavik.cc.bl.command.objects.impl.config.license;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.configuration.license.CCSGFeatureDTO;

public class CheckoutFeatureCommand extends AbstractCommand {

	private static final long serialVersionUID = 1320491293419100227L;

	/**
	 * This is the same field as in the check-in and remove commands, so only the command class
	 * tells the three apart.
	 */
	private CCSGFeatureDTO feature;

	public CheckoutFeatureCommand(CCSGFeatureDTO feature) {
		this.feature = feature;
	}

	public CCSGFeatureDTO getFeature() {
		return feature;
	}
}
