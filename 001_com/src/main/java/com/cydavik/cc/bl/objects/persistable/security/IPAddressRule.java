/*
 * Represents an allowed network whose address and mask live entirely in an IPAddressRulePK, so the
 * key is the rule's only state. equals and hashCode delegate to that key, which lets two rules
 * built from the same address and mask compare equal. copyValuesFrom just takes the source's key.
 */
package com.cydavik.cc.bl.objects.persistable.security;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.security.pk.IPAddressRulePK;

/**
 * A network (address and mask, held in the key) from which port connections are allowed.
 */
public class IPAddressRule extends CCObject {

	private static final long serialVersionUID = 293400666277796602L;

	private IPAddressRulePK primaryKey;

	public IPAddressRule() {
	}

	public IPAddressRule(IPAddressRulePK primaryKey) {
		this.primaryKey = primaryKey;
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return this.primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// A key that is not an IPAddressRulePK throws ClassCastException, while null is stored
		// without error.
		this.primaryKey = (IPAddressRulePK) primaryKey;
	}

	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		if (!(object instanceof IPAddressRule)) {
			return;
		}
		IPAddressRule other = (IPAddressRule) object;
		if (other.primaryKey != null || copyNulls) {
			this.primaryKey = other.primaryKey;
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof IPAddressRule)) {
			return false;
		}
		IPAddressRule other = (IPAddressRule) obj;
		// A rule with a null key equals only itself; otherwise the key's address-and-mask
		// comparison decides.
		return this.primaryKey != null && this.primaryKey.equals(other.primaryKey);
	}

	@Override
	public int hashCode() {
		return this.primaryKey == null ? 0 : this.primaryKey.hashCode();
	}
}
