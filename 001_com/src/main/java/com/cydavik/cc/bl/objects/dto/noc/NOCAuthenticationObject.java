/*
 * Carries a user name, password and caller address as plain strings set through setters. The
 * password is held as an ordinary String field.
 */
package com.cydavik.cc.bl.objects.dto.noc;

import com.cydavik.cc.bl.objects.dto.DTOObject;

/**
 * Login data passed to a NOC: user name, password and the caller's address.
 */
public class NOCAuthenticationObject extends DTOObject {

	private static final long serialVersionUID = -444477145419488439L;

	private String username;
	private String password;
	/**
	 * The address is free text with no format check.
	 */
	private String ipAddress;

	public String getUsername() {
		return this.username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return this.password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getIpAddress() {
		return this.ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
}
