package com.cydavik.cc.bl.objects.persistable.port.rilo.pk;

public class IloKVMPortPK extends RiloKVMPortPK {

	private static final long serialVersionUID = -5745247335864847981L;

	public IloKVMPortPK() {
		super();
	}

	public IloKVMPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		// A RiloKVMPortPK or RiloE2KVMPortPK with the same id fails here and stays unequal.
		if (obj instanceof IloKVMPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
