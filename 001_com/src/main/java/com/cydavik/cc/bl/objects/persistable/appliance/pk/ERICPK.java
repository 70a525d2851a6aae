package com.cydavik.cc.bl.objects.persistable.appliance.pk;

/**
 * Extends RDMAppliancePK; equals passes each parent's type check before comparing the ids.
 */
public class ERICPK extends RDMAppliancePK {

	private static final long serialVersionUID = 3486175820400905799L;

	public ERICPK() {
		super();
	}

	public ERICPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof ERICPK) {
			return super.equals(obj);
		}
		return false;
	}
}
