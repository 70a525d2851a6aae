/*
 * Carries five strings for one SNMP v3 user, each null until set and returned as stored; nothing
 * here checks that a protocol name is known or that a password goes with its protocol.
 */
package com.cydavik.cc.bl.objects.dto.snmp;

import com.cydavik.cc.bl.objects.dto.DTOObject;

/**
 * An SNMP v3 agent user: security name, authentication and privacy protocol and passwords.
 */
public class SNMPAgentUser extends DTOObject {

	private static final long serialVersionUID = -440339223122566379L;

	private String agentSecManagerName;
	private String agentAuthProtocol;
	/**
	 * Passwords are held as ordinary String fields in the form passed to the setter, and the
	 * getters return that same value.
	 */
	private String agentAuthPassword;
	private String agentPrivacyProtocol;
	/**
	 * A privacy password can be set while the privacy protocol is null, or the reverse; this class
	 * enforces no pairing.
	 */
	private String agentPrivacyPassword;

	public String getAgentSecManagerName() {
		return this.agentSecManagerName;
	}

	public void setAgentSecManagerName(String agentSecManagerName) {
		this.agentSecManagerName = agentSecManagerName;
	}

	public String getAgentAuthProtocol() {
		return this.agentAuthProtocol;
	}

	public void setAgentAuthProtocol(String agentAuthProtocol) {
		this.agentAuthProtocol = agentAuthProtocol;
	}

	public String getAgentAuthPassword() {
		return this.agentAuthPassword;
	}

	public void setAgentAuthPassword(String agentAuthPassword) {
		this.agentAuthPassword = agentAuthPassword;
	}

	public String getAgentPrivacyProtocol() {
		return this.agentPrivacyProtocol;
	}

	public void setAgentPrivacyProtocol(String agentPrivacyProtocol) {
		this.agentPrivacyProtocol = agentPrivacyProtocol;
	}

	public String getAgentPrivacyPassword() {
		return this.agentPrivacyPassword;
	}

	public void setAgentPrivacyPassword(String agentPrivacyPassword) {
		this.agentPrivacyPassword = agentPrivacyPassword;
	}
}
