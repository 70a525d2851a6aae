package com.cydavik.cc.bl.objects.persistable.appliance.pk;

/**
 * Deepest VMware key; equals passes every type check up to AppliancePK before the ids are
 * compared.
 */
public class VMwareVirtualCenterPK extends VMwareServerAppliancePK {

	private static final long serialVersionUID = 2009835902132130231L;

	public VMwareVirtualCenterPK() {
		super();
	}

	public VMwareVirtualCenterPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof VMwareVirtualCenterPK) {
			return super.equals(obj);
		}
		return false;
	}
}
