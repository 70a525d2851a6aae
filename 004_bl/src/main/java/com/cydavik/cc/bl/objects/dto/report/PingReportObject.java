/*
 * Serializable holder for one ping result. The three-argument constructor fills name, address and
 * status. The no-argument constructor leaves every field at its default, for the setters to fill.
 */
package com.cydavik.cc.bl.objects.dto.report;

import com.cydavik.cc.bl.objects.dto.DTOObject;

/**
 * The result of pinging an appliance address; status 0 accessible, 1 not accessible, 2 undetermined.
 */
public class PingReportObject extends DTOObject {

	private static final long serialVersionUID = -443519579290391739L;

	private String name;
	private String ipAddress;
	/**
	 * A plain int with no range check, so a value outside the documented codes is kept as given.
	 */
	private int status;
	/**
	 * Neither constructor sets this flag, so it stays false unless setPing6(true) is called.
	 */
	private boolean ping6;

	public PingReportObject() {
	}

	public PingReportObject(String name, String ipAddress, int status) {
		this.name = name;
		this.ipAddress = ipAddress;
		this.status = status;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIpAddress() {
		return this.ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public int getStatus() {
		return this.status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isPing6() {
		return this.ping6;
	}

	public void setPing6(boolean ping6) {
		this.ping6 = ping6;
	}
}
