// Stand-in for the VMware web-service client of CC-NOC (com.cydavik.ccnoc.ws.vmware.client), which no registry serves: a virtual machine (or template) and the server it runs on.
package com.cydavik.ccnoc.ws.vmware.client.data;

import java.util.Calendar;
import java.util.List;

public class VMwareVirtualHost extends VMwareDevice {
	private static final long serialVersionUID = 1L;

	private boolean template;
	private String uuid;
	private String hostname;
	private String description;
	private String osStatus;
	private int powerState;
	private Calendar suspendTime;
	private VMwareServer server;
	private VMwareVirtualHostTools vmwareVirtualHostTools;
	private VMwareVirtualHostHWInfo vmwareVirtualHostHWInfo;
	private List<VMwareDatastore> datastores;

	public boolean getTemplate() {
		return template;
	}

	public void setTemplate(boolean template) {
		this.template = template;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getOsStatus() {
		return osStatus;
	}

	public void setOsStatus(String osStatus) {
		this.osStatus = osStatus;
	}

	public int getPowerState() {
		return powerState;
	}

	public void setPowerState(int powerState) {
		this.powerState = powerState;
	}

	public Calendar getSuspendTime() {
		return suspendTime;
	}

	public void setSuspendTime(Calendar suspendTime) {
		this.suspendTime = suspendTime;
	}

	public VMwareServer getServer() {
		return server;
	}

	public void setServer(VMwareServer server) {
		this.server = server;
	}

	public VMwareVirtualHostTools getVmwareVirtualHostTools() {
		return vmwareVirtualHostTools;
	}

	public void setVmwareVirtualHostTools(VMwareVirtualHostTools vmwareVirtualHostTools) {
		this.vmwareVirtualHostTools = vmwareVirtualHostTools;
	}

	public VMwareVirtualHostHWInfo getVmwareVirtualHostHWInfo() {
		return vmwareVirtualHostHWInfo;
	}

	public void setVmwareVirtualHostHWInfo(VMwareVirtualHostHWInfo vmwareVirtualHostHWInfo) {
		this.vmwareVirtualHostHWInfo = vmwareVirtualHostHWInfo;
	}

	public List<VMwareDatastore> getDatastores() {
		return datastores;
	}

	public void setDatastores(List<VMwareDatastore> datastores) {
		this.datastores = datastores;
	}
}
