package com.cydavik.cc.bl.objects.persistable.nodeinterface.pk;

/**
 * Key of a serial interface; a KVM or VMKVM interface key is never equal to it.
 */
public class SerialInterfacePK extends OutOfBandInterfacePK {

	private static final long serialVersionUID = -6455871221704818651L;

	public SerialInterfacePK() {
		super();
	}

	public SerialInterfacePK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof SerialInterfacePK) {
			return super.equals(obj);
		}
		return false;
	}
}
