package com.cydavik.cc.bl.net.server.monitor.ports;

/**
 * Mutable pair of strings holding a port's status and its available status; neither value is
 * checked.
 */
public class CompoundPortStatus
{
	private String status, statAvailable;

	/* 
	 * Class to hold both port status and the port available status
	 */
	public String getStatAvailable() {
		return statAvailable;
	}
	public void setStatAvailable(String statAvailable) {
		this.statAvailable = statAvailable;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
