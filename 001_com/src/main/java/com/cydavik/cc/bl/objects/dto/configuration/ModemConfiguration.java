/*
 * Holds the modem addresses and phone number as plain strings, filled either by the three-argument
 * constructor or by setters after the empty one.
 */
package com.cydavik.cc.bl.objects.dto.configuration;

import com.cydavik.cc.bl.objects.dto.DTOObject;

/**
 * Dial-in modem settings: server and client addresses and the client phone number.
 */
public class ModemConfiguration extends DTOObject {

	private static final long serialVersionUID = -358902880519659059L;

	/**
	 * No address or phone format is checked, so values pass through as given.
	 */
	private String serverIP;
	private String clientIP;
	private String clientPhone;

	public ModemConfiguration() {
	}

	/**
	 * Arguments are taken in the order server address, client address, client phone; all three are
	 * Strings, so a swap compiles.
	 */
	public ModemConfiguration(String serverIP, String clientIP, String clientPhone) {
		this.serverIP = serverIP;
		this.clientIP = clientIP;
		this.clientPhone = clientPhone;
	}

	public String getServerIP() {
		return this.serverIP;
	}

	public void setServerIP(String serverIP) {
		this.serverIP = serverIP;
	}

	public String getClientIP() {
		return this.clientIP;
	}

	public void setClientIP(String clientIP) {
		this.clientIP = clientIP;
	}

	public String getClientPhone() {
		return this.clientPhone;
	}

	public void setClientPhone(String clientPhone) {
		this.clientPhone = clientPhone;
	}
}
