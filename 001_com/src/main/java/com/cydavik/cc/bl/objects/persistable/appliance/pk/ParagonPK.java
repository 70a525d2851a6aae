package com.cydavik.cc.bl.objects.persistable.appliance.pk;

/**
 * Extends RDMAppliancePK; equals passes each parent's type check before comparing the ids.
 */
public class ParagonPK extends RDMAppliancePK {

	private static final long serialVersionUID = -8682417280464928471L;

	public ParagonPK() {
		super();
	}

	public ParagonPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof ParagonPK) {
			return super.equals(obj);
		}
		return false;
	}
}
