package com.cydavik.cc.bl.objects.persistable.appliance.pk;

/**
 * Extends RDMAppliancePK; equals passes each parent's type check before comparing the ids.
 */
public class DominionSX2PK extends RDMAppliancePK {

	private static final long serialVersionUID = 4832954517242281574L;

	public DominionSX2PK() {
		super();
	}

	public DominionSX2PK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof DominionSX2PK) {
			return super.equals(obj);
		}
		return false;
	}
}
