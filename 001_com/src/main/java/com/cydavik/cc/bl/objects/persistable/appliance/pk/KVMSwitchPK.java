package com.cydavik.cc.bl.objects.persistable.appliance.pk;

/**
 * Extends BladeChassisPK, so equals checks this type, then BladeChassisPK, then AppliancePK
 * compares ids.
 */
public class KVMSwitchPK extends BladeChassisPK {

	private static final long serialVersionUID = -5117476564729063129L;

	public KVMSwitchPK() {
		super();
	}

	public KVMSwitchPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof KVMSwitchPK) {
			return super.equals(obj);
		}
		return false;
	}
}
