/*
 * Converts virtual appliance primary keys into colon-separated node entity ids and parses such ids
 * back into a map of named parts, alongside constants for OS states, tools status and power
 * states. getVirtualNodeEntityIdFromPK writes the appliance class name followed by the key fields.
 * tokenizeVirtualNodeEntityId splits on ':' and files the parts under the map-key constants
 * declared here. The two methods agree on the field layout only by matching code, so a change to
 * the field order in one needs the same change in the other.
 */
package com.cydavik.cc.bl.util;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareESXPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareVirtualCenterPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareVirtualMachinePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VirtualAppliancePK;

import java.util.HashMap;
import java.util.Map;

public class VirtualizationUtils {
	
	
	public static final String OS_STATE_RUNNING = "running";
	public static final String OS_STATE_SHUTTINGDOWN = "shuttingDown";
	public static final String OS_STATE_RESETTING = "resetting";
	public static final String OS_STATE_STANDBY = "standby";
	public static final String OS_STATE_NOTRUNNING = "notRunning";
	public static final String OS_STATE_UNKNOWN = "unknown";
	
	/**
	 * These four strings are the keys of the map built by tokenizeVirtualNodeEntityId.
	 */
	public static final String VIRTUAL_DEVICE_TYPE = "VIRTUAL_DEVICE_TYPE";
	public static final String VMWARE_VIRTUAL_CENTER_ID = "VMWARE_VIRTUAL_CENTER_ID";
	public static final String VMWARE_ESX_ID = "VMWARE_ESX_ID";
	public static final String VMWARE_VIRTUAL_MACHINE_ID = "VMWARE_VIRTUAL_MACHINE_ID";
    public static final String SKIP_NODE_RETRIEVAL = "SKIP_NODE_RETRIEVAL";
	
	public static final int VMWARE_TOOLS_NOT_INSTALLED = 0;
	public static final int VMWARE_TOOLS_NOT_RUNNING = 1;
	public static final int VMWARE_TOOLS_OLD = 2;
	public static final int VMWARE_TOOLS_OK = 3;
	
	/**
	 * Virtual machine and virtual server power codes use the same values, 0 to 3.
	 */
	public static final int VIRTUAL_MACHINE_POWER_OFF = 0;
	public static final int VIRTUAL_MACHINE_POWER_ON = 1;
	public static final int VIRTUAL_MACHINE_POWER_SUSPENDED = 2;
	public static final int VIRTUAL_MACHINE_POWER_UNKNOWN = 3;
	
	public static final int VIRTUAL_SERVER_POWER_OFF = 0;
	public static final int VIRTUAL_SERVER_POWER_ON = 1;
	public static final int VIRTUAL_SERVER_POWER_SUSPENDED = 2;
	public static final int VIRTUAL_SERVER_POWER_UNKNOWN = 3;
    
    public static final int ONE_BILLION = 1 << 30;

	/**
	 * Build the node entity id for the given virtual appliance PK,
	 * or null if the PK type is not supported.
	 */	
	public static String getVirtualNodeEntityIdFromPK(VirtualAppliancePK virtualAppliancePK) {
		// Each supported key subtype is tested in turn and the first match wins. Since instanceof
		// is false for null, a null key or any other subtype reaches the final return null.
		if(virtualAppliancePK instanceof VMwareVirtualCenterPK) {
			VMwareVirtualCenterPK virtualCenterPK = (VMwareVirtualCenterPK) virtualAppliancePK;
			return "com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualCenter:" +
				virtualCenterPK.getId();
		} else if (virtualAppliancePK instanceof VMwareESXPK) {
			VMwareESXPK esxServerPK = (VMwareESXPK) virtualAppliancePK;
			// For example, id 5 and sub ID 7 give "...VMwareESX:5:7", which
			// tokenizeVirtualNodeEntityId reads back as virtual center id 5 and ESX id 7 because
			// the third field is numeric.
			return "com.cydavik.cc.bl.objects.persistable.appliance.VMwareESX:" + 
				esxServerPK.getId() + ":" + esxServerPK.getSubID();
		} else if (virtualAppliancePK instanceof VMwareVirtualMachinePK) {
			VMwareVirtualMachinePK virtualMachinePK = (VMwareVirtualMachinePK) virtualAppliancePK;
			// The fields are id, ESX id and sub ID. The tokenizer files them as virtual center,
			// ESX and virtual machine ids when the ESX id field is numeric.
			return "com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualMachine:" + 
				virtualMachinePK.getId() + ":" + virtualMachinePK.getEsxID() + ":" + virtualMachinePK.getSubID();
		} 
		return null;
	}
	
	/**
	 * A null id gives an empty map. Otherwise the first field is always stored under
	 * VIRTUAL_DEVICE_TYPE, and an unrecognised type gets only that entry.
	 */
	public static Map<String, String> tokenizeVirtualNodeEntityId(String nodeEntityId) {
		HashMap<String, String> mapTokens = new HashMap<String, String>();

		try {
			if (nodeEntityId != null) {
				// String.split drops trailing empty strings, so an id made only of colons yields
				// zero tokens, which the length check below guards against.
				String[] tokens = nodeEntityId.split(":");

				if (tokens.length > 0) {
					mapTokens.put(VIRTUAL_DEVICE_TYPE, tokens[0]);

					if ("com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualCenter".equals(tokens[0])) {
						// A virtual center id with no second field throws an index error here, so
						// the map keeps only the type entry.
						mapTokens.put(VMWARE_VIRTUAL_CENTER_ID, tokens[1]);
					} else if ("com.cydavik.cc.bl.objects.persistable.appliance.VMwareESX".equals(tokens[0])) {
						try {
							// The parse result is discarded; it only tests whether the third field
							// is numeric. A two-field id such as "...VMwareESX:9" throws an index
							// error rather than NumberFormatException, and that error escapes to
							// the outer catch.
							Integer.parseInt(tokens[2]);
							mapTokens.put(VMWARE_VIRTUAL_CENTER_ID, tokens[1]);
							mapTokens.put(VMWARE_ESX_ID, tokens[2]);
						} catch (NumberFormatException nfe) {
							mapTokens.put(VMWARE_ESX_ID, tokens[1]);
						}
					} else if ("com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualMachine".equals(tokens[0])) {
						try {
							// The broad catch also traps a missing fourth field. For
							// "...VMwareVirtualMachine:1:2", the try stores virtual center id 1
							// and ESX id 2 and then fails. The catch overwrites the ESX id with 1
							// and fails again, leaving the type, virtual center 1 and ESX 1.
							Integer.parseInt(tokens[2]);
							mapTokens.put(VMWARE_VIRTUAL_CENTER_ID, tokens[1]);
							mapTokens.put(VMWARE_ESX_ID, tokens[2]);
							mapTokens.put(VMWARE_VIRTUAL_MACHINE_ID, tokens[3]);
						} catch (Exception e) {
							mapTokens.put(VMWARE_ESX_ID, tokens[1]);
							mapTokens.put(VMWARE_VIRTUAL_MACHINE_ID, tokens[3]);							
						}
					}
				}
			}
		} catch (Exception e) {
			// malformed ids yield whatever tokens were collected so far
		}

		// Never null; at worst the map is empty.
		return mapTokens;
	}
}
