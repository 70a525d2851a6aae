/*
 * Supplies one device model's SNMP OIDs, power command values and device-name flag to the SNMPPdu
 * base by overriding its getters. The constants here are separate fields that hide the base
 * class's private fields of the same names, so callers see them only because each matching getter
 * is overridden. Power status retry count, retry delay and the status mapping are not overridden
 * and come from SNMPPdu unchanged.
 */
package com.cydavik.cc.bl.objects.persistable.appliance;

public class PX2 extends SNMPPdu {
	private static final long serialVersionUID = 8137744858843154051L;
	
	private final String ENTERPRISE_OID = "1.3.6.1.4.1.13742";
	
	// Outlet Name OID Prefix
	private final String OUTLETNAME_OID_PREFIX = "1.3.6.1.4.1.13742.6.3.5.3.1.3.1";
	
	// Outlet Power control OID Prefix
	private final String OUTLETPOWERCONTROL_OID_PREFIX= "1.3.6.1.4.1.13742.6.4.1.2.1.2.1";
	
	// Outlet status OID Prefix
	private final String OUTLETSTATUS_OID_PREFIX = "1.3.6.1.4.1.13742.6.4.1.2.1.2.1"; 
	
	// Outlet Power Switchable OID Prefix
	private final String OUTLETPOWER_SWITCHABLE_PREFIX = "1.3.6.1.4.1.13742.6.3.5.3.1.28.1"; 
	
	// Device Name OID
	private final String DEVICENAME_OID = "1.3.6.1.4.1.13742.6.3.2.2.1.13.1";
	
	// Model type OID
	private final String MODELTYPE_OID = "1.3.6.1.4.1.13742.6.3.2.1.1.3.1";
	    
	// Number of outlets OID
	private final String NUMOFOUTLETS_OID = "1.3.6.1.4.1.13742.6.3.2.2.1.4.1";

	// Firmware Version OID
	private final String FIRMWAREVERSION_OID = "1.3.6.1.4.1.13742.6.3.2.3.1.6.1.1.1";
		
	// Serial num OID
	private final String SERIALNUMBER_OID = "1.3.6.1.4.1.13742.6.3.2.1.1.4.1";
		
	// Switchable flag OID
	private final String PDUPOWER_SWITCHABLE_OID = "1.3.6.1.4.1.13742.6.3.5.3.1.28.1.1";	

	// Power operations
	private final int POWEROPERATION_OFF = 0;
	private final int POWEROPERATION_ON = 1;
	private final int POWEROPERATION_CYCLE = 2;


	@Override
	public String getEnterpriseOID() {
		return ENTERPRISE_OID;
	}

	@Override
	public String getOutletStatusOIDPrefix() {
		// The status prefix and the power-control prefix hold the same string, so this getter and
		// getOutletPowercontrolOIDPrefix return identical values.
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
		// This is the outlet-switchable prefix with a trailing .1 appended: the prefix ending in
		// ...28.1 becomes ...28.1.1 here.
		return PDUPOWER_SWITCHABLE_OID;
	}

	@Override
	public boolean isDeviceNameConfigurable() {
		// Returns true where both SNMPPdu and ServerTechPdu return false.
		return true;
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
}
