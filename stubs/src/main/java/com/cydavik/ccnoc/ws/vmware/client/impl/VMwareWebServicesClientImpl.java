// Stand-in for the VMware web-service client of CC-NOC (com.cydavik.ccnoc.ws.vmware.client), which no registry serves: the client that polls VMware servers and acts on them. It reaches the stand-in ESX hosts held in memory (com.cydavik.standin.ESXHost, from servers.properties) by the address and port of the connection data; an address the settings do not hold fails as a server that cannot be reached. Opening a virtual machine's console needs VMware's console and fails.
package com.cydavik.ccnoc.ws.vmware.client.impl;

import com.cydavik.ccnoc.ws.vmware.client.VMwarePersistenceFactory;
import com.cydavik.ccnoc.ws.vmware.client.VMwareSDKConnectionData;
import com.cydavik.ccnoc.ws.vmware.client.backend.VMwareDataBuilder;
import com.cydavik.ccnoc.ws.vmware.client.data.KVMAccessData;
import com.cydavik.ccnoc.ws.vmware.client.data.VMwareSDKServer;
import com.cydavik.ccnoc.ws.vmware.client.data.VMwareServer;
import com.cydavik.ccnoc.ws.vmware.client.data.VMwareVirtualHost;
import com.cydavik.ccnoc.ws.vmware.client.exception.ConnectionDataErrorException;
import com.cydavik.ccnoc.ws.vmware.client.exception.ConnectionFailureErrorException;
import com.cydavik.ccnoc.ws.vmware.client.exception.CredentialDataErrorException;
import com.cydavik.ccnoc.ws.vmware.client.exception.DeadConnectionException;
import com.cydavik.ccnoc.ws.vmware.client.exception.VMwareConnectionNotCreatedException;
import com.cydavik.standin.ESXHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VMwareWebServicesClientImpl {
	private final VMwarePersistenceFactory persistenceFactory = new VMwarePersistenceFactory();
	private final Map dataBuilders = new HashMap();
	/** The host that answered the last poll of each connection id. */
	private final Map<Integer, ESXHost> polledHosts = new HashMap<Integer, ESXHost>();

	public VMwarePersistenceFactory getPersistenceFactory() {
		return persistenceFactory;
	}

	/** The data builders (VMwareDataBuilder) of the polled connections, by connection id (Integer). */
	public Map getDataBuilders() {
		return dataBuilders;
	}

	/** Connects with data and reads the server's objects. */
	public void poll(VMwareSDKConnectionData data, boolean reuseConnection) throws Exception {
		int port;
		try {
			port = Integer.parseInt(data.getPort());
		} catch (NumberFormatException e) {
			throw new ConnectionDataErrorException("Invalid port " + data.getPort());
		}
		ESXHost host = ESXHost.at(data.getHostAddress(), port);
		if (host == null)
			throw new ConnectionFailureErrorException("Cannot connect to " + data.getHostAddress() + ":" + port);
		if (!host.accepts(data.getUsername(), data.getPassword()))
			throw new CredentialDataErrorException("Cannot complete login due to an incorrect user name or password");
		dataBuilders.put(Integer.valueOf(data.getId()), new VMwareDataBuilder(data, host));
		polledHosts.put(Integer.valueOf(data.getId()), host);
	}

	public void disconnect(VMwareSDKConnectionData data) throws Exception {
		if (data != null)
			disconnect(data.getId());
	}

	public void disconnect(int connectionId) throws Exception {
		dataBuilders.remove(Integer.valueOf(connectionId));
		polledHosts.remove(Integer.valueOf(connectionId));
	}

	public VMwareSDKServer getVmwareSDKServerForConnectionId(int connectionId) throws Exception {
		return host(connectionId).sdkServer();
	}

	public ArrayList<VMwareServer> getVmwareServers(int connectionId) throws Exception {
		ArrayList<VMwareServer> servers = new ArrayList<VMwareServer>();
		servers.add(host(connectionId).server());
		return servers;
	}

	/** The server with this object id, or null if the connection's host has none. */
	public VMwareServer getVmwareServerById(int connectionId, String objectId) throws Exception {
		VMwareServer server = host(connectionId).server();
		return server.getObjectId().equals(objectId) ? server : null;
	}

	/** The virtual machine with this object id as the host has it now, or null if it has none. */
	public VMwareVirtualHost pollForVirtualHost(int connectionId, String objectId, boolean refresh) throws Exception {
		return host(connectionId).virtualMachine(objectId);
	}

	public void serverReboot(VMwareServer server, boolean isForced) throws Exception {
		serverHost(server).reboot(isForced);
	}

	/** operation: 0 power off, 1 power on, 2 suspend, 3 reset. */
	public void vmPowerAction(int operation, VMwareVirtualHost virtualHost) throws Exception {
		serverHost(virtualHost.getServer()).powerAction(operation, virtualHost.getObjectId());
	}

	public KVMAccessData getAccessToVM(VMwareVirtualHost virtualHost) throws Exception {
		throw new ConnectionFailureErrorException("The console of " + (virtualHost == null ? null : virtualHost.getName()) + " is not available: it needs VMware's remote console");
	}

	private ESXHost host(int connectionId) throws VMwareConnectionNotCreatedException {
		VMwareDataBuilder builder = (VMwareDataBuilder) dataBuilders.get(Integer.valueOf(connectionId));
		ESXHost host = builder != null ? builder.getHost() : polledHosts.get(Integer.valueOf(connectionId));
		if (host == null)
			throw new VMwareConnectionNotCreatedException("Connection " + connectionId + " has not been polled");
		return host;
	}

	private static ESXHost serverHost(VMwareServer server) throws DeadConnectionException {
		ESXHost host = server == null ? null : ESXHost.byServerObjectId(server.getObjectId());
		if (host == null)
			throw new DeadConnectionException("No connection to the server " + (server == null ? null : server.getName()));
		return host;
	}
}
