package com.cydavik.cc.bl.objects.persistable.appliance.pk;

/**
 * Extends RDMAppliancePK; equals passes each parent's type check before comparing the ids.
 */
public class DominionViXPK extends RDMAppliancePK {

	private static final long serialVersionUID = 1148428524337707545L;

	public DominionViXPK() {
		super();
	}

	public DominionViXPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof DominionViXPK) {
			return super.equals(obj);
		}
		return false;
	}
}
