package com.cydavik.cc.bl.objects.persistable.appliance.pk;

/**
 * Parent of the VMware keys; it adds only a type check before AppliancePK compares the ids.
 */
public class VirtualAppliancePK extends AppliancePK {

	private static final long serialVersionUID = -1441971709692950737L;

	public VirtualAppliancePK() {
		super();
	}

	public VirtualAppliancePK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof VirtualAppliancePK) {
			return super.equals(obj);
		}
		return false;
	}
}
