package com.cydavik.cc.bl.objects.persistable.nodeinterface.pk;

/**
 * Key of an RSA KVM interface; a RILO or UCS KVM key is never equal to it.
 */
public class RSAKVMInterfacePK extends InBandKVMInterfacePK {

	private static final long serialVersionUID = 9030537462466663404L;

	public RSAKVMInterfacePK() {
		super();
	}

	public RSAKVMInterfacePK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof RSAKVMInterfacePK) {
			return super.equals(obj);
		}
		return false;
	}
}
