package com.cydavik.cc.bl.objects.persistable.port;

/**
 * Key of an outlet port; RDMOutletPortPK extends it and narrows equals to its own type.
 */
public class OutletPortPK extends PortPK {

	private static final long serialVersionUID = 3277787822378670477L;

	public OutletPortPK() {
		super();
	}

	public OutletPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof OutletPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
