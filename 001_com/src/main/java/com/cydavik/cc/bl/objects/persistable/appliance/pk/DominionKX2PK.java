package com.cydavik.cc.bl.objects.persistable.appliance.pk;

/**
 * Extends RDMAppliancePK; equals passes each parent's type check before comparing the ids.
 */
public class DominionKX2PK extends RDMAppliancePK {

	private static final long serialVersionUID = -1960272213928984931L;

	public DominionKX2PK() {
		super();
	}

	public DominionKX2PK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof DominionKX2PK) {
			return super.equals(obj);
		}
		return false;
	}
}
