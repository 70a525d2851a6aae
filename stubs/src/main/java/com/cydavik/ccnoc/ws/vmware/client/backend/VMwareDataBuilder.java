// Stand-in for the VMware web-service client of CC-NOC (com.cydavik.ccnoc.ws.vmware.client), which no registry serves: builds the data of one connection from what the server answers when polled; here it holds its connection and the stand-in host (com.cydavik.standin.ESXHost) that answered.
package com.cydavik.ccnoc.ws.vmware.client.backend;

import com.cydavik.ccnoc.ws.vmware.client.VMwareSDKConnectionData;
import com.cydavik.standin.ESXHost;

public class VMwareDataBuilder {
	private final VMwareSDKConnectionData connectionData;
	private final ESXHost host;

	public VMwareDataBuilder(VMwareSDKConnectionData connectionData) {
		this(connectionData, null);
	}

	public VMwareDataBuilder(VMwareSDKConnectionData connectionData, ESXHost host) {
		this.connectionData = connectionData;
		this.host = host;
	}

	public VMwareSDKConnectionData getConnectionData() {
		return connectionData;
	}

	/** The host that answered the poll. */
	public ESXHost getHost() {
		return host;
	}
}
