/*
 * Plugs one appliance family into the generic RDM management framework by supplying its concrete
 * action, appliance, key and port classes. KVM, serial and outlet ports and their keys get
 * family-specific types. Serial power, blade server and virtual blade chassis ports are refused
 * with UnsupportedPortException. To open the appliance's web admin page, it starts an RDM session
 * through a new action, registers a connection that carries the session ID and key, and builds a
 * URL from them, destroying the action afterwards. The default UDP port follows the appliance's
 * TCP port.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.dominionkx101;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.UnsupportedPortException;
import com.cydavik.cc.bl.appliance.managers.plugins.dominionkx101.actions.DominionKX101Action;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMSessionOpenResponse;
import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.objects.CCConnectionID;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX101;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKX101PK;
import com.cydavik.cc.bl.objects.persistable.port.KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.KVMPortPK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.SerialPortPK;
import com.cydavik.cc.bl.objects.persistable.port.blade.BladeServerPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.VirtualBladeChassisPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.pk.BladeServerPortPK;
import com.cydavik.cc.bl.objects.persistable.port.blade.pk.VirtualBladeChassisPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx101.DominionKX101KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx101.DominionKX101OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx101.DominionKX101SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx101.pk.DominionKX101KVMPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx101.pk.DominionKX101OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx101.pk.DominionKX101SerialPortPK;
import com.cydavik.cc.bl.util.Base64;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.IOException;
import java.net.URLEncoder;

public class DominionKX101ApplianceManagementPlugin extends RDMApplianceManagementPlugin {
	/**
	 * Factory for the family-specific action. getApplianceConnectionURL calls it with generated
	 * credentials, so the base framework and the URL builder share the same action type.
	 */
	@Override
	public RDMAction createAction(Appliance appliance,
			boolean useGeneratedUserNameAndPassword) throws IOException, ApplicationException {
		return new DominionKX101Action(appliance, useGeneratedUserNameAndPassword);
	}

	@Override
	protected KVMPort createKVMPort() throws UnsupportedPortException {
		return new DominionKX101KVMPort();
	}

	@Override
	protected SerialPort createSerialPort() throws UnsupportedPortException {
		return new DominionKX101SerialPort();
	}

	@Override
	public OutletPort createOutletPort() throws UnsupportedPortException {
		return new DominionKX101OutletPort();
	}

	@Override
	protected KVMPortPK createKVMPortPK(Integer id)	throws UnsupportedPortException {
		return new DominionKX101KVMPortPK(id);
	}

	@Override
	protected SerialPortPK createSerialPortPK(Integer id) throws UnsupportedPortException {
		return new DominionKX101SerialPortPK(id);
	}

	@Override
	public OutletPortPK createOutletPortPK(Integer id) throws UnsupportedPortException {
		return new DominionKX101OutletPortPK(id);
	}

	/**
	 * The next two methods reject serial power ports and their keys, so any caller that asks this
	 * plugin for that port kind fails with UnsupportedPortException.
	 */
	@Override
	protected SerialPort createSerialPowerPort() throws UnsupportedPortException {
		throw new UnsupportedPortException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionkx.DominionKXApplianceManagementPlugin.EXCEPTION_OUTLET_PORT_UNSUPPORTED"));
	}

	@Override
	protected SerialPortPK createSerialPowerPortPK(Integer id) throws UnsupportedPortException {
		throw new UnsupportedPortException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionkx.DominionKXApplianceManagementPlugin.EXCEPTION_OUTLET_PORT_UNSUPPORTED"));
	}

	/**
	 * The next two methods refuse blade server ports and their keys.
	 */
	@Override
	public BladeServerPort createBladeServerPort() throws UnsupportedPortException {
		throw new UnsupportedPortException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_OUTLET_PORT_UNSUPPORTED"));
	}

	@Override
	public BladeServerPortPK createBladeServerPortPK(Integer id) throws UnsupportedPortException {
		throw new UnsupportedPortException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_OUTLET_PORT_UNSUPPORTED"));
	}

	/**
	 * The next two methods refuse virtual blade chassis ports and their keys.
	 */
	@Override
	protected VirtualBladeChassisPort createVirtualBladeChassisPort() throws UnsupportedPortException {
		throw new UnsupportedPortException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_VIRTUAL_BLADE_CHASSIS_PORT_UNSUPPORTED"));
	}

	@Override
	protected VirtualBladeChassisPortPK createVirtualBladeChassisPortPK(Integer id) throws UnsupportedPortException {
		throw new UnsupportedPortException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_VIRTUAL_BLADE_CHASSIS_PORT_UNSUPPORTED"));
	}

	@Override
	protected AppliancePK createAppliancePK(Integer id) {
				return new DominionKX101PK(id);
	}

	@Override
	protected Appliance createAppliance() {
		return new DominionKX101();
	}

	/**
	 * Returns the same three file names for every firmware version, because the argument is
	 * ignored.
	 */
	@Override
	protected String[] getBackupConfigFileNames(String firmwareVersion){
		return new String[] {"DeviceConfigFile", "MP432PortConfigFile", "UserConfigFile"};
	}

	/**
	 * Logs on to Dominion and obtains relevant information to construct the Application URL.
	 * In addition to the default values of IP address and User Credentials, the URL also has values of
	 * session ID, Session key, IP address and port number. These values are available only after a valid
	 * login into the appliance.
	 *
	 * Example: http://203.0.113.63/admin2.html?SessionID=0001&SessionKey=XZ4435AB&PortNumber=5000&IPAddress=203.0.113.63
	 *
	 * @param appliance Dominion to obtain URL for.
	 */
	@Override
	public String getApplianceConnectionURL(Appliance appliance) throws ApplianceManagerException {
		// Starts as null so the finally block destroys the action only if createAction succeeded.
		RDMAction action = null;
		try {
			action = createAction(appliance, true);
			// The session is opened before the connection is registered, because the connection
			// attributes below are filled from its ID and key.
			RDMSessionOpenResponse session = action.createSession(null, null);
			ConnectionManager connectionManager = BeanHelper.getConnectionManager();
			// Registers the connection under the caller's session with the appliance's IP address
			// and TCP port; most of the other arguments are null or 0.
			CCConnectionID id = connectionManager.createConnection(getCommandExecutorContext().getSession(),  appliance, null,  null, null, null,
				((RDMAppliance) appliance).getIpAddress(), ((RDMAppliance) appliance).getTcpPortNumber().intValue(), null, 0);
			connectionManager.getConnection(id);
			// A null session, or a null ID or key, simply leaves out that attribute. Nothing here
			// fails on missing session data.
			if (session != null) {
				if (session.getSessionID() != null) {
					// The ID is trimmed, so " 0001 " is stored as "0001". The URL below applies
					// the same trim.
					connectionManager.addConnectionAttribute(id, "SessionID", session.getSessionID().trim());
				}
				if (session.getSessionKey() != null) {
					// The raw key bytes are Base64-encoded into text. The URL repeats this
					// encoding, so the stored attribute and the URL parameter hold the same
					// string.
					String sessionKey = new String(Base64.encode(session.getSessionKey()));
					connectionManager.addConnectionAttribute(id, "SessionKey", sessionKey);
				}
			}
			// A missing session, ID or key gives an empty value. Parameter values are URL-encoded
			// as UTF-8.
			return "http://" + ((RDMAppliance) appliance).getRealIpAddress() + "/admin2.html?"
					+ "SessionID=" + URLEncoder.encode(session != null && session.getSessionID() != null ? session.getSessionID().trim() : "", "UTF-8")
					+ "&SessionKey=" + URLEncoder.encode(session != null && session.getSessionKey() != null ? new String(Base64.encode(session.getSessionKey())) : "", "UTF-8")
					+ "&PortNumber=" + ((RDMAppliance) appliance).getTcpPortNumber()
					+ "&IPAddress=" + URLEncoder.encode(((RDMAppliance) appliance).getRealIpAddress(), "UTF-8");
		} catch (IOException ex) {
			// Both checked exception types are wrapped unchanged in ApplianceManagerException, so
			// callers deal with a single type.
			throw new ApplianceManagerException(ex);
		} catch (ApplicationException ex) {
			throw new ApplianceManagerException(ex);
		} finally {
			// Runs on success and on failure, so the action's resources are released whether or
			// not the URL was built.
			if (action != null) {
				action.destroy();
			}
		}
	}

	/**
	 * The UDP port defaults to the TCP port when one is set. For example, TCP port 5000 gives UDP
	 * port 5000. A null TCP port falls back to the parent's default.
	 */
	@Override
	protected Integer getDefaultApplianceUDPPortNumber(Appliance appliance)	{
		Integer tcpPort = ((RDMAppliance) appliance).getTcpPortNumber();
		if (tcpPort != null) {
			return tcpPort;
		}
		return super.getDefaultApplianceUDPPortNumber(appliance);
	}
}
