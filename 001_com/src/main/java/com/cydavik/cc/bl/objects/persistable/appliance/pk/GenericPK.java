package com.cydavik.cc.bl.objects.persistable.appliance.pk;

/**
 * Id handling and printing come from AppliancePK, so id 5 prints as "GenericPK : 5".
 */
public class GenericPK extends AppliancePK {

	private static final long serialVersionUID = -3129490609374148342L;

	public GenericPK() {
		super();
	}

	public GenericPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof GenericPK) {
			return super.equals(obj);
		}
		return false;
	}
}
