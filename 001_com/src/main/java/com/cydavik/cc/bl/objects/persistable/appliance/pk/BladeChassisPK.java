package com.cydavik.cc.bl.objects.persistable.appliance.pk;

/**
 * Id handling and printing come from AppliancePK, so id 5 prints as "BladeChassisPK : 5".
 */
public class BladeChassisPK extends AppliancePK {

	private static final long serialVersionUID = -8809841704569481132L;

	public BladeChassisPK() {
		super();
	}

	public BladeChassisPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof BladeChassisPK) {
			return super.equals(obj);
		}
		return false;
	}
}
