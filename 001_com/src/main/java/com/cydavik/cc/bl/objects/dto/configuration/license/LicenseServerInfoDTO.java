/*
 * Abstract, immutable base for license server details: subclasses pass host id, status and
 * comments to the constructor, and only getters follow.
 */
package com.cydavik.cc.bl.objects.dto.configuration.license;

import com.cydavik.cc.bl.objects.dto.DTOObject;

/**
 * A license server as seen by this CommandCenter: host id, status and comments.
 */
public abstract class LicenseServerInfoDTO extends DTOObject {

	private static final long serialVersionUID = 810600561071412028L;

	private final String hostId;
	private final LicenseServerStatus licenseServerStatus;
	private final String comments;

	public LicenseServerInfoDTO(String hostId, LicenseServerStatus licenseServerStatus, String comments) {
		this.hostId = hostId;
		this.licenseServerStatus = licenseServerStatus;
		this.comments = comments;
	}

	/**
	 * Only two states exist, but the constructor also accepts null as a status.
	 */
	public enum LicenseServerStatus {
		OPERATIONAL,
		NOT_OPERATIONAL
	}

	public String getHostId() {
		return this.hostId;
	}

	public LicenseServerStatus getLicenseServerStatus() {
		return this.licenseServerStatus;
	}

	public String getComments() {
		return this.comments;
	}
}
