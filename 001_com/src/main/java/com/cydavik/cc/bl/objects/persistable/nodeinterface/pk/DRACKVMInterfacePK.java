package com.cydavik.cc.bl.objects.persistable.nodeinterface.pk;

/**
 * Adds no fields, and hashCode is inherited unchanged, so id 5 hashes to 5 as in InterfacePK.
 */
public class DRACKVMInterfacePK extends InBandKVMInterfacePK {

	private static final long serialVersionUID = 4201873259594437112L;

	public DRACKVMInterfacePK() {
		super();
	}

	public DRACKVMInterfacePK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof DRACKVMInterfacePK) {
			// The parent key types recheck their own types before InterfacePK compares the ids.
			return super.equals(obj);
		}
		return false;
	}
}
