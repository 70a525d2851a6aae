package com.cydavik.cc.bl.objects.persistable.appliance.pk;

/**
 * Id handling and printing come from AppliancePK, so id 5 prints as "PowerStripPK : 5".
 */
public class PowerStripPK extends AppliancePK {

	private static final long serialVersionUID = 8473795587307504287L;

	public PowerStripPK() {
		super();
	}

	public PowerStripPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof PowerStripPK) {
			return super.equals(obj);
		}
		return false;
	}
}
