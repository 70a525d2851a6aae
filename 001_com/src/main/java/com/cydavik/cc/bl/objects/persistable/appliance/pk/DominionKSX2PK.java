package com.cydavik.cc.bl.objects.persistable.appliance.pk;

/**
 * Extends RDMAppliancePK; equals passes each parent's type check before comparing the ids.
 */
public class DominionKSX2PK extends RDMAppliancePK {

	private static final long serialVersionUID = 4111507105656519845L;

	public DominionKSX2PK() {
		super();
	}

	public DominionKSX2PK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof DominionKSX2PK) {
			return super.equals(obj);
		}
		return false;
	}
}
