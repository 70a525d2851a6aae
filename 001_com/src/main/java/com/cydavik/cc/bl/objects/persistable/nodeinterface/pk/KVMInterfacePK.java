package com.cydavik.cc.bl.objects.persistable.nodeinterface.pk;

/**
 * Key of a KVM interface; it extends OutOfBandInterfacePK and passes its id up to it.
 */
public class KVMInterfacePK extends OutOfBandInterfacePK {

	private static final long serialVersionUID = -1533687379320162040L;

	public KVMInterfacePK() {
		super();
	}

	public KVMInterfacePK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof KVMInterfacePK) {
			return super.equals(obj);
		}
		return false;
	}
}
