package com.cydavik.cc.bl.objects.persistable.nodeinterface.pk;

/**
 * Adds no fields, and hashCode is inherited unchanged, so id 5 hashes to 5 as in InterfacePK.
 */
public class ApplicationInterfacePK extends InterfacePK {

	private static final long serialVersionUID = -7941866767847257775L;

	public ApplicationInterfacePK() {
		super();
	}

	public ApplicationInterfacePK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof ApplicationInterfacePK) {
			// InterfacePK then compares the ids. Two keys of this type with null ids are equal.
			return super.equals(obj);
		}
		return false;
	}
}
