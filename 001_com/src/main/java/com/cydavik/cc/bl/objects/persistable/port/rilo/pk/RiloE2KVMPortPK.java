package com.cydavik.cc.bl.objects.persistable.port.rilo.pk;

public class RiloE2KVMPortPK extends RiloKVMPortPK {

	private static final long serialVersionUID = -5018370088139231777L;

	public RiloE2KVMPortPK() {
		super();
	}

	public RiloE2KVMPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		// An IloKVMPortPK or plain RiloKVMPortPK with the same id returns false here.
		if (obj instanceof RiloE2KVMPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
