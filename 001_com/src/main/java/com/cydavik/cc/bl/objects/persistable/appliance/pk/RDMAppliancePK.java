package com.cydavik.cc.bl.objects.persistable.appliance.pk;

/**
 * Parent of the RDM device keys; it adds only a type check before AppliancePK compares ids.
 */
public class RDMAppliancePK extends AppliancePK {

	private static final long serialVersionUID = -9058085810919520581L;

	public RDMAppliancePK() {
		super();
	}

	public RDMAppliancePK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof RDMAppliancePK) {
			return super.equals(obj);
		}
		return false;
	}
}
