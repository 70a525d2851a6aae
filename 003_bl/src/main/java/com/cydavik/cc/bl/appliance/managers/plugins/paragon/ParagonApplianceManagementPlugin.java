/*
 * Adapts the generic RDM management plugin to Paragon appliances. Factory overrides give the
 * inherited code Paragon-specific actions, appliances, keys and KVM, serial and outlet ports,
 * while each blade or serial power port request throws instead. It builds a web admin URL from a
 * short-lived session, copies ghosting state from device responses and reports whether it changed,
 * and picks a client application from the caller's OS and browser. Several hooks return fixed
 * values, so the same answer comes back for any appliance or firmware.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.paragon;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PortNotFoundException;
import com.cydavik.cc.bl.appliance.managers.exceptions.UnsupportedPortException;
import com.cydavik.cc.bl.appliance.managers.plugins.paragon.actions.ParagonAction;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceParagonResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceSettingsResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMPortResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMSessionOpenResponse;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.Paragon;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ParagonPK;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.port.KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.KVMPortPK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.PortTypePK;
import com.cydavik.cc.bl.objects.persistable.port.SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.SerialPortPK;
import com.cydavik.cc.bl.objects.persistable.port.blade.BladeServerPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.VirtualBladeChassisPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.pk.BladeServerPortPK;
import com.cydavik.cc.bl.objects.persistable.port.blade.pk.VirtualBladeChassisPortPK;
import com.cydavik.cc.bl.objects.persistable.port.paragon.Ghostable;
import com.cydavik.cc.bl.objects.persistable.port.paragon.ParagonKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.paragon.ParagonOutletPort;
import com.cydavik.cc.bl.objects.persistable.port.paragon.ParagonSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.paragon.pk.ParagonKVMPortPK;
import com.cydavik.cc.bl.objects.persistable.port.paragon.pk.ParagonOutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.paragon.pk.ParagonSerialPortPK;
import com.cydavik.cc.bl.util.Base64;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Map;

public class ParagonApplianceManagementPlugin extends
		RDMApplianceManagementPlugin {

	@Override
	public RDMAction createAction(Appliance appliance, boolean useGeneratedUserNameAndPassword) throws IOException, ApplicationException {
		// Every action this plugin opens is a ParagonAction, so its sessions read the PSAgent
		// XPaths defined there.
		return new ParagonAction(appliance, useGeneratedUserNameAndPassword);
	}

	@Override
	protected KVMPort createKVMPort() throws UnsupportedPortException {
		return new ParagonKVMPort();
	}
	@Override
	protected SerialPort createSerialPort() throws UnsupportedPortException {
		return new ParagonSerialPort();
	}

	@Override
	public OutletPort createOutletPort() throws UnsupportedPortException {
		return new ParagonOutletPort();
	}

	/**
	 * The integer port number goes into the Paragon key unchanged, including null.
	 */
	@Override
	protected KVMPortPK createKVMPortPK(Integer port) throws UnsupportedPortException {
		return new ParagonKVMPortPK(port);
	}
	@Override
	protected SerialPortPK createSerialPortPK(Integer port) throws UnsupportedPortException {
		return new ParagonSerialPortPK(port);
	}

	@Override
	public OutletPortPK createOutletPortPK(Integer port) throws UnsupportedPortException {
		return new ParagonOutletPortPK(port);
	}

	/**
	 * Serial power, blade server and virtual blade chassis ports cannot be made for this appliance
	 * type: each of these six factories throws UnsupportedPortException with a localized message
	 * and never returns.
	 */
	@Override
	protected SerialPort createSerialPowerPort() throws UnsupportedPortException {
		  throw new UnsupportedPortException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionkx.DominionKXApplianceManagementPlugin.EXCEPTION_OUTLET_PORT_UNSUPPORTED"));
	}
	@Override
	protected SerialPortPK createSerialPowerPortPK(Integer port) throws UnsupportedPortException {
		  throw new UnsupportedPortException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionkx.DominionKXApplianceManagementPlugin.EXCEPTION_OUTLET_PORT_UNSUPPORTED"));
	}

	@Override
	public BladeServerPort createBladeServerPort() throws UnsupportedPortException {
	  throw new UnsupportedPortException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_OUTLET_PORT_UNSUPPORTED"));
	}
	
	@Override
	public BladeServerPortPK createBladeServerPortPK(Integer port) throws UnsupportedPortException {
	  throw new UnsupportedPortException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_OUTLET_PORT_UNSUPPORTED"));
	}
	
	@Override
	protected VirtualBladeChassisPort createVirtualBladeChassisPort() throws UnsupportedPortException {
	  throw new UnsupportedPortException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_VIRTUAL_BLADE_CHASSIS_PORT_UNSUPPORTED"));
	}
	@Override
	protected VirtualBladeChassisPortPK createVirtualBladeChassisPortPK(Integer port) throws UnsupportedPortException {
          throw new UnsupportedPortException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_VIRTUAL_BLADE_CHASSIS_PORT_UNSUPPORTED"));
	}

	@Override
	protected AppliancePK createAppliancePK(Integer applianceId) {
		return new ParagonPK(applianceId);
	}

	@Override
	protected Appliance createAppliance() {
		return new Paragon();
	}

	/**
	 * Opens a session with generated credentials and builds a psaAdmin.cgi URL that carries the
	 * session ID, the session key, the TCP port and the real IP address. The appliance must be an
	 * RDMAppliance, or the casts below fail.
	 */
	@Override
	public String getApplianceConnectionURL(Appliance appliance) throws ApplianceManagerException {
		RDMAction action = null;
		try {
			action = createAction(appliance, true);
			// A null session, or a null ID or key, becomes an empty parameter rather than an
			// error, so a URL is still returned.
			RDMSessionOpenResponse session = action.createSession(null, null);
			// The session ID is trimmed before URL-encoding. The key bytes are Base64-encoded
			// first, because '+', '/' and '=' from Base64 would break the query string without
			// URLEncoder. An ID of " abc " becomes SessionID=abc.
			return 
				"http://" + ((RDMAppliance)appliance).getRealIpAddress() + "/cgi-bin/psaAdmin.cgi?" +
				"SessionID=" + URLEncoder.encode(session != null && session.getSessionID() != null ? session.getSessionID().trim() : "", "UTF-8") + "&" +
				"SessionKey=" + URLEncoder.encode(session != null && session.getSessionKey() != null ? new String(Base64.encode(session.getSessionKey())) : "", "UTF-8") + "&" +
				"PortNumber=" + ((RDMAppliance)appliance).getTcpPortNumber() +"&" +
				"IPAddress=" + URLEncoder.encode(((RDMAppliance)appliance).getRealIpAddress(), "UTF-8");
		} catch (IOException ex) {
			// URLEncoder's UnsupportedEncodingException is an IOException, so it is wrapped here
			// with any network failure.
			throw new ApplianceManagerException(ex);
		} catch (ApplicationException ex) {
			throw new ApplianceManagerException(ex);
		} finally {
			// Runs after a successful return as well as after an exception, so each action opened
			// for the URL is destroyed. The null check covers createAction failing before
			// assignment.
			if (action != null) {action.destroy();}
		}
	}

	@Override
	protected boolean mustUseResourceUsedToCreatePortConnectionSession() {
		return true;
	}
	
	@Override
	protected String getPortAdditionalDefinition() {
		// A fixed XML fragment with one KVM port element, returned on every call.
		return "<Port Class=\"KVM\" ID=\"FG0\"/>";
	}

	@Override
	protected boolean areDevicePortsConfigurable(RDMDeviceResponse device) {
		// An exact, case-sensitive match. A null type reaches the true branch, because equals is
		// called on the literal.
		if ("IP-Reach".equals(device.getType())) {
			return false;
		}
		return true;
	}
	
	@Override
	protected String[] getBackupConfigFileNames(String firmwareVersion) {
		// firmwareVersion is ignored, so every firmware gets these three file names. The trailing
		// comma adds no element.
		return new String[]{"DeviceConfigFile", "MP432PortConfigFile", "UserConfigFile",};
	}

	@Override
	public boolean isVersionSupported(Appliance appliance, boolean active) throws Exception {
		// No check is made, so each appliance counts as supported whether active is true or false.
		return true;
	}

	/**
	 * Copies the device's ghost mode onto the Paragon record and returns true only if the stored
	 * value changed, so the caller can tell whether an update is needed. Null arguments change
	 * nothing and return false.
	 */
	@Override
	protected boolean setParagonGhostingMode(Paragon paragon, RDMDeviceSettingsResponse deviceSettingsResponse) {
		if (paragon == null || deviceSettingsResponse == null) return false; 
		
		// A missing stored mode counts as "1", the same default used below. So null followed by a
		// response with no mode gives "1" to "1" and returns false.
		String oldGhostMode = paragon.getGhostMode(); if (oldGhostMode == null) oldGhostMode = "1"; 
		
		RDMDeviceParagonResponse paragonResponse = deviceSettingsResponse.getRdmParagonResponse();
		if (paragonResponse != null && paragonResponse.getGhostMode() != null) {
			paragon.setGhostMode(paragonResponse.getGhostMode());
		} else {
			paragon.setGhostMode("1");
		}
		// For example, a stored "1" and a response mode of "0" set "0" and return true.
		return !oldGhostMode.equals(paragon.getGhostMode());
	}
	
	@Override
	protected boolean setPortGhost(Ghostable port, RDMPortResponse portResponse) {
		// Null arguments leave the port untouched and report no change.
		if (port == null || portResponse == null) return false; 
		Boolean oldGhost = port.getGhost(); if (oldGhost == null) oldGhost = Boolean.FALSE;
		if (portResponse.getGhost() != null) {
			// Only the exact string "1" marks a port as ghost; "0", "true" or any other value,
			// like a missing one, gives FALSE.
			if (portResponse.getGhost().equals("1")) {
				port.setGhost(Boolean.TRUE);
			} else {
				port.setGhost(Boolean.FALSE);
			}
		} else {
			port.setGhost(Boolean.FALSE);
		}
		// A stored null counts as FALSE, so null followed by a response of "0" returns false, even
		// though the field is now explicitly FALSE.
		return !oldGhost.equals(port.getGhost());
	}
	
	// Intentionally does nothing for Paragon appliances.
	protected void updatePortsIdAndNameInCCDB(Map portsInCCMap, Collection devicesAndPorts, RDMAction action) throws IOException, PortNotFoundException {
	}
	
	/**
	 * Chooses the client application from the OS and browser names only; portTypePk is not read.
	 */
	@Override
    public ApplicationPK getAutoDetectApplicationPK(PortTypePK portTypePk, String osName, String browserName) throws ApplianceManagerException {
        ApplicationPK result = null;
        // Both tests ignore case: the trimmed OS name must start with "win" and the browser name
        // must contain "internet explorer". "Windows 10" with "Microsoft Internet Explorer"
        // selects RRC.
        if((osName != null && osName.trim().toLowerCase().startsWith("Win".toLowerCase())) && (browserName != null && browserName.toLowerCase().indexOf("Internet Explorer".toLowerCase()) != -1)){
            result = new ApplicationPK(new Integer(RRC_APPLICATION_ID));
        }
        else{
            // Any other combination, including a null OS or browser name, falls back to the MPC
            // application.
            result = new ApplicationPK(new Integer(MPC_APPLICATION_ID));
        }
        return result;
    }
}
