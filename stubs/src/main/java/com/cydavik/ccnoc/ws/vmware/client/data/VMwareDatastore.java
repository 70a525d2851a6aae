// Stand-in for the VMware web-service client of CC-NOC (com.cydavik.ccnoc.ws.vmware.client), which no registry serves: a datastore, with the servers and virtual machines that use it.
package com.cydavik.ccnoc.ws.vmware.client.data;

import java.util.ArrayList;
import java.util.HashMap;

public class VMwareDatastore implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private String objectId;
	private String name;
	private String type;
	private Long capacity;
	private Long freeSpace;
	private HashMap<String, ArrayList<String>> datastoreServerPaths;
	private ArrayList<String> vmwareServerObjectIds;
	private ArrayList<String> vmwareVirtualHostObjectIds;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Long getCapacity() {
		return capacity;
	}

	public void setCapacity(Long capacity) {
		this.capacity = capacity;
	}

	public Long getFreeSpace() {
		return freeSpace;
	}

	public void setFreeSpace(Long freeSpace) {
		this.freeSpace = freeSpace;
	}

	public HashMap<String, ArrayList<String>> getDatastoreServerPaths() {
		return datastoreServerPaths;
	}

	public void setDatastoreServerPaths(HashMap<String, ArrayList<String>> datastoreServerPaths) {
		this.datastoreServerPaths = datastoreServerPaths;
	}

	public ArrayList<String> getVmwareServerObjectIds() {
		return vmwareServerObjectIds;
	}

	public void setVmwareServerObjectIds(ArrayList<String> vmwareServerObjectIds) {
		this.vmwareServerObjectIds = vmwareServerObjectIds;
	}

	public ArrayList<String> getVmwareVirtualHostObjectIds() {
		return vmwareVirtualHostObjectIds;
	}

	public void setVmwareVirtualHostObjectIds(ArrayList<String> vmwareVirtualHostObjectIds) {
		this.vmwareVirtualHostObjectIds = vmwareVirtualHostObjectIds;
	}
}
