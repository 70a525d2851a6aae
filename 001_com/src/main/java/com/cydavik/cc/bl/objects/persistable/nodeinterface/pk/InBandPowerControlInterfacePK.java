package com.cydavik.cc.bl.objects.persistable.nodeinterface.pk;

/**
 * Adds no fields of its own. Only equals is narrowed, to this key type and its subclasses.
 */
public class InBandPowerControlInterfacePK extends PowerControlInterfacePK {

	private static final long serialVersionUID = -2024639268778302403L;

	public InBandPowerControlInterfacePK() {
		super();
	}

	public InBandPowerControlInterfacePK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof InBandPowerControlInterfacePK) {
			// Defers to the parent key's equals once this type check passes.
			return super.equals(obj);
		}
		return false;
	}
}
