// Stand-in for the VMware web-service client of CC-NOC (com.cydavik.ccnoc.ws.vmware.client), which no registry serves: the hardware of a virtual machine.
package com.cydavik.ccnoc.ws.vmware.client.data;

import java.util.ArrayList;

public class VMwareVirtualHostHWInfo implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private Integer memorySize;
	private ArrayList<VMwareVirtualHostDriveInfo> vmwareVirtualHostDriveInfoArray;
	private ArrayList<VMwareVirtualHostNetworkInfo> vmwareVirtualHostNetworkInfoArray;

	public Integer getMemorySize() {
		return memorySize;
	}

	public void setMemorySize(Integer memorySize) {
		this.memorySize = memorySize;
	}

	public ArrayList<VMwareVirtualHostDriveInfo> getVmwareVirtualHostDriveInfoArray() {
		return vmwareVirtualHostDriveInfoArray;
	}

	public void setVmwareVirtualHostDriveInfoArray(ArrayList<VMwareVirtualHostDriveInfo> vmwareVirtualHostDriveInfoArray) {
		this.vmwareVirtualHostDriveInfoArray = vmwareVirtualHostDriveInfoArray;
	}

	public ArrayList<VMwareVirtualHostNetworkInfo> getVmwareVirtualHostNetworkInfoArray() {
		return vmwareVirtualHostNetworkInfoArray;
	}

	public void setVmwareVirtualHostNetworkInfoArray(ArrayList<VMwareVirtualHostNetworkInfo> vmwareVirtualHostNetworkInfoArray) {
		this.vmwareVirtualHostNetworkInfoArray = vmwareVirtualHostNetworkInfoArray;
	}
}
