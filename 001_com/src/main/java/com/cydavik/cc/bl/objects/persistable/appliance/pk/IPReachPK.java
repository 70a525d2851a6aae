package com.cydavik.cc.bl.objects.persistable.appliance.pk;

/**
 * Extends RDMAppliancePK; equals passes each parent's type check before comparing the ids.
 */
public class IPReachPK extends RDMAppliancePK {

	private static final long serialVersionUID = -2188864038239604245L;

	public IPReachPK() {
		super();
	}

	public IPReachPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof IPReachPK) {
			return super.equals(obj);
		}
		return false;
	}
}
