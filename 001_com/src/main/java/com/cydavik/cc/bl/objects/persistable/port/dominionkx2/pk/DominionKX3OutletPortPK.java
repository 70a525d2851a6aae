package com.cydavik.cc.bl.objects.persistable.port.dominionkx2.pk;

public class DominionKX3OutletPortPK extends DominionKX2OutletPortPK {

	private static final long serialVersionUID = -2740359442153120695L;

	public DominionKX3OutletPortPK() {
		super();
	}

	public DominionKX3OutletPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		// Also false for null; DominionKX4_101OutletPortPK, a subclass, passes and reaches the
		// parent comparison.
		if (obj instanceof DominionKX3OutletPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
