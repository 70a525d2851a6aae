package com.cydavik.cc.bl.objects.persistable.port.dominionkx2.pk;

public class DominionKX4_101OutletPortPK extends DominionKX3OutletPortPK {

	private static final long serialVersionUID = 8112049667301524786L;

	public DominionKX4_101OutletPortPK() {
		super();
	}

	public DominionKX4_101OutletPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		// instanceof is false for null, so equals(null) returns false here.
		if (obj instanceof DominionKX4_101OutletPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
