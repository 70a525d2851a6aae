package com.cydavik.cc.bl.objects.persistable.appliance.pk;

/**
 * Extends SNMPPduPK; equals checks this type, then SNMPPduPK, then the ids.
 */
public class PX2PK extends SNMPPduPK {

	private static final long serialVersionUID = 5017913079287078203L;

	public PX2PK() {
		super();
	}

	public PX2PK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof PX2PK) {
			return super.equals(obj);
		}
		return false;
	}
}
