/*
 * Supplies the SNMP object identifiers and integer power-command codes that the overridden SNMPPdu
 * methods ask for, so this device model is described entirely by constants. Every getter returns a
 * fixed value and keeps no state, so instances differ only in what SNMPPdu itself holds.
 */
package com.cydavik.cc.bl.objects.persistable.appliance;

public class ServerTechProX extends SNMPPdu {

	private static final long serialVersionUID = 7075512086144077226L;
	
	/**
	 * Every other OID in this class begins with this enterprise root.
	 */
	private final String ENTERPRISE_OID = "1.3.6.1.4.1.13742";
	
	private final String OUTLETNAME_OID_PREFIX = "1.3.6.1.4.1.13742.6.3.5.3.1.3.1";
	/**
	 * This holds the same string as the status prefix below, so status reads and power-control
	 * requests address the same column, and editing only one of the two would separate them.
	 */
	private final String OUTLETPOWERCONTROL_OID_PREFIX = "1.3.6.1.4.1.13742.6.4.1.2.1.2.1";
	private final String OUTLETSTATUS_OID_PREFIX = "1.3.6.1.4.1.13742.6.4.1.2.1.2.1";
	private final String OUTLETPOWER_SWITCHABLE_PREFIX = "1.3.6.1.4.1.13742.6.3.5.3.1.28.1";
	
	private final String DEVICENAME_OID = "1.3.6.1.4.1.13742.6.3.2.2.1.13.1";
	private final String MODELTYPE_OID = "1.3.6.1.4.1.13742.6.3.2.1.1.3.1";
	private final String NUMOFOUTLETS_OID = "1.3.6.1.4.1.13742.6.3.2.2.1.4.1";
	private final String FIRMWAREVERSION_OID = "1.3.6.1.4.1.13742.6.3.2.3.1.6.1.1.1";
	private final String SERIALNUMBER_OID = "1.3.6.1.4.1.13742.6.3.2.1.1.4.1";
	/**
	 * Equals the outlet switchable prefix with a trailing .1 appended.
	 */
	private final String PDUPOWER_SWITCHABLE_OID = "1.3.6.1.4.1.13742.6.3.5.3.1.28.1.1";
	
	/**
	 * Integer codes handed out by getPowerOffValue, getPowerOnValue and getPowerCycleValue.
	 */
	final private int POWEROPERATION_OFF   = 0;	// Power Off
	final private int POWEROPERATION_ON    = 1;	// Power On
	final private int POWEROPERATION_CYCLE = 2;	// Reboot

	
	public ServerTechProX()
	{
		super();
	}

	
	@Override
	public String getEnterpriseOID() {
		return ENTERPRISE_OID;
	}
	
	
	@Override
	public String getOutletStatusOIDPrefix() {
		return OUTLETSTATUS_OID_PREFIX;
	}

	
	@Override
	public String getOutletNameOIDPrefix() {
		return OUTLETNAME_OID_PREFIX;
	}

	
	@Override
	public String getOutletPowercontrolOIDPrefix() {
		return OUTLETPOWERCONTROL_OID_PREFIX;
	}

	
	@Override
	public String getOutletSwitchableOIDPrefix() {
		return OUTLETPOWER_SWITCHABLE_PREFIX;
	}

	
	@Override
	public String getDeviceNameOID() {
		return DEVICENAME_OID;
	}
	
	
	@Override
	public String getModelTypeOID() {
		return MODELTYPE_OID;
	}


	@Override
	public String getNumOfOutletsOID() {
		return NUMOFOUTLETS_OID;
	}


	@Override
	public String getFirmwareVersionOID() {
		return FIRMWAREVERSION_OID;
	}


	@Override
	public String getSerialNumberOID() {
		return SERIALNUMBER_OID;
	}

	
	@Override
	public String getPDUSwitchableOID() {
		return PDUPOWER_SWITCHABLE_OID;
	}
	

	@Override
	public int getPowerOnValue() {
		return POWEROPERATION_ON;
	}


	@Override
	public int getPowerOffValue() {
		return POWEROPERATION_OFF;
	}


	@Override
	public int getPowerCycleValue() {
		return POWEROPERATION_CYCLE;
	}


	/**
	 * Always true, so this model reports its device name as configurable.
	 */
	@Override
	public boolean isDeviceNameConfigurable() {
		return true;
	}
	
}
