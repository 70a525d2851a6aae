package com.cydavik.cc.bl.objects.persistable.appliance.pk;

/**
 * Extends VirtualAppliancePK; equals checks this type, then VirtualAppliancePK, then AppliancePK
 * compares ids.
 */
public class VMwareAppliancePK extends VirtualAppliancePK {

	private static final long serialVersionUID = 118449378817647386L;

	public VMwareAppliancePK() {
		super();
	}

	public VMwareAppliancePK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof VMwareAppliancePK) {
			return super.equals(obj);
		}
		return false;
	}
}
