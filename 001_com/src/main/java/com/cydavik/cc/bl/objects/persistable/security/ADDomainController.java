/*
 * Holds one domain controller belonging to an Active Directory module: the owning module's key, a
 * host name, a raw collection of addresses, and the priority and weight numbers. The key is typed
 * only as CCObjectPK, so setPrimaryKey accepts any key class without a cast. copyValuesFrom merges
 * another controller's fields into this one. No equals or hashCode is declared here.
 */
package com.cydavik.cc.bl.objects.persistable.security;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.security.pk.JaasPolicyModulePK;
import java.util.Collection;

/**
 * A domain controller of an Active Directory module, with its DNS priority and weight.
 */
public class ADDomainController extends CCObject {

	private static final long serialVersionUID = -431357067888718595L;

	private CCObjectPK primaryKey;
	/**
	 * The key of the module this controller belongs to, which is separate from the controller's
	 * own key.
	 */
	private JaasPolicyModulePK adModulePK;
	private String hostname;
	/**
	 * A raw Collection with no element type, stored by reference; the setter and copyValuesFrom
	 * both share the caller's instance rather than copying it.
	 */
	private Collection ipAddresses;
	private Integer priority;
	private Integer weight;

	public ADDomainController() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return this.primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// No cast is applied here, unlike the classes with typed keys, so any CCObjectPK or null
		// is stored.
		this.primaryKey = primaryKey;
	}

	public JaasPolicyModulePK getAdModulePK() {
		return this.adModulePK;
	}

	public void setAdModulePK(JaasPolicyModulePK adModulePK) {
		this.adModulePK = adModulePK;
	}

	public String getHostname() {
		return this.hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public Collection getIpAddresses() {
		return this.ipAddresses;
	}

	public void setIpAddresses(Collection ipAddresses) {
		this.ipAddresses = ipAddresses;
	}

	public Integer getPriority() {
		return this.priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public Integer getWeight() {
		return this.weight;
	}

	public void setWeight(Integer weight) {
		this.weight = weight;
	}

	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		if (!(object instanceof ADDomainController)) {
			return;
		}
		ADDomainController other = (ADDomainController) object;
		if (other.primaryKey != null || copyNulls) {
			this.primaryKey = other.primaryKey;
		}
		if (other.adModulePK != null || copyNulls) {
			this.adModulePK = other.adModulePK;
		}
		if (other.hostname != null || copyNulls) {
			this.hostname = other.hostname;
		}
		if (other.ipAddresses != null || copyNulls) {
			this.ipAddresses = other.ipAddresses;
		}
		if (other.priority != null || copyNulls) {
			this.priority = other.priority;
		}
		if (other.weight != null || copyNulls) {
			this.weight = other.weight;
		}
	}
}
