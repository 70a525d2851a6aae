package com.cydavik.cc.bl.webservice.common.noc;

/**
 * One CC-SG of a cluster: its id, its address and whether it is the primary node.
 */
public class SG {
	private String id;
	private String ip;
	/**
	 * Stays false until set, so an SG made with the empty constructor is not primary.
	 */
	private boolean primary;

	public SG() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public boolean isPrimary() {
		return primary;
	}

	public void setPrimary(boolean primary) {
		this.primary = primary;
	}
}
