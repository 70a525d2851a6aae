// Stand-in for the VMware web-service client of CC-NOC (com.cydavik.ccnoc.ws.vmware.client), which no registry serves: the client that polls VMware servers and acts on them. Polling and every server operation need the real server and the client library, so they fail with ConnectionFailureErrorException and no server data is ever held.
package com.cydavik.ccnoc.ws.vmware.client.impl;

import com.cydavik.ccnoc.ws.vmware.client.VMwarePersistenceFactory;
import com.cydavik.ccnoc.ws.vmware.client.VMwareSDKConnectionData;
import com.cydavik.ccnoc.ws.vmware.client.data.KVMAccessData;
import com.cydavik.ccnoc.ws.vmware.client.data.VMwareSDKServer;
import com.cydavik.ccnoc.ws.vmware.client.data.VMwareServer;
import com.cydavik.ccnoc.ws.vmware.client.data.VMwareVirtualHost;
import com.cydavik.ccnoc.ws.vmware.client.exception.ConnectionFailureErrorException;
import com.cydavik.ccnoc.ws.vmware.client.exception.VMwareConnectionNotCreatedException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VMwareWebServicesClientImpl {
	private final VMwarePersistenceFactory persistenceFactory = new VMwarePersistenceFactory();
	private final Map dataBuilders = new HashMap();

	public VMwarePersistenceFactory getPersistenceFactory() {
		return persistenceFactory;
	}

	/** The data builders (VMwareDataBuilder) of the polled connections, by connection id (Integer). */
	public Map getDataBuilders() {
		return dataBuilders;
	}

	/** Connects with data and reads the server's objects. */
	public void poll(VMwareSDKConnectionData data, boolean reuseConnection) throws Exception {
		throw notAvailable(data == null ? null : data.getHostAddress());
	}

	public void disconnect(VMwareSDKConnectionData data) throws Exception {
		if (data != null)
			disconnect(data.getId());
	}

	public void disconnect(int connectionId) throws Exception {
		dataBuilders.remove(Integer.valueOf(connectionId));
	}

	public VMwareSDKServer getVmwareSDKServerForConnectionId(int connectionId) throws Exception {
		throw notPolled(connectionId);
	}

	public ArrayList<VMwareServer> getVmwareServers(int connectionId) throws Exception {
		throw notPolled(connectionId);
	}

	public VMwareServer getVmwareServerById(int connectionId, String objectId) throws Exception {
		throw notPolled(connectionId);
	}

	public VMwareVirtualHost pollForVirtualHost(int connectionId, String objectId, boolean refresh) throws Exception {
		throw notPolled(connectionId);
	}

	public void serverReboot(VMwareServer server, boolean isForced) throws Exception {
		throw notAvailable(server == null ? null : server.getName());
	}

	public void vmPowerAction(int operation, VMwareVirtualHost virtualHost) throws Exception {
		throw notAvailable(virtualHost == null ? null : virtualHost.getName());
	}

	public KVMAccessData getAccessToVM(VMwareVirtualHost virtualHost) throws Exception {
		throw notAvailable(virtualHost == null ? null : virtualHost.getName());
	}

	private static ConnectionFailureErrorException notAvailable(String target) {
		return new ConnectionFailureErrorException("VMware server " + target + " not available: the VMware web-service client is not present");
	}

	private static VMwareConnectionNotCreatedException notPolled(int connectionId) {
		return new VMwareConnectionNotCreatedException("Connection " + connectionId + " has not been polled");
	}
}
