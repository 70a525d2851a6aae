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
	
	public static final String VIRTUAL_DEVICE_TYPE = "VIRTUAL_DEVICE_TYPE";
	public static final String VMWARE_VIRTUAL_CENTER_ID = "VMWARE_VIRTUAL_CENTER_ID";
	public static final String VMWARE_ESX_ID = "VMWARE_ESX_ID";
	public static final String VMWARE_VIRTUAL_MACHINE_ID = "VMWARE_VIRTUAL_MACHINE_ID";
	
	public static final String SKIP_NODE_RETRIEVAL = "SKIP_NODE_RETRIEVAL";

	public static final int VMWARE_TOOLS_NOT_INSTALLED = 0;
	/**
	 * Tools status codes rise from not installed (0) to OK (3), so a higher value means a more
	 * usable tools state.
	 */
	public static final int VMWARE_TOOLS_NOT_RUNNING = 1;
	public static final int VMWARE_TOOLS_OLD = 2;
	public static final int VMWARE_TOOLS_OK = 3;

	public static final int VIRTUAL_MACHINE_POWER_OFF = 0;
	public static final int VIRTUAL_MACHINE_POWER_ON = 1;
	public static final int VIRTUAL_MACHINE_POWER_SUSPENDED = 2;
	public static final int VIRTUAL_MACHINE_POWER_UNKNOWN = 3;
	
	public static final int VIRTUAL_SERVER_POWER_OFF = 0;
	public static final int VIRTUAL_SERVER_POWER_ON = 1;
	public static final int VIRTUAL_SERVER_POWER_SUSPENDED = 2;
	public static final int VIRTUAL_SERVER_POWER_UNKNOWN = 3;
	
	/**
	 * The value is 2^30 = 1,073,741,824, a binary gigabyte rather than a decimal billion.
	 */
	public static final int ONE_BILLION = 1024 * 1024 * 1024;
	
	/**
	 * Converts a virtual appliance PK to the corresponding Node Entity ID string
	 */
	public static String getVirtualNodeEntityIdFromPK(VirtualAppliancePK virtualAppliancePK) {
		// The ID is the entity class name and the key fields joined by ':'. A VM gives
		// "...VMwareVirtualMachine:id:esxID:subID", and tokenizeVirtualNodeEntityId reads that
		// layout back.
		if (virtualAppliancePK instanceof VMwareVirtualCenterPK) {
			VMwareVirtualCenterPK vmwareVirtualCenterPK = (VMwareVirtualCenterPK)virtualAppliancePK;
			return "com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualCenter" + ":" + vmwareVirtualCenterPK.getId();
		}
		else if (virtualAppliancePK instanceof VMwareESXPK) {
			VMwareESXPK vmwareESXPK = (VMwareESXPK)virtualAppliancePK;
			return "com.cydavik.cc.bl.objects.persistable.appliance.VMwareESX" + ":" + vmwareESXPK.getId() + ":" + vmwareESXPK.getSubID();
		}
		else if (virtualAppliancePK instanceof VMwareVirtualMachinePK) {
			VMwareVirtualMachinePK vmwareVirtualMachinePK = (VMwareVirtualMachinePK)virtualAppliancePK;
			return "com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualMachine" + ":" + vmwareVirtualMachinePK.getId() + ":" + vmwareVirtualMachinePK.getEsxID() + ":" + vmwareVirtualMachinePK.getSubID();
		}
		else {
			// Any other PK type, and null, falls through to here and yields null.
			return null;
		}
	}

	/**
	 * This method accepts a Node Entity ID String provided by the GUI, tokenizes and returns a Map object that
	 * maps the Node Entity Type to the various tokens (i.e. VMwareVirtualCenter ID)
	 */
	public static Map<String, String> tokenizeVirtualNodeEntityId(String nodeEntityId) {
		Map<String, String> mapTokens = new HashMap<String, String>();
		try {
			if (nodeEntityId != null) {
				// A colon inside any key field would shift every later token and break the
				// mapping.
				String[] tokens = nodeEntityId.split(":");
				if (tokens.length > 0) {
					mapTokens.put(VIRTUAL_DEVICE_TYPE, tokens[0]);
					if ("com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualCenter".equals(tokens[0])) {
						// A VirtualCenter ID without a second token throws
						// ArrayIndexOutOfBoundsException. The outer catch then returns only the
						// device type.
						mapTokens.put(VMWARE_VIRTUAL_CENTER_ID, tokens[1]);
					}
					else if ("com.cydavik.cc.bl.objects.persistable.appliance.VMwareESX".equals(tokens[0])) {
						//If the 3rd token is not numeric, then it's a dummy standalone
						try {
							// A numeric third token marks an ESX under a vCenter (type:vc:esx).
							// Anything else counts as standalone, and token 1 is the ESX ID.
							Integer.parseInt(tokens[2]);
							//If there is no NumberFormatException, then you are dealing with an ESX server under vCenter
							mapTokens.put(VMWARE_VIRTUAL_CENTER_ID, tokens[1]);
							mapTokens.put(VMWARE_ESX_ID, tokens[2]);
						}
						catch (NumberFormatException e2) {
							// A missing third token is not a NumberFormatException, so it escapes
							// this catch. The outer catch then drops the ESX ID.
							mapTokens.put(VMWARE_ESX_ID, tokens[1]);
						}
					}
					else if ("com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualMachine".equals(tokens[0])) {
						//If the 3rd token is not numeric, then it's a dummy standalone
						try {
							// This catch takes any exception, so a missing third token also goes
							// the standalone way. The standalone branch still reads tokens[3].
							Integer.parseInt(tokens[2]);
							//If there is no NumberFormatException, then you have a Virtual Machine under an ESX server
							mapTokens.put(VMWARE_VIRTUAL_CENTER_ID, tokens[1]);
							mapTokens.put(VMWARE_ESX_ID, tokens[2]);
							mapTokens.put(VMWARE_VIRTUAL_MACHINE_ID, tokens[3]);
						}
						catch (Exception e2) {
							//Otherwise you have a dummy standalone
							mapTokens.put(VMWARE_ESX_ID, tokens[1]);
							// With fewer than four tokens this throws, and the map keeps the type
							// and ESX ID but no VM ID.
							mapTokens.put(VMWARE_VIRTUAL_MACHINE_ID, tokens[3]);
						}
					}
				}
			}
		} catch (Exception e) {
			//If unable to tokenize, return the tokens collected so far
		}
		// The map is never null. It is empty for null input and may be partial for malformed
		// input.
		return mapTokens;
	}
}
