/*
 * Extends the inherited port key with a nullable Integer subID, which must also match for two keys
 * to be equal.
 */
package com.cydavik.cc.bl.objects.persistable.port.virtualization.pk;

import com.cydavik.cc.bl.objects.persistable.port.KVMPortPK;

public class VMKVMPortPK extends KVMPortPK {

	private static final long serialVersionUID = -4978610654318778554L;
	protected Integer subID;

	public VMKVMPortPK() {
		super();
	}

	public VMKVMPortPK(Integer id) {
		super(id);
	}

	public Integer getSubID() {
		return subID;
	}

	public void setSubID(Integer subID) {
		this.subID = subID;
	}

	/**
	 * Equal only when the other object is this type, this subID is non-null and equal to the
	 * other's, and the inherited check passes; a null subID on this key makes the result false.
	 */
	public boolean equals(Object obj) {
		boolean ret = false;
		if (obj != null && obj instanceof VMKVMPortPK) {
			if (subID != null) {
				ret = super.equals(obj) && subID.equals(((VMKVMPortPK)obj).subID);
			} else {
				ret = false;
			}
		} else {
			ret = false;
		}
		return ret;		
    }
}
