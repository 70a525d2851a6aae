package com.cydavik.cc.bl.objects.persistable.port.dominionkx2.pk;

public class DominionKX3KVMPortPK extends DominionKX2KVMPortPK {

	private static final long serialVersionUID = -7383192527400357933L;

	public DominionKX3KVMPortPK() {
		super();
	}

	public DominionKX3KVMPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		// Rejects a plain DominionKX2KVMPortPK; a DominionKX4_101KVMPortPK passes as a subclass.
		if (obj instanceof DominionKX3KVMPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
