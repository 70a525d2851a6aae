package com.cydavik.cc.bl.objects.persistable.port.dominionkx2.pk;

public class DominionKX4_101KVMPortPK extends DominionKX3KVMPortPK {

	private static final long serialVersionUID = -313374596447479775L;

	public DominionKX4_101KVMPortPK() {
		super();
	}

	public DominionKX4_101KVMPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		// False for null, and for a DominionKX2_101KVMPortPK, which sits in a separate branch
		// under RDMKVMPortPK.
		if (obj instanceof DominionKX4_101KVMPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
