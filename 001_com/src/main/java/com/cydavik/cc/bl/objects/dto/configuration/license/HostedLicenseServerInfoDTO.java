/*
 * Describes a license server reached by address and port, adding both as immutable values to the
 * host id and status held by LicenseServerInfoDTO.
 */
package com.cydavik.cc.bl.objects.dto.configuration.license;

public class HostedLicenseServerInfoDTO extends LicenseServerInfoDTO {
	private final String serverAddress;
	private final int portNo;
	
	public HostedLicenseServerInfoDTO(String hostId,
			LicenseServerStatus licenseServerStatus,   String serverAddress, int portNo) {
		// The third base argument, filled with comments in LocalLicenseServerInfoDTO, is always
		// null here.
		super(hostId, licenseServerStatus, null);
		this.serverAddress = serverAddress;
		this.portNo = portNo;
	}
	
	public String getServerAddress() {
		return serverAddress;
	}
	
	public int getPortNo() {
		return portNo;
	}
	@Override
	public String toString() {
		return "HostedLicenseServerInfo [serverAddress=" + serverAddress 
				+ ", portNo=" + portNo
				+ ", getHostId()=" + getHostId()
				+ ", getLicenseServerStatus()=" + getLicenseServerStatus()
				+ "]";
	}
}
