/*
 * Carries Active Directory settings in five string fields on top of the inherited LDAP option
 * handling, and converts in both directions between those fields and a map keyed by the AD_
 * constants. setOptions and getOptions each call the LdapOptions version first, so the inherited
 * options and these five travel in one map.
 */
package com.cydavik.cc.bl.objects.dto.security;

import java.util.Map;

/**
 * The options of an Active Directory module: the LDAP options plus domain, DNS servers and port.
 */
public class ActiveDirectoryOptions extends LdapOptions {

	private static final long serialVersionUID = 1039371258929425212L;

	public static final String AD_DOMAIN = "adDomain";
	public static final String AD_DNS_SERVER = "adDNSServer";
	public static final String AD_SECONDARY_DNS_SERVER = "adSecondaryDNSServer";
	public static final String AD_PORT = "adPort";
	public static final String AD_USE_DEFAULT_DNS = "adUseDefaultDns";

	private String domain;
	private String dnsServer;
	private String secondaryDNSServer;
	private String port;
	private String useDefaultDns;

	public ActiveDirectoryOptions() {
	}

	public String getDomain() {
		return this.domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getDnsServer() {
		return this.dnsServer;
	}

	public void setDnsServer(String dnsServer) {
		this.dnsServer = dnsServer;
	}

	public String getSecondaryDNSServer() {
		return this.secondaryDNSServer;
	}

	public void setSecondaryDNSServer(String secondaryDNSServer) {
		this.secondaryDNSServer = secondaryDNSServer;
	}

	public String getPort() {
		return this.port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getUseDefaultDns() {
		return this.useDefaultDns;
	}

	public void setUseDefaultDns(String useDefaultDns) {
		this.useDefaultDns = useDefaultDns;
	}

	/**
	 * Builds the object from a stored map; the call reaches this class's setOptions, so the
	 * inherited part is filled before the five AD fields.
	 */
	public ActiveDirectoryOptions(Map options) {
		setOptions(options);
	}

	@Override
	public void setOptions(Map options) {
		super.setOptions(options);
		// A key missing from the map sets its field to null, wiping any earlier value; a value
		// that is not a String throws ClassCastException.
		this.domain = (String) options.get(AD_DOMAIN);
		this.dnsServer = (String) options.get(AD_DNS_SERVER);
		this.secondaryDNSServer = (String) options.get(AD_SECONDARY_DNS_SERVER);
		this.port = (String) options.get(AD_PORT);
		this.useDefaultDns = (String) options.get(AD_USE_DEFAULT_DNS);
	}

	@Override
	public Map getOptions() {
		Map result = super.getOptions();
		// These puts run after the inherited entries are already in the map, so an AD key that
		// matched an inherited key would overwrite that entry.
		result.put(AD_DOMAIN, this.domain);
		result.put(AD_DNS_SERVER, this.dnsServer);
		result.put(AD_SECONDARY_DNS_SERVER, this.secondaryDNSServer);
		result.put(AD_PORT, this.port);
		result.put(AD_USE_DEFAULT_DNS, this.useDefaultDns);
		return result;
	}
}
