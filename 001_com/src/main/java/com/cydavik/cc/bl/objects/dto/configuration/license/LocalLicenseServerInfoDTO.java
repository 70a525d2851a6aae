/*
 * Describes a license server running on this system, recording through LocalLicenseServerMode
 * whether it is standalone or placed within a cluster, plus free-text comments passed to the base
 * class.
 */
package com.cydavik.cc.bl.objects.dto.configuration.license;

public class LocalLicenseServerInfoDTO extends LicenseServerInfoDTO {

	public enum LocalLicenseServerMode {
		STANDALONE,
		THIS_CLLUSTER,
		OTHER_NODE_IN_CLUSTER
	}
	
	private final LocalLicenseServerMode localLicenseServerMode;
	

	public LocalLicenseServerInfoDTO(String hostId,
			LicenseServerStatus licenseServerStatus,
			LocalLicenseServerMode localLicenseServerMode, String comments) {
		super(hostId, licenseServerStatus, comments);
		this.localLicenseServerMode = localLicenseServerMode;
	}

	public LocalLicenseServerMode getLocalLicenseServerMode() {
		return localLicenseServerMode;
	}

	/**
	 * Prints the mode, host id and status but not the comments handed to the base constructor.
	 */
	@Override
	public String toString() {
		return "LocalLicenseServerInfoDTO [localLicenseServerMode="
				+ localLicenseServerMode + ", getHostId()=" + getHostId()
				+ ", getLicenseServerStatus()=" + getLicenseServerStatus()
				+ "]";
	}

	
}
