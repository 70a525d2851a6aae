package com.cydavik.cc.bl.objects.persistable.nodeinterface.pk;

/**
 * Key of an RSA power control interface; a RILO power control key is never equal to it.
 */
public class RSAPowerControlInterfacePK extends InBandPowerControlInterfacePK {

	private static final long serialVersionUID = -715774951915060626L;

	public RSAPowerControlInterfacePK() {
		super();
	}

	public RSAPowerControlInterfacePK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof RSAPowerControlInterfacePK) {
			return super.equals(obj);
		}
		return false;
	}
}
