// Stand-in for the VMware web-service client of CC-NOC (com.cydavik.ccnoc.ws.vmware.client), which no registry serves: the CPUs and memory of an ESX server.
package com.cydavik.ccnoc.ws.vmware.client.data;

public class VMwareComputingResources implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private long cpuSpeed;
	private int cpuCores;
	private String cpuModel;
	private long memory;

	public long getCpuSpeed() {
		return cpuSpeed;
	}

	public void setCpuSpeed(long cpuSpeed) {
		this.cpuSpeed = cpuSpeed;
	}

	public int getCpuCores() {
		return cpuCores;
	}

	public void setCpuCores(int cpuCores) {
		this.cpuCores = cpuCores;
	}

	public String getCpuModel() {
		return cpuModel;
	}

	public void setCpuModel(String cpuModel) {
		this.cpuModel = cpuModel;
	}

	public long getMemory() {
		return memory;
	}

	public void setMemory(long memory) {
		this.memory = memory;
	}
}
