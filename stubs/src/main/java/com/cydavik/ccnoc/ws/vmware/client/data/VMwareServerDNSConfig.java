// Stand-in for the VMware web-service client of CC-NOC (com.cydavik.ccnoc.ws.vmware.client), which no registry serves: the DNS settings of an ESX server.
package com.cydavik.ccnoc.ws.vmware.client.data;

import java.util.ArrayList;

public class VMwareServerDNSConfig implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private String hostName;
	private String domainName;
	private boolean dhcp;
	private ArrayList<VMwareServerDNSServerAddress> dnsServerIpAddresses;

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getDomainName() {
		return domainName;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	public boolean isDhcp() {
		return dhcp;
	}

	public void setDhcp(boolean dhcp) {
		this.dhcp = dhcp;
	}

	public ArrayList<VMwareServerDNSServerAddress> getDnsServerIpAddresses() {
		return dnsServerIpAddresses;
	}

	public void setDnsServerIpAddresses(ArrayList<VMwareServerDNSServerAddress> dnsServerIpAddresses) {
		this.dnsServerIpAddresses = dnsServerIpAddresses;
	}
}
