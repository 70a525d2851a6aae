package com.cydavik.cc.bl.objects.persistable.appliance.pk;

/**
 * Extends SNMPPduPK; equals checks this type, then SNMPPduPK, then AppliancePK compares the ids.
 */
public class ServerTechPduPK extends SNMPPduPK {

	private static final long serialVersionUID = -2283951242030481259L;

	public ServerTechPduPK() {
		super();
	}

	public ServerTechPduPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof ServerTechPduPK) {
			return super.equals(obj);
		}
		return false;
	}
}
