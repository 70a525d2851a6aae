package com.cydavik.cc.bl.objects.persistable.appliance.pk;

/**
 * Extends VMwareAppliancePK, so equals passes three type checks before AppliancePK compares the
 * ids.
 */
public class VMwareServerAppliancePK extends VMwareAppliancePK {

	private static final long serialVersionUID = 648073240424879775L;

	public VMwareServerAppliancePK() {
		super();
	}

	public VMwareServerAppliancePK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof VMwareServerAppliancePK) {
			return super.equals(obj);
		}
		return false;
	}
}
