/*
 * Holds the four SNMP system group strings as plain fields with no checks; each one is null until
 * its setter is called, and values are returned exactly as stored.
 */
package com.cydavik.cc.bl.objects.dto.snmp;

import com.cydavik.cc.bl.objects.dto.DTOObject;

/**
 * The SNMP agent's system group: contact, name, location and description.
 */
public class SNMPAgentSystemGroup extends DTOObject {

	private static final long serialVersionUID = -1074044966712168611L;

	private String sysContact;
	private String sysName;
	private String sysLocation;
	/**
	 * The description text is stored whole; nothing here limits its length.
	 */
	private String sysDescr;

	public String getSysContact() {
		return this.sysContact;
	}

	public void setSysContact(String sysContact) {
		this.sysContact = sysContact;
	}

	public String getSysName() {
		return this.sysName;
	}

	public void setSysName(String sysName) {
		this.sysName = sysName;
	}

	public String getSysLocation() {
		return this.sysLocation;
	}

	public void setSysLocation(String sysLocation) {
		this.sysLocation = sysLocation;
	}

	public String getSysDescr() {
		return this.sysDescr;
	}

	public void setSysDescr(String sysDescr) {
		this.sysDescr = sysDescr;
	}
}
