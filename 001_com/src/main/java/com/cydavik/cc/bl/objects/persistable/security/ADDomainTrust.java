/*
 * Holds one trust link from an Active Directory module to a partner module, given by the partner's
 * key and name, an integer direction and a transitive flag. The key is a plain CCObjectPK with no
 * cast. copyValuesFrom merges a source trust into this one, but the primitive transitive flag is
 * handled differently from the nullable fields.
 */
package com.cydavik.cc.bl.objects.persistable.security;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.security.pk.JaasPolicyModulePK;

/**
 * A trust between Active Directory domains: partner module, direction and whether it is transitive.
 */
public class ADDomainTrust extends CCObject {

	private static final long serialVersionUID = -304357195005555485L;

	private CCObjectPK primaryKey;
	/**
	 * The partner's module key; the name next to it is stored separately and is not derived from
	 * this key.
	 */
	private JaasPolicyModulePK trustPartnerID;
	private String trustPartnerName;
	private Integer direction;
	private boolean transitive;

	public ADDomainTrust() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return this.primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		this.primaryKey = primaryKey;
	}

	public JaasPolicyModulePK getTrustPartnerID() {
		return this.trustPartnerID;
	}

	public void setTrustPartnerID(JaasPolicyModulePK trustPartnerID) {
		this.trustPartnerID = trustPartnerID;
	}

	public String getTrustPartnerName() {
		return this.trustPartnerName;
	}

	public void setTrustPartnerName(String trustPartnerName) {
		this.trustPartnerName = trustPartnerName;
	}

	public Integer getDirection() {
		return this.direction;
	}

	public void setDirection(Integer direction) {
		this.direction = direction;
	}

	public boolean isTransitive() {
		return this.transitive;
	}

	public void setTransitive(boolean transitive) {
		this.transitive = transitive;
	}

	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		if (!(object instanceof ADDomainTrust)) {
			return;
		}
		ADDomainTrust other = (ADDomainTrust) object;
		// Each nullable field is copied when the source value is set, or unconditionally when
		// copyNulls is true.
		if (other.primaryKey != null || copyNulls) {
			this.primaryKey = other.primaryKey;
		}
		if (other.trustPartnerID != null || copyNulls) {
			this.trustPartnerID = other.trustPartnerID;
		}
		if (other.trustPartnerName != null || copyNulls) {
			this.trustPartnerName = other.trustPartnerName;
		}
		if (other.direction != null || copyNulls) {
			this.direction = other.direction;
		}
		// A primitive cannot be null, so transitive is always overwritten. Example: with copyNulls
		// false, a source with only direction set still resets transitive here to the source's
		// false.
		this.transitive = other.transitive;
	}
}
