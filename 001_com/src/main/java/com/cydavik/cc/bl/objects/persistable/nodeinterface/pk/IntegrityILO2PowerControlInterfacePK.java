package com.cydavik.cc.bl.objects.persistable.nodeinterface.pk;

/**
 * Adds no fields of its own. Only equals is narrowed, to this key type and its subclasses.
 */
public class IntegrityILO2PowerControlInterfacePK extends InBandPowerControlInterfacePK {

	private static final long serialVersionUID = 4303761555357951892L;

	public IntegrityILO2PowerControlInterfacePK() {
		super();
	}

	public IntegrityILO2PowerControlInterfacePK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof IntegrityILO2PowerControlInterfacePK) {
			// Defers to the parent key's equals once this type check passes.
			return super.equals(obj);
		}
		return false;
	}
}
