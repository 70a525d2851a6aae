package com.cydavik.cc.bl.objects.persistable.nodeinterface.pk;

/**
 * Key of a UCS KVM interface; a RILO or RSA KVM key is never equal to it.
 */
public class UCSKVMInterfacePK extends InBandKVMInterfacePK {

	private static final long serialVersionUID = 3754838750345650810L;

	public UCSKVMInterfacePK() {
		super();
	}

	public UCSKVMInterfacePK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof UCSKVMInterfacePK) {
			return super.equals(obj);
		}
		return false;
	}
}
