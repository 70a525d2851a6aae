// Stand-in for the VMware web-service client of CC-NOC (com.cydavik.ccnoc.ws.vmware.client), which no registry serves: what every VMware object has: its managed-object id and name.
package com.cydavik.ccnoc.ws.vmware.client.data;

public abstract class VMwareDevice implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private String objectId;
	private String name;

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
}
