package com.cydavik.cc.bl.objects.persistable.nodeinterface.pk;

/**
 * Key of a PIQ proxy power control interface; a power strip or VM power key is never equal to it.
 */
public class PIQProxyPowerControlInterfacePK extends PowerControlInterfacePK {

	private static final long serialVersionUID = 874090171038799929L;

	public PIQProxyPowerControlInterfacePK() {
		super();
	}

	public PIQProxyPowerControlInterfacePK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof PIQProxyPowerControlInterfacePK) {
			return super.equals(obj);
		}
		return false;
	}
}
