package com.cydavik.cc.bl.objects.persistable.nodeinterface.pk;

/**
 * Key of a RILO KVM interface; an RSA or UCS KVM key is never equal to it.
 */
public class RILOKVMInterfacePK extends InBandKVMInterfacePK {

	private static final long serialVersionUID = 5158986697220726470L;

	public RILOKVMInterfacePK() {
		super();
	}

	public RILOKVMInterfacePK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof RILOKVMInterfacePK) {
			return super.equals(obj);
		}
		return false;
	}
}
