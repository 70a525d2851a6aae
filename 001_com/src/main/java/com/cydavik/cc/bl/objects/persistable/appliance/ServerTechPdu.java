package com.cydavik.cc.bl.objects.persistable.appliance;

/**
 * OID getters choose the version-4 OIDs only when mibVersion is exactly 4. Any other value,
 * including the default 0, falls back to version 3.
 */
public class ServerTechPdu extends SNMPPdu {

	private static final long serialVersionUID = 3899717458671083673L;
	
	/**
	 * As in PX2, these private fields hide the SNMPPdu fields of the same name. Only the
	 * overriding getters expose them.
	 */
	private final String ENTERPRISE_OID = "1.3.6.1.4.1.1718"; 
	
	// Device Name OID
	private final String DEVICENAME_OID = "1.3.6.1.2.1.1.5.0";
	
	// Power operations
	private final int POWEROPERATION_OFF = 2;
	/**
	 * The codes here differ from the base class: 1 = on, 2 = off, 3 = cycle.
	 */
	private final int POWEROPERATION_ON = 1;
	private final int POWEROPERATION_CYCLE = 3;
	
	// MIB version 3
	
	// Outlet Name OID
	private final String V3_OUTLETNAME_OID_PREFIX = "1.3.6.1.4.1.1718.3.2.3.1.3";

	// Outlet Power control OID Prefix
	private final String V3_OUTLETPOWERCONTROL_OID_PREFIX = "1.3.6.1.4.1.1718.3.2.3.1.11";

	// Outlet status OID
	private final String V3_OUTLETSTATUS_OID_PREFIX = "1.3.6.1.4.1.1718.3.2.3.1.5";
	
	// Outlet Power Switchable OID
	private final String V3_OUTLETPOWER_SWITCHABLE_PREFIX = "1.3.6.1.4.1.1718.3.1.11.0";
	
	// Model type OID
	private final String V3_MODELTYPE_OID = "1.3.6.1.4.1.1718.3.2.1.1.7.1";
	
	// Num of units OID
	private final String V3_SYSTEMUNITCOUNT_OID = "1.3.6.1.4.1.1718.3.1.4.0";
	
	// Num of Inputcords OID
	private final String V3_UNITINPUTCORDCOUNT_OID = "1.3.6.1.4.1.1718.3.2.1.1.5";
	
	// Number of outlets OID
	private final String V3_NUMOFOUTLETS_OID = "1.3.6.1.4.1.1718.3.2.2.1.9";
	
	// Firmware Version OID 
	private final String V3_FIRMWAREVERSION_OID = "1.3.6.1.4.1.1718.3.1.1.0";

	// Serial num OID
	private final String V3_SERIALNUMBER_OID = "1.3.6.1.4.1.1718.3.2.1.1.6.1";
	
	// Switchable flag OID
	private final String V3_PDUPOWER_SWITCHABLE_OID = "1.3.6.1.4.1.1718.3.1.11.0";	

	// MIB version 4

	// Outlet Name OID
	private final String V4_OUTLETNAME_OID_PREFIX = "1.3.6.1.4.1.1718.4.1.8.2.1.3";

	// Outlet status OID
	private final String V4_OUTLETSTATUS_OID_PREFIX = "1.3.6.1.4.1.1718.4.1.8.3.1.1";
	
	// Outlet Power control OID Prefix
	private final String V4_OUTLETPOWERCONTROL_OID_PREFIX = "1.3.6.1.4.1.1718.4.1.8.5.1.2";

	// Outlet Power Switchable OID
	private final String V4_OUTLETPOWER_SWITCHABLE_PREFIX = "1.3.6.1.4.1.1718.4.1.1.1.10.0";
	
	// Model type OID
	private final String V4_MODELTYPE_OID = "1.3.6.1.4.1.1718.4.1.2.2.1.5.1";

	// Num of units OID
	private final String V4_SYSTEMUNITCOUNT_OID = "1.3.6.1.4.1.1718.4.1.1.1.21.0";
	
	// Num of Inputcords OID
	private final String V4_UNITINPUTCORDCOUNT_OID = "1.3.6.1.4.1.1718.4.1.2.2.1.30";

	// Number of outlets OID
	private final String V4_NUMOFOUTLETS_OID = "1.3.6.1.4.1.1718.4.1.3.2.1.24";
	
	// Firmware Version OID 
	private final String V4_FIRMWAREVERSION_OID = "1.3.6.1.4.1.1718.4.1.1.1.3.0";

	// Serial num OID
	private final String V4_SERIALNUMBER_OID = "1.3.6.1.4.1.1718.4.1.2.2.1.4.1";
		
	// Switchable flag OID
	private final String V4_PDUPOWER_SWITCHABLE_OID = "1.3.6.1.4.1.1718.4.1.1.1.10.0";	
	
	@Override
	public String getEnterpriseOID() {
		return ENTERPRISE_OID;
	}
	
	// The OIDs below depend on the MIB version reported by the PDU
	public String getNumOfUnitsOID() {
		if(this.getMibVersion() == 4) {
			return V4_SYSTEMUNITCOUNT_OID;	
		}else{
			return V3_SYSTEMUNITCOUNT_OID;
		}
	}

	public String getNumOfInputcordsOID() {
		if(this.getMibVersion() == 4) {
			return V4_UNITINPUTCORDCOUNT_OID;	
		}else{
			return V3_UNITINPUTCORDCOUNT_OID;
		}
	}
	
	@Override
	public String getOutletStatusOIDPrefix() {
		if(this.getMibVersion() == 4) {
			return V4_OUTLETSTATUS_OID_PREFIX;	
		}else{
			return V3_OUTLETSTATUS_OID_PREFIX;
		}
	}

	@Override
	public String getOutletNameOIDPrefix() {
		if(this.getMibVersion() == 4) {
			return V4_OUTLETNAME_OID_PREFIX;	
		}else{
			return V3_OUTLETNAME_OID_PREFIX;
		}
	}

	@Override
	public String getOutletPowercontrolOIDPrefix() {
		if(this.getMibVersion() == 4) {
			return V4_OUTLETPOWERCONTROL_OID_PREFIX;	
		}else{
			return V3_OUTLETPOWERCONTROL_OID_PREFIX;
		}
	}
	
	@Override
	public String getOutletSwitchableOIDPrefix() {
		if(this.getMibVersion() == 4) {
			return V4_OUTLETPOWER_SWITCHABLE_PREFIX;	
		}else{
			return V3_OUTLETPOWER_SWITCHABLE_PREFIX;
		}
	}

	@Override
	public String getDeviceNameOID() {
		return DEVICENAME_OID;
	}

	@Override
	public String getModelTypeOID() {
		if(this.getMibVersion() == 4) {
			return V4_MODELTYPE_OID;	
		}else{
			return V3_MODELTYPE_OID;
		}
	}

	@Override
	public String getNumOfOutletsOID() {
		if(this.getMibVersion() == 4) {
			return V4_NUMOFOUTLETS_OID;	
		}else{
			return V3_NUMOFOUTLETS_OID;
		}
	}

	@Override
	public String getFirmwareVersionOID() {
		if(this.getMibVersion() == 4) {
			return V4_FIRMWAREVERSION_OID;	
		}else{
			return V3_FIRMWAREVERSION_OID;
		}
	}

	@Override
	public String getSerialNumberOID() {
		if(this.getMibVersion() == 4) {
			return V4_SERIALNUMBER_OID;	
		}else{
			return V3_SERIALNUMBER_OID;
		}
	}

	@Override
	public String getPDUSwitchableOID() {
		if(this.getMibVersion() == 4) {
			return V4_PDUPOWER_SWITCHABLE_OID;	
		}else{
			return V3_PDUPOWER_SWITCHABLE_OID;
		}
	}

	@Override
	public boolean isDeviceNameConfigurable() {
		return false;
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
	
	// Maps the device status to "1" (on), "0" (off) or "-1" (unknown)
	@Override
	public String getPowerStatus(String status) {
		if(this.getMibVersion() == 4) {
			switch(status) {
			case "1": return "1"; //ON
			case "2": return "0"; //OFF
			default: return "-1"; //UNKNOWN
			}
		}else{
			// Version-3 codes alternate off/on in pairs: 0/1, 2/3, 4/5, 8/9. Codes 6 and 7, and
			// any other value, give "-1".
			switch(status) {
			case "0": return "0";
			case "1": return "1";
			case "2": return "0";
			case "3": return "1";
			case "4": return "0";
			case "5": return "1";
			case "6": return "-1";
			case "7": return "-1";
			case "8": return "0";
			case "9": return "1";
			default: return "-1";
			}
		}
	}
}
