// Stand-in for the VMware web-service client of CC-NOC (com.cydavik.ccnoc.ws.vmware.client), which no registry serves: a network card of a virtual machine.
package com.cydavik.ccnoc.ws.vmware.client.data;

import java.util.ArrayList;

public class VMwareVirtualHostNetworkInfo implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private ArrayList<VMwareVirtualHostNetworkInfoIpAddress> ipAddressArray;

	public ArrayList<VMwareVirtualHostNetworkInfoIpAddress> getIpAddressArray() {
		return ipAddressArray;
	}

	public void setIpAddressArray(ArrayList<VMwareVirtualHostNetworkInfoIpAddress> ipAddressArray) {
		this.ipAddressArray = ipAddressArray;
	}
}
