package com.cydavik.cc.bl.objects.persistable.appliance.pk;

/**
 * Extends RDMAppliancePK; equals passes each parent's type check before comparing the ids.
 */
public class DominionKSXPK extends RDMAppliancePK {

	private static final long serialVersionUID = -6534199073377290797L;

	public DominionKSXPK() {
		super();
	}

	public DominionKSXPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof DominionKSXPK) {
			return super.equals(obj);
		}
		return false;
	}
}
