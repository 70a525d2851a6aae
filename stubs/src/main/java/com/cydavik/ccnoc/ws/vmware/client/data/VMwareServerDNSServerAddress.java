// Stand-in for the VMware web-service client of CC-NOC (com.cydavik.ccnoc.ws.vmware.client), which no registry serves: a DNS server address of an ESX server.
package com.cydavik.ccnoc.ws.vmware.client.data;

public class VMwareServerDNSServerAddress implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private String dnsServerIpAddress;

	public String getDnsServerIpAddress() {
		return dnsServerIpAddress;
	}

	public void setDnsServerIpAddress(String dnsServerIpAddress) {
		this.dnsServerIpAddress = dnsServerIpAddress;
	}
}
