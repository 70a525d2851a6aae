/*
 * Extends the power supply port key with a nullable Integer subID, which equals compares together
 * with the inherited key fields.
 */
package com.cydavik.cc.bl.objects.persistable.port.virtualization.pk;

import com.cydavik.cc.bl.objects.persistable.port.powersupply.pk.PowerSupplyPortPK;

public class VirtualPowerSupplyPortPK extends PowerSupplyPortPK {
	
	private static final long serialVersionUID = 8052318492194283524L;
	protected Integer subID;

	public VirtualPowerSupplyPortPK() {
		super();
	}

	public VirtualPowerSupplyPortPK(Integer id) {
		super(id);
	}

	public Integer getSubID() {
		return subID;
	}

	public void setSubID(Integer subID) {
		this.subID = subID;
	}

	/**
	 * Both the subID and the inherited check must agree, and the other object must be this type.
	 * When this key's subID is null the result is false for every argument.
	 */
	public boolean equals(Object obj) {
		boolean ret = false;
		if (obj != null && obj instanceof VirtualPowerSupplyPortPK) {
			if (subID != null) {
				ret = super.equals(obj) && subID.equals(((VirtualPowerSupplyPortPK)obj).subID);
			} else {
				ret = false;
			}
		} else {
			ret = false;
		}
		return ret;		
    }
}
