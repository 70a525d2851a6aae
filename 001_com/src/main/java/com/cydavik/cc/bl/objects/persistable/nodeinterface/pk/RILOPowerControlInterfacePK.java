package com.cydavik.cc.bl.objects.persistable.nodeinterface.pk;

/**
 * Key of a RILO power control interface; an RSA power control key is never equal to it.
 */
public class RILOPowerControlInterfacePK extends InBandPowerControlInterfacePK {

	private static final long serialVersionUID = 2084510137220939826L;

	public RILOPowerControlInterfacePK() {
		super();
	}

	public RILOPowerControlInterfacePK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof RILOPowerControlInterfacePK) {
			return super.equals(obj);
		}
		return false;
	}
}
