package com.cydavik.cc.bl.objects.persistable.nodeinterface.pk;

/**
 * Key of a VMKVM interface; it extends OutOfBandInterfacePK, not InBandKVMInterfacePK.
 */
public class VMKVMInterfacePK extends OutOfBandInterfacePK {

	private static final long serialVersionUID = -3304655074809157573L;

	public VMKVMInterfacePK() {
		super();
	}

	public VMKVMInterfacePK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof VMKVMInterfacePK) {
			return super.equals(obj);
		}
		return false;
	}
}
