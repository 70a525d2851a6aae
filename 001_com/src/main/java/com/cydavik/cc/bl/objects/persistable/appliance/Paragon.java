/*
 * Adds one ghost mode string to the RDM appliance data, and its copyValuesFrom merges that string
 * after the inherited fields.
 */
package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.CCObject;

/**
 * Paragon appliance with its ghost mode ("1" when on).
 */
public class Paragon extends RDMAppliance {

	private static final long serialVersionUID = 619608514268329206L;

	private String ghostMode;

	public String getGhostMode() {
		return this.ghostMode;
	}

	public void setGhostMode(String ghostMode) {
		this.ghostMode = ghostMode;
	}

	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		super.copyValuesFrom(object, copyNulls);
		if (!(object instanceof Paragon)) {
			return;
		}
		Paragon other = (Paragon) object;
		// Only a Paragon source supplies the ghost mode, and a null one is skipped unless
		// copyNulls is true.
		if (other.ghostMode != null || copyNulls) {
			this.ghostMode = other.ghostMode;
		}
	}
}
