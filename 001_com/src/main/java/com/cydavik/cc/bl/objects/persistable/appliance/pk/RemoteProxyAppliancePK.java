package com.cydavik.cc.bl.objects.persistable.appliance.pk;

/**
 * Parent of PowerIQPK; it adds only a type check before AppliancePK compares the ids.
 */
public class RemoteProxyAppliancePK extends AppliancePK {

	private static final long serialVersionUID = -435151406062423015L;

	public RemoteProxyAppliancePK() {
		super();
	}

	public RemoteProxyAppliancePK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof RemoteProxyAppliancePK) {
			return super.equals(obj);
		}
		return false;
	}
}
