package com.cydavik.cc.bl.objects.persistable.nodeinterface.pk;

/**
 * Adds no fields, and hashCode is inherited unchanged, so id 5 hashes to 5 as in InterfacePK.
 */
public class InBandInterfacePK extends ApplicationInterfacePK {

	private static final long serialVersionUID = -6188292989588894512L;

	public InBandInterfacePK() {
		super();
	}

	public InBandInterfacePK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof InBandInterfacePK) {
			// ApplicationInterfacePK and InterfacePK recheck their types, and then the ids decide.
			return super.equals(obj);
		}
		return false;
	}
}
