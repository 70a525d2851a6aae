package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.CCObject;

/**
 * PowerIQ appliance.
 *
 */
public class PowerIQ extends RemoteProxyAppliance {
	
	private static final long serialVersionUID = -6867284934051879070L;

	/**
	 * The search filter for the IT devices taken from Power IQ: field, operator and value.
	 */
	private String field;
	private String operator;
	private String value;

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public void copyValuesFrom(CCObject objIn, boolean copyNulls) {
		super.copyValuesFrom(objIn, copyNulls);
		if (!(objIn instanceof PowerIQ)) {
			return;
		}
		PowerIQ src = (PowerIQ) objIn;
		if (src.field != null || copyNulls) {
			this.field = src.field;
		}
		if (src.operator != null || copyNulls) {
			this.operator = src.operator;
		}
		if (src.value != null || copyNulls) {
			this.value = src.value;
		}
	}

	/**
	 * Returns the protocol for this appliance.
	 */ 
	@Override
	public String getProtocol() {
		
		// A null protocol falls back to https.
		return protocol == null ? "https" : protocol;
	}
	
	/** 
	 * Return the port number to be used when talking to this appliance
	 */
	@Override
	public Integer getTcpPortNumber() {
		// The default port 443 is used when no port is configured.
		return tcpPortNumber == null ? new Integer(443) : tcpPortNumber;
	}

	/**
	 * Null-safe equality check.
	 * @return true if references are equal or first is not null and first equals second.
	 *         returns false otherwise
	 */
	protected boolean equals(Object first, Object second) {
		// Covers two nulls as equal; a null first against a non-null second is unequal.
		if(first == second)
			return true;
		if(first != null && first.equals(second)) 
			return true;
		return false;
	}
	
	public boolean isEqualTo(Object obj) {		
		if(!(obj instanceof PowerIQ))
			return false;

		// The parent equals runs first, so any rule it applies must also hold before the field
		// comparisons below count.
		if (!super.equals(obj))
			return false;

		PowerIQ piq = (PowerIQ)obj;

		if (!this.equals(getName(), piq.getName()))
			return false;
		if (!this.equals(getDescription(), piq.getDescription()))
			return false;
		if (!this.equals(ipAddress, piq.ipAddress))
			return false;
		if (!this.equals(tcpPortNumber, piq.tcpPortNumber))
			return false;
		if (!this.equals(checkInterval, piq.checkInterval))
			return false;
		if (!this.equals(accessUsername, piq.accessUsername))
			return false;
		if (!this.equals(accessPassword, piq.accessPassword))
			return false;
		if (!this.equals(protocol, piq.protocol))
			return false;
		if (!this.equals(realIPAddress, piq.realIPAddress))
			return false;
		if (!this.equals(serviceAccountName, piq.serviceAccountName))
			return false;
		if (!this.equals(serviceAccountSelected, piq.serviceAccountSelected))
			return false;
		if (!this.equals(field, piq.field))
			return false;
		if (!this.equals(operator, piq.operator))
			return false;
		if (!this.equals(value, piq.value))
			return false;

		return true;
	}
	

}
