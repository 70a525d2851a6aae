package com.cydavik.cc.bl.objects.persistable.nodeinterface.pk;

/**
 * Adds no fields of its own. Only equals is narrowed, to this key type and its subclasses.
 */
public class ERICKVMInterfacePK extends OutOfBandInterfacePK {

	private static final long serialVersionUID = 139751322887302195L;

	public ERICKVMInterfacePK() {
		super();
	}

	public ERICKVMInterfacePK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof ERICKVMInterfacePK) {
			// Defers to the parent key's equals once this type check passes.
			return super.equals(obj);
		}
		return false;
	}
}
