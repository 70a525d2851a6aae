package com.cydavik.cc.bl.objects.persistable.nodeinterface.pk;

/**
 * Parent of the KVM, serial and VMKVM interface keys, each narrowing equals to its own type.
 */
public class OutOfBandInterfacePK extends ApplicationInterfacePK {

	private static final long serialVersionUID = -3848133167617106582L;

	public OutOfBandInterfacePK() {
		super();
	}

	public OutOfBandInterfacePK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof OutOfBandInterfacePK) {
			return super.equals(obj);
		}
		return false;
	}
}
