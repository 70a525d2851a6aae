/*
 * Pairs one license feature with a flag for whether it is checked out. Both are final and set only
 * in the constructor, and toString prints both.
 */
package com.cydavik.cc.bl.objects.dto.configuration.license;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class CCSGFeatureInfoDTO extends DTOObject {

	private final CCSGFeatureDTO ccsgFeature;
	private final boolean checkedOut;

	public CCSGFeatureInfoDTO(CCSGFeatureDTO ccsgFeature, boolean checkedOut) {
		super();
		this.ccsgFeature = ccsgFeature;
		this.checkedOut = checkedOut;
	}

	public CCSGFeatureDTO getCcsgFeature() {
		return ccsgFeature;
	}

	public boolean isCheckedOut() {
		return checkedOut;
	}

	@Override
	public String toString() {
		return "CCSGFeatureInfo [ccsgFeature=" + ccsgFeature
				+ ", checkedOut=" + checkedOut + "]";
	}
}
