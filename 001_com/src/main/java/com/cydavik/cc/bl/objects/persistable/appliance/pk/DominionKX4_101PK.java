package com.cydavik.cc.bl.objects.persistable.appliance.pk;

/**
 * Extends DominionKX3PK, so equals checks this type, then KX3, RDM and AppliancePK before
 * comparing ids.
 */
public class DominionKX4_101PK extends DominionKX3PK {

	private static final long serialVersionUID = -5594735225476822210L;

	public DominionKX4_101PK() {
		super();
	}

	public DominionKX4_101PK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof DominionKX4_101PK) {
			return super.equals(obj);
		}
		return false;
	}
}
