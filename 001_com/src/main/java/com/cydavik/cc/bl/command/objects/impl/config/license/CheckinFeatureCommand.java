/*
 * Carries one licence feature DTO to the code that checks it in.
 */
package com.cydavik.cc.bl.command.objects.impl.config.license;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.configuration.license.CCSGFeatureDTO;

public class CheckinFeatureCommand extends AbstractCommand {

	private static final long serialVersionUID = 827933007245524648L;

	/**
	 * Stored as passed, null included. The checkout and remove commands have the same field and
	 * differ only in class.
	 */
	private CCSGFeatureDTO feature;

	public CheckinFeatureCommand(CCSGFeatureDTO feature) {
		this.feature = feature;
	}

	public CCSGFeatureDTO getFeature() {
		return feature;
	}
}
