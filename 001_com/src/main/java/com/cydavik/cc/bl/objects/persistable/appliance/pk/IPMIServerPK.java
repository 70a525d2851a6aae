package com.cydavik.cc.bl.objects.persistable.appliance.pk;

/**
 * Id handling and printing come from AppliancePK, so id 5 prints as "IPMIServerPK : 5".
 */
public class IPMIServerPK extends AppliancePK {

	private static final long serialVersionUID = -9100754598388761109L;

	public IPMIServerPK() {
		super();
	}

	public IPMIServerPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof IPMIServerPK) {
			return super.equals(obj);
		}
		return false;
	}
}
