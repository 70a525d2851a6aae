package com.cydavik.cc.bl.objects.persistable.nodeinterface.pk;

/**
 * Key of a VM power interface; a PIQ proxy or power strip key is never equal to it.
 */
public class VMPowerInterfacePK extends PowerControlInterfacePK {

	private static final long serialVersionUID = -2023314869418814394L;

	public VMPowerInterfacePK() {
		super();
	}

	public VMPowerInterfacePK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof VMPowerInterfacePK) {
			return super.equals(obj);
		}
		return false;
	}
}
