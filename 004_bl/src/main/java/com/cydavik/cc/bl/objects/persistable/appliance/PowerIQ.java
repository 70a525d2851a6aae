package com.cydavik.cc.bl.objects.persistable.appliance;

/**
 * PowerIQ appliance.
 *
 */
public class PowerIQ extends RemoteProxyAppliance {
	private static final long serialVersionUID = -6867284934051879070L;

	@Override
	public String getProtocol() {
		if(protocol == null) {
			// Return default protocol
			return "https";
		}
		return protocol;
	}
	
	@Override
	public Integer getTcpPortNumber() {
		// The default port is used when no port is configured.
		if(tcpPortNumber == null) {
			// Return default port
			return new Integer(443);
		}
		return tcpPortNumber;
	}
}
