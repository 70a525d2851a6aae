package com.cydavik.cc.bl.objects.persistable.appliance.pk;

/**
 * Id handling and printing come from AppliancePK, so id 3 prints as "DsamPK : 3".
 */
public class DsamPK extends AppliancePK {

	private static final long serialVersionUID = -4853710361129881553L;

	public DsamPK() {
		super();
	}

	public DsamPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof DsamPK) {
			return super.equals(obj);
		}
		return false;
	}
}
