package com.cydavik.cc.bl.objects.persistable.appliance.pk;

/**
 * Extends RDMAppliancePK and is itself extended by DominionKX4_101PK; ids are compared in
 * AppliancePK.
 */
public class DominionKX3PK extends RDMAppliancePK {

	private static final long serialVersionUID = 8179982214038917099L;

	public DominionKX3PK() {
		super();
	}

	public DominionKX3PK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof DominionKX3PK) {
			return super.equals(obj);
		}
		return false;
	}
}
