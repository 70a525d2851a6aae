package com.cydavik.cc.bl.objects.persistable.appliance.pk;

/**
 * Id handling and printing come from AppliancePK, so id 5 prints as "DominionSXPK : 5".
 */
public class DominionSXPK extends AppliancePK {

	private static final long serialVersionUID = -4819900592716276488L;

	public DominionSXPK() {
		super();
	}

	public DominionSXPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof DominionSXPK) {
			return super.equals(obj);
		}
		return false;
	}
}
