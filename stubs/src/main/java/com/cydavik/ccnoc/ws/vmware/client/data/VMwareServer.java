// Stand-in for the VMware web-service client of CC-NOC (com.cydavik.ccnoc.ws.vmware.client), which no registry serves: an ESX server and what runs on it.
package com.cydavik.ccnoc.ws.vmware.client.data;

import java.util.ArrayList;
import java.util.List;

public class VMwareServer extends VMwareDevice {
	private static final long serialVersionUID = 1L;

	private String version;
	private Integer powerStatus;
	private String description;
	private String uuid;
	private String hardwareModel;
	private String hardwareVendor;
	private boolean hyperThreadingActive;
	private boolean rebootSupported;
	private boolean inMaintenanceMode;
	private String primaryAccessAddress;
	private VMwareComputingResources vmwareComputingResources;
	private VMwareServerNetworkInfo vmwareServerNetworkInfo;
	private ArrayList<VMwareVirtualHost> vmwareVirtualHosts;
	private List<VMwareDatastore> datastores;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Integer getPowerStatus() {
		return powerStatus;
	}

	public void setPowerStatus(Integer powerStatus) {
		this.powerStatus = powerStatus;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getHardwareModel() {
		return hardwareModel;
	}

	public void setHardwareModel(String hardwareModel) {
		this.hardwareModel = hardwareModel;
	}

	public String getHardwareVendor() {
		return hardwareVendor;
	}

	public void setHardwareVendor(String hardwareVendor) {
		this.hardwareVendor = hardwareVendor;
	}

	public boolean isHyperThreadingActive() {
		return hyperThreadingActive;
	}

	public void setHyperThreadingActive(boolean hyperThreadingActive) {
		this.hyperThreadingActive = hyperThreadingActive;
	}

	public boolean isRebootSupported() {
		return rebootSupported;
	}

	public void setRebootSupported(boolean rebootSupported) {
		this.rebootSupported = rebootSupported;
	}

	public boolean getInMaintenanceMode() {
		return inMaintenanceMode;
	}

	public void setInMaintenanceMode(boolean inMaintenanceMode) {
		this.inMaintenanceMode = inMaintenanceMode;
	}

	public String getPrimaryAccessAddress() {
		return primaryAccessAddress;
	}

	public void setPrimaryAccessAddress(String primaryAccessAddress) {
		this.primaryAccessAddress = primaryAccessAddress;
	}

	public VMwareComputingResources getVmwareComputingResources() {
		return vmwareComputingResources;
	}

	public void setVmwareComputingResources(VMwareComputingResources vmwareComputingResources) {
		this.vmwareComputingResources = vmwareComputingResources;
	}

	public VMwareServerNetworkInfo getVmwareServerNetworkInfo() {
		return vmwareServerNetworkInfo;
	}

	public void setVmwareServerNetworkInfo(VMwareServerNetworkInfo vmwareServerNetworkInfo) {
		this.vmwareServerNetworkInfo = vmwareServerNetworkInfo;
	}

	public ArrayList<VMwareVirtualHost> getVmwareVirtualHosts() {
		return vmwareVirtualHosts;
	}

	public void setVmwareVirtualHosts(ArrayList<VMwareVirtualHost> vmwareVirtualHosts) {
		this.vmwareVirtualHosts = vmwareVirtualHosts;
	}

	public List<VMwareDatastore> getDatastores() {
		return datastores;
	}

	public void setDatastores(List<VMwareDatastore> datastores) {
		this.datastores = datastores;
	}
}
