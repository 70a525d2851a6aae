package com.cydavik.cc.bl.objects.persistable.port;

/**
 * Key of an RDM outlet port; it holds only the id passed up to OutletPortPK.
 */
public class RDMOutletPortPK extends OutletPortPK {

	private static final long serialVersionUID = -8435802817862955470L;

	public RDMOutletPortPK() {
		super();
	}

	public RDMOutletPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof RDMOutletPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
