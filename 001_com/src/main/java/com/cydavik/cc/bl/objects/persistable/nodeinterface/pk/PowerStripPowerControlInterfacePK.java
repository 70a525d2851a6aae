package com.cydavik.cc.bl.objects.persistable.nodeinterface.pk;

/**
 * Key of a power strip power control interface; a PIQ proxy or VM power key is never equal to it.
 */
public class PowerStripPowerControlInterfacePK extends PowerControlInterfacePK {

	private static final long serialVersionUID = -5895845012846950115L;

	public PowerStripPowerControlInterfacePK() {
		super();
	}

	public PowerStripPowerControlInterfacePK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof PowerStripPowerControlInterfacePK) {
			return super.equals(obj);
		}
		return false;
	}
}
