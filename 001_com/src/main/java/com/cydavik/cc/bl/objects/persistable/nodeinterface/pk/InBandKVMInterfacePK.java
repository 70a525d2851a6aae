package com.cydavik.cc.bl.objects.persistable.nodeinterface.pk;

/**
 * Adds no fields, and hashCode is inherited unchanged, so id 5 hashes to 5 as in InterfacePK.
 */
public class InBandKVMInterfacePK extends ApplicationInterfacePK {

	private static final long serialVersionUID = 3124650749171732554L;

	public InBandKVMInterfacePK() {
		super();
	}

	public InBandKVMInterfacePK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof InBandKVMInterfacePK) {
			// ApplicationInterfacePK and InterfacePK recheck their types, and then the ids decide.
			return super.equals(obj);
		}
		return false;
	}
}
