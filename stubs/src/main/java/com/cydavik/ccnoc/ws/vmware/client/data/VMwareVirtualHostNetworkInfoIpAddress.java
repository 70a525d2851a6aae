// Stand-in for the VMware web-service client of CC-NOC (com.cydavik.ccnoc.ws.vmware.client), which no registry serves: an IP address of a virtual machine's network card.
package com.cydavik.ccnoc.ws.vmware.client.data;

public class VMwareVirtualHostNetworkInfoIpAddress implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private String ipAddress;

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
}
