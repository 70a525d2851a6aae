package com.cydavik.cc.bl.objects.persistable.appliance.pk;

/**
 * Parent of PX2PK and ServerTechPduPK; it adds only a type check before comparing the ids.
 */
public class SNMPPduPK extends AppliancePK {

	private static final long serialVersionUID = -7515778498907313221L;

	public SNMPPduPK() {
		super();
	}

	public SNMPPduPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof SNMPPduPK) {
			return super.equals(obj);
		}
		return false;
	}
}
