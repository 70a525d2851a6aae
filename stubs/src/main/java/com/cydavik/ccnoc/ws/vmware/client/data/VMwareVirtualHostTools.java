// Stand-in for the VMware web-service client of CC-NOC (com.cydavik.ccnoc.ws.vmware.client), which no registry serves: the VMware Tools of a virtual machine.
package com.cydavik.ccnoc.ws.vmware.client.data;

public class VMwareVirtualHostTools implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
