package com.cydavik.cc.bl.objects.persistable.appliance.pk;

/**
 * Id handling and printing come from AppliancePK, so id 5 prints as "RiloPK : 5".
 */
public class RiloPK extends AppliancePK {

	private static final long serialVersionUID = 4272800660756489870L;

	public RiloPK() {
		super();
	}

	public RiloPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof RiloPK) {
			return super.equals(obj);
		}
		return false;
	}
}
