/*
 * Carries three facts read from the license file as plain strings, each set through its own
 * setter.
 */
package com.cydavik.cc.bl.objects.dto.configuration;

import com.cydavik.cc.bl.objects.dto.DTOObject;

/**
 * What the installed license file grants: host id, number of active users and when that feature expires.
 */
public class LicenseFileProperties extends DTOObject {

	private static final long serialVersionUID = -453930381850923543L;

	private String userHostId;
	/**
	 * Kept as text, not a number, so callers that compute with it must parse it and handle a null
	 * or non-numeric value.
	 */
	private String activeUsersNumber;
	/**
	 * Also text; no date format is enforced here.
	 */
	private String activeUsersFeatureExpirationDate;

	public String getUserHostId() {
		return this.userHostId;
	}

	public void setUserHostId(String userHostId) {
		this.userHostId = userHostId;
	}

	public String getActiveUsersNumber() {
		return this.activeUsersNumber;
	}

	public void setActiveUsersNumber(String activeUsersNumber) {
		this.activeUsersNumber = activeUsersNumber;
	}

	public String getActiveUsersFeatureExpirationDate() {
		return this.activeUsersFeatureExpirationDate;
	}

	public void setActiveUsersFeatureExpirationDate(String activeUsersFeatureExpirationDate) {
		this.activeUsersFeatureExpirationDate = activeUsersFeatureExpirationDate;
	}
}
