package com.cydavik.cc.bl.objects.persistable.appliance.pk;

/**
 * Extends RDMAppliancePK; id 9 prints as "DominionSXRDMPK : 9" through the inherited toString.
 */
public class DominionSXRDMPK extends RDMAppliancePK {

	private static final long serialVersionUID = 3617217717338103043L;

	public DominionSXRDMPK() {
		super();
	}

	public DominionSXRDMPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof DominionSXRDMPK) {
			return super.equals(obj);
		}
		return false;
	}
}
