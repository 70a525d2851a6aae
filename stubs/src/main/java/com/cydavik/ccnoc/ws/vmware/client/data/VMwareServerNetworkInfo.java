// Stand-in for the VMware web-service client of CC-NOC (com.cydavik.ccnoc.ws.vmware.client), which no registry serves: the network settings of an ESX server.
package com.cydavik.ccnoc.ws.vmware.client.data;

import java.util.ArrayList;

public class VMwareServerNetworkInfo implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private VMwareServerDNSConfig vmwareServerDNSConfig;
	private ArrayList<VMwareHostConsoleVirtualNic> vmwareHostConsoleVirtualNics;

	public VMwareServerDNSConfig getVmwareServerDNSConfig() {
		return vmwareServerDNSConfig;
	}

	public void setVmwareServerDNSConfig(VMwareServerDNSConfig vmwareServerDNSConfig) {
		this.vmwareServerDNSConfig = vmwareServerDNSConfig;
	}

	public ArrayList<VMwareHostConsoleVirtualNic> getVmwareHostConsoleVirtualNics() {
		return vmwareHostConsoleVirtualNics;
	}

	public void setVmwareHostConsoleVirtualNics(ArrayList<VMwareHostConsoleVirtualNic> vmwareHostConsoleVirtualNics) {
		this.vmwareHostConsoleVirtualNics = vmwareHostConsoleVirtualNics;
	}
}
