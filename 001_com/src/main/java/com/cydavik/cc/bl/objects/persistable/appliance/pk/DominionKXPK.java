package com.cydavik.cc.bl.objects.persistable.appliance.pk;

/**
 * Extends RDMAppliancePK; equals passes each parent's type check before comparing the ids.
 */
public class DominionKXPK extends RDMAppliancePK {

	private static final long serialVersionUID = -2419807170714738140L;

	public DominionKXPK() {
		super();
	}

	public DominionKXPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof DominionKXPK) {
			return super.equals(obj);
		}
		return false;
	}
}
