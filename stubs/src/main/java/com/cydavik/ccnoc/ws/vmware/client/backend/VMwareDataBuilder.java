// Stand-in for the VMware web-service client of CC-NOC (com.cydavik.ccnoc.ws.vmware.client), which no registry serves: builds the data of one connection from what the server answers when polled; here it only knows its connection.
package com.cydavik.ccnoc.ws.vmware.client.backend;

import com.cydavik.ccnoc.ws.vmware.client.VMwareSDKConnectionData;

public class VMwareDataBuilder {
	private final VMwareSDKConnectionData connectionData;

	public VMwareDataBuilder(VMwareSDKConnectionData connectionData) {
		this.connectionData = connectionData;
	}

	public VMwareSDKConnectionData getConnectionData() {
		return connectionData;
	}
}
