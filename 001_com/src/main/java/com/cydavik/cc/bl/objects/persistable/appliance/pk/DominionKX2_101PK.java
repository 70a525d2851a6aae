package com.cydavik.cc.bl.objects.persistable.appliance.pk;

/**
 * Extends RDMAppliancePK; id 9 prints as "DominionKX2_101PK : 9" through the inherited toString.
 */
public class DominionKX2_101PK extends RDMAppliancePK {

	private static final long serialVersionUID = 8074840140922481861L;

	public DominionKX2_101PK() {
		super();
	}

	public DominionKX2_101PK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof DominionKX2_101PK) {
			return super.equals(obj);
		}
		return false;
	}
}
