package com.cydavik.cc.bl.objects.persistable.nodeinterface.pk;

/**
 * Adds no fields, and hashCode is inherited unchanged, so id 5 hashes to 5 as in InterfacePK.
 */
public class IntegrityILO2KVMInterfacePK extends InBandKVMInterfacePK {

	private static final long serialVersionUID = 1380143138856652337L;

	public IntegrityILO2KVMInterfacePK() {
		super();
	}

	public IntegrityILO2KVMInterfacePK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof IntegrityILO2KVMInterfacePK) {
			// InBandKVMInterfacePK and ApplicationInterfacePK recheck their types before
			// InterfacePK compares ids.
			return super.equals(obj);
		}
		return false;
	}
}
