/*
 * Keys an appliance type by a class-name string and compares and hashes on that string alone, so
 * two keys built from the same name can be used interchangeably in hash-based collections.
 */
package com.cydavik.cc.bl.objects.persistable.appliance.pk;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;

/**
 * Key of an appliance type: the class name of the appliance objects of that type.
 */
public class ApplianceTypePK extends CCObjectPK {

	private static final long serialVersionUID = -5195948954520318135L;

	private String applianceClassName;

	public ApplianceTypePK() {
	}

	public ApplianceTypePK(String applianceClassName) {
		this.applianceClassName = applianceClassName;
	}

	public String getApplianceClassName() {
		return applianceClassName;
	}

	public void setApplianceClassName(String applianceClassName) {
		this.applianceClassName = applianceClassName;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof ApplianceTypePK)) {
			return false;
		}
		// The field is read directly from any ApplianceTypePK or subclass instance, and a null
		// name equals only another null name.
		String other = ((ApplianceTypePK) obj).applianceClassName;
		if (applianceClassName == null) {
			return other == null;
		}
		return applianceClassName.equals(other);
	}

	public int hashCode() {
		return applianceClassName == null ? 0 : applianceClassName.hashCode();
	}

	public String toString() {
		return "ApplianceTypePK : " + applianceClassName;
	}
}
