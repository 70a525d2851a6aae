// Stand-in for the VMware web-service client of CC-NOC (com.cydavik.ccnoc.ws.vmware.client), which no registry serves: keeps the connection data of each connection id (in memory here).
package com.cydavik.ccnoc.ws.vmware.client;

import com.cydavik.ccnoc.common.java.PersistenceException;

import java.util.HashMap;
import java.util.Map;

public class VMwarePersistenceFactory {
	private final Map connections = new HashMap();

	public synchronized void storeVMWareSDKConnectionData(VMwareSDKConnectionData data) throws PersistenceException {
		if (data == null)
			throw new PersistenceException("No connection data to store");
		connections.put(Integer.valueOf(data.getId()), data);
	}

	/** The connection data stored under id. */
	public synchronized VMwareSDKConnectionData getConnectionData(int id) throws PersistenceException {
		VMwareSDKConnectionData data = (VMwareSDKConnectionData) connections.get(Integer.valueOf(id));
		if (data == null)
			throw new PersistenceException("No connection data with id " + id);
		return data;
	}

	public synchronized void deleteVMwareSDKConnectionData(int id) throws PersistenceException {
		connections.remove(Integer.valueOf(id));
	}
}
