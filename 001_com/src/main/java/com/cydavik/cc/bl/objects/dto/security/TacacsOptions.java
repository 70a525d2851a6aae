/*
 * Converts TACACS+ settings between four string fields and a map keyed by the TACACS_ constants
 * and SHARED_KEY, the same way RadiusOptions does for RADIUS. The shared key entry uses the same
 * key string, sharedKey, in both classes.
 */
package com.cydavik.cc.bl.objects.dto.security;

import java.util.HashMap;
import java.util.Map;

/**
 * The options of a TACACS+ module: server, port, authentication port and shared key.
 */
public class TacacsOptions extends SecurityOptions {

	private static final long serialVersionUID = 44694569703398000L;

	public static final String TACACS_SERVER_NAME = "tacacsServerName";
	public static final String TACACS_PORT_NUMBER = "tacacsPortNumber";
	public static final String TACACS_AUTHENTICATION_PORT = "tacacsAuthenticationPort";
	/**
	 * Equal in value to RadiusOptions.SHARED_KEY, so one map holding both sets of options could
	 * keep only one shared key.
	 */
	public static final String SHARED_KEY = "sharedKey";

	private String tacacsServerName;
	private String tacacsPortNumber;
	private String tacacsAuthenticationPort;
	private String tacacsSharedKey;

	public TacacsOptions() {
	}

	public String getTacacsServerName() {
		return this.tacacsServerName;
	}

	public void setTacacsServerName(String tacacsServerName) {
		this.tacacsServerName = tacacsServerName;
	}

	public String getTacacsPortNumber() {
		return this.tacacsPortNumber;
	}

	public void setTacacsPortNumber(String tacacsPortNumber) {
		this.tacacsPortNumber = tacacsPortNumber;
	}

	public String getTacacsAuthenticationPort() {
		return this.tacacsAuthenticationPort;
	}

	public void setTacacsAuthenticationPort(String tacacsAuthenticationPort) {
		this.tacacsAuthenticationPort = tacacsAuthenticationPort;
	}

	public String getTacacsSharedKey() {
		return this.tacacsSharedKey;
	}

	public void setTacacsSharedKey(String tacacsSharedKey) {
		this.tacacsSharedKey = tacacsSharedKey;
	}

	/**
	 * Fills the fields through setOptions; a null map throws NullPointerException on the first
	 * lookup.
	 */
	public TacacsOptions(Map options) {
		setOptions(options);
	}

	@Override
	public void setOptions(Map options) {
		// Every field is overwritten: an absent key gives null, and a value that is not a String
		// throws ClassCastException.
		this.tacacsServerName = (String) options.get(TACACS_SERVER_NAME);
		this.tacacsPortNumber = (String) options.get(TACACS_PORT_NUMBER);
		this.tacacsAuthenticationPort = (String) options.get(TACACS_AUTHENTICATION_PORT);
		this.tacacsSharedKey = (String) options.get(SHARED_KEY);
	}

	@Override
	public Map getOptions() {
		// Built fresh on each call with all four keys, so callers may change the result without
		// touching this object.
		Map result = new HashMap();
		result.put(TACACS_SERVER_NAME, this.tacacsServerName);
		result.put(TACACS_PORT_NUMBER, this.tacacsPortNumber);
		result.put(TACACS_AUTHENTICATION_PORT, this.tacacsAuthenticationPort);
		result.put(SHARED_KEY, this.tacacsSharedKey);
		return result;
	}
}
