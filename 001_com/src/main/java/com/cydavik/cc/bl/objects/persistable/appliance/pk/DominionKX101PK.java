package com.cydavik.cc.bl.objects.persistable.appliance.pk;

/**
 * Extends RDMAppliancePK; id 9 prints as "DominionKX101PK : 9" through the inherited toString.
 */
public class DominionKX101PK extends RDMAppliancePK {

	private static final long serialVersionUID = -4609162347548020838L;

	public DominionKX101PK() {
		super();
	}

	public DominionKX101PK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof DominionKX101PK) {
			return super.equals(obj);
		}
		return false;
	}
}
