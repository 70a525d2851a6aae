package com.cydavik.cc.bl.objects.persistable.appliance.pk;

/**
 * Id handling and printing come from AppliancePK, so id 5 prints as "DominionPXPK : 5".
 */
public class DominionPXPK extends AppliancePK {

	private static final long serialVersionUID = 9093310648800701793L;

	public DominionPXPK() {
		super();
	}

	public DominionPXPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof DominionPXPK) {
			return super.equals(obj);
		}
		return false;
	}
}
