package com.cydavik.cc.bl.objects.persistable.appliance.pk;

/**
 * Extends RemoteProxyAppliancePK; equals checks this type, then that one, then the ids.
 */
public class PowerIQPK extends RemoteProxyAppliancePK {

	private static final long serialVersionUID = -3872439142069489111L;

	public PowerIQPK() {
		super();
	}

	public PowerIQPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof PowerIQPK) {
			return super.equals(obj);
		}
		return false;
	}
}
