/*
 * Carries the platform string and serial number read from the status file, both as plain strings
 * set through setters with no checks.
 */
package com.cydavik.cc.bl.objects.dto.configuration;

import com.cydavik.cc.bl.objects.dto.DTOObject;

/**
 * Facts from the status file of this CommandCenter: platform and serial number.
 */
public class StatusInfoFileProperties extends DTOObject {

	private static final long serialVersionUID = 329841152936582102L;

	private String platform;
	private String ccSerialNumber;

	public String getPlatform() {
		return this.platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getCcSerialNumber() {
		return this.ccSerialNumber;
	}

	public void setCcSerialNumber(String ccSerialNumber) {
		this.ccSerialNumber = ccSerialNumber;
	}
}
