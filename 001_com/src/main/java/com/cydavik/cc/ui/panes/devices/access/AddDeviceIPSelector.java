/*
 * Picks the address string for a discovered appliance: with IPv6 enabled it tries the host name,
 * then the IPv6 address; otherwise it falls back to IPv4, or null.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryAppliance;

class AddDeviceIPSelector {
	public final String ip;
	
	public AddDeviceIPSelector(DiscoveryAppliance app, boolean isIPV6Enabled) {
		String tmpIp = null;
		
		if (isIPV6Enabled && (app.getHostName() != null)) {
			tmpIp = app.getHostName();
		} else if (isIPV6Enabled && (app.getV6InetAddress() != null)) {
			tmpIp = app.getV6InetAddress().getHostAddress();
		} else {
			tmpIp = (app.getInetAddress() != null) ? app.getInetAddress().getHostAddress() : null;
		}
		
		ip = tmpIp;
	}
}
