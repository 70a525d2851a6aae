/*
 * Adapts the generic RDM action to the Dominion SX RDM device by supplying its topology name,
 * interface prefix and XPath locations, and writes device and port settings through the RDM
 * database service. Name and port updates build a Data tree holding only the fields to write and
 * push it with update at an XPath. A zero update count or an RdmException becomes an
 * ApplianceManagerException. createSxpConnection opens an RDM session, uses the session's address,
 * id and key to open an SXP referral connection, and returns both together. Received serial bytes
 * collect in the bytes field, and a refused write-access request is reported through errorMessage.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.rdm;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMPortResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMSessionOpenResponse;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.DominionSXRDMSerialPort;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.StringUtil;
import com.cydavik.cc.bl.util.XMLUtil;
import com.cydavik.protocol.rdm.DatabaseService;
import com.cydavik.protocol.rdm.RdmException;
import com.cydavik.protocol.sxp.Connection;
import com.cydavik.protocol.sxp.ResponseListener;
import com.cydavik.protocol.sxp.spi.Driver;
import com.cydavik.protocol.util.TreeNode;
import com.cydavik.protocol.util.spi.Base64;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public class DominionSXRDMAction extends RDMAction {

	/**
	 * Connect and read timeouts passed to the SXP referral connection in createSxpConnection.
	 */
	public static final int SOCKET_CONNECTION_TIMEOUT = 10000;	//in ms
	public static final int SOCKET_READ_TIMEOUT = 30000;	//in ms
	
	// this mask is used to erase information about possible parity bit 
	// that could come with char. we don't need this parity bits because we use
	// another commutation protocol with its own encoding
	private static final byte CONTROL_MASK = (byte)0x7F;
	/**
	 * Accumulates all text received through bytesArrived; nothing in this class clears it.
	 */
	protected String bytes = ""; 
	
	/* error message set on unrecoverable errors occurred while communicating
	 * with the appliance. 
	 */  
	public String errorMessage;
	
	public DominionSXRDMAction(Appliance app, boolean useGeneratedUsernameAndPassword) throws IOException, ApplicationException {
		super(app, useGeneratedUsernameAndPassword);
	}
	
	@Override
	protected String getTopologyType() {
		return "Dominon SXRDM";
	}

	// strips the parity bit from the received bytes and appends them
	public void bytesArrived(int numBytes, byte[] actualBytes) {
		// Each byte is ANDed with 0x7F, so 0xC1 becomes 0x41 ('A'). The masking changes the
		// caller's array in place.
		for (int i = 0; i < numBytes; i++) {
			actualBytes[i] &= CONTROL_MASK;
		}
		
		// Only the first numBytes bytes are decoded, using the platform default charset, and
		// appended; the rest of the buffer is ignored.
		bytes += new String(actualBytes, 0, numBytes);
	}

	@Override
	public void setDeviceName(String deviceName) throws IOException, ApplianceManagerException {
		// A null name is ignored, and nothing is sent to the appliance.
		if (deviceName == null) return;
		DatabaseService dbService = facade.getDatabaseService();	
		String xPath = getRootDeviceXPath();
		
		TreeNode root = new TreeNode("Data");
		TreeNode childNode = new TreeNode("Name");
		// The name is XML-escaped because it becomes the text of a Name element written at the
		// root device XPath.
		childNode.setText(XMLUtil.escapeData(deviceName));
		root.appendChild(childNode);
		
		// push new data to the appliance
		int n = 0;
		try {
			n = dbService.update(xPath, root.getChilds());
		}
		catch (RdmException e) {
			// The RDM error text is wrapped in double quotes before it goes into the localized
			// message along with the address.
			StringBuffer tmp = new StringBuffer(e.getMessage().length() + 2);
			tmp.append("\"").append(e.getMessage()).append("\"");
			
			throw new ApplianceManagerException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction.EXCEPTION_ERROR_WHILE_SET_RDM_APPLIANCE_NAME_ON_IP_ADDRESS", 
					new String[] {tmp.toString(),ipAddress}));
		}

		// A count of zero from update is treated as failure even though no exception was thrown.
		if (n == 0) {
			throw new ApplianceManagerException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction.EXCEPTION_UNABLE_TO_SET_RDM_APPLIANCE_NAME_ON_IP_ADDRESS",
					new String[] {deviceName,ipAddress}));
		}

		// The facade is closed only after a successful update; both failure paths throw before
		// reaching this call.
		facade.close();
	}

	@Override
	public String getPrimaryNetworkInterfaceID() {
		return "eth";
	}
	
	@Override
	protected void syncPort(DatabaseService dbService, Port port)
		throws IOException, ApplicationException {
		String cydavikPortId = port.getCydavikPortId();
		// Ports without a Cydavik id are not on the appliance and are skipped silently.
		if (cydavikPortId == null || cydavikPortId.trim().length() == 0) {return;} //ignore the port
		
		// The remote port is fetched by the same id so that only values differing from the
		// appliance are written; a missing remote port is an error.
		RDMPortResponse remotePort = getPort(port.getCydavikPortId());
		if (remotePort == null) {
			throw new ApplianceManagerException(CommandCenterCoreMessages.
					getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction.EXCEPTION_UNABLE_TO_SET_RDM_APPLIANCE_PORT_ON_IP_ADDRESS", 
					new String[] {ipAddress}));
		}

		String xPath = "/System/Device/Port[@id=" + port.getCydavikPortId() + "]";
		// root gathers only the changed fields, and needToChange records whether any were added.
		TreeNode root = new TreeNode("Data");
		
		// if we must sync port name etc
		boolean needToChange = false;
		String portName = StringUtil.safeTrim(port.getPortName());
		// Names are compared after trimming, and the trimmed name is written; a null local name
		// leaves the remote name untouched.
		if (portName != null && !portName.equals(StringUtil.safeTrim(remotePort.getName()))) {
			needToChange = true;

			TreeNode childNode = new TreeNode("Name");
			childNode.setText(port.getPortName().trim());
			root.appendChild(childNode);
		}
		
		// Serial settings are synced only for DominionSXRDMSerialPort; other port types sync their
		// name alone.
		if (port instanceof DominionSXRDMSerialPort) {
			DominionSXRDMSerialPort serial = (DominionSXRDMSerialPort)port;
			//  DataRate
			Integer baud = serial.getBaudRate();
			String remote = StringUtil.safeTrim(remotePort.getDataRate());
			// Baud is compared as text: a local 9600 against a remote "115200" adds a DataRate
			// node holding "9600". A null local rate is skipped.
			if (baud != null && !baud.toString().equals(remote)) {
				needToChange = true;

				TreeNode childNode = new TreeNode("DataRate");
				childNode.setText(baud.toString());
				root.appendChild(childNode);
			}
	
			// Parity
			String parity = StringUtil.safeTrim(serial.getParityDataBits());
			remote = StringUtil.safeTrim(remotePort.getParity());
			// Parity and flow control follow the same rule, so a null local value never overwrites
			// the remote one.
			if (parity != null && !parity.equals(remote)) {
				needToChange = true;

				TreeNode childNode = new TreeNode("Parity");
				childNode.setText(parity);
				root.appendChild(childNode);
			}
			
			// FlowControl
			String flowControl = StringUtil.safeTrim(serial.getFlowControl());
			remote = StringUtil.safeTrim(remotePort.getFlowControl());
			if (flowControl != null && !flowControl.equals(remote)) {
				needToChange = true;

				TreeNode childNode = new TreeNode("FlowControl");
				childNode.setText(flowControl);
				root.appendChild(childNode);
			}
		}
		
		//if there is no need to do anything return
		if (!needToChange) {return;}

		int n = 0;
		try {
			n = dbService.update(xPath, root.getChilds());
		}
		catch (RdmException e) {
			//resolve the host name to its address for the error message
			try {InetAddress dest = InetAddress.getByName(ipAddress);
				// For the error message the host name is resolved to a numeric address, which
				// overwrites the ipAddress field; a failed lookup leaves it unchanged.
				ipAddress = dest.getHostAddress();
			}
			catch (UnknownHostException ex) {
			}
			
			throw new ApplianceManagerException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction.EXCEPTION_ERROR_WHILE_SYNCH_RDM_APPLIANCE_ON_IP_ADDRESS", 
					new String[] {ipAddress}));
		}
		// As in setDeviceName, an update count of zero is reported as failure.
		if (n == 0) {
			throw new ApplianceManagerException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction.EXCEPTION_UNABLE_TO_SET_RDM_APPLIANCE_PORT_ON_IP_ADDRESS",
					new String[] {ipAddress}));
		}
	}	
	
	@Override
	protected String getRDMDeviceSettingsIPPortParentNodeXPath() {
		// Both settings paths sit under the root device XPath, below DeviceSettings/Management.
		return getRootDeviceXPath() + "/DeviceSettings/Management/CSC";
	}

	@Override
	protected String getRDMDeviceSettingsUDPPortParentNodeXPath() {
		return getRootDeviceXPath() + "/DeviceSettings/Management/CSCDiscovery";
	}
	
	@Override
	protected int getSocketFileSendSoTimeout() {
		// Overrides the base class's file-send socket timeout with a fixed 2100000, far above
		// SOCKET_READ_TIMEOUT.
		return 2100000;
	}

	protected ConnectionAndSession createSxpConnection(RDMAppliance appliance, String sessionId, int sxpPort) throws IOException, ApplianceManagerException {
		// The session is opened for the appliance's generated access username, and its reply may
		// redirect the connection.
		RDMSessionOpenResponse session = createSession(null, appliance.getAccessGeneratedUsername());
		
		String referralAddress = appliance.getRealIpAddress();
		int referralPort = appliance.getTcpPortNumber();
		// The appliance's real address and TCP port are defaults; the session's IP address and
		// port replace them when present.
		if (session.getIpAddress() != null) {
			referralAddress = session.getIpAddress();
		}
		if (session.getIpPort() != null) {
			referralPort = session.getIpPort();
		}

		String applianceSxpSessionId = null;
		String applianceSxpPassword = null;
				
		//take the session id and key for the referral connection
		if (session != null) {
			if (session.getSessionID() != null) {
				applianceSxpSessionId = session.getSessionID().trim(); 
			}

			if (session.getSessionKey() != null) {
				// The session key is Base64-encoded and used as the SXP password for the referral,
				// alongside the trimmed session id.
				applianceSxpPassword = Base64.encodeBytes(session.getSessionKey());
			}
		}
		
		Driver driver = new Driver();
		final Connection sxpConnection;
		try {
			// An IOException while connecting becomes an ApplianceManagerException with a timeout
			// message.
			sxpConnection = driver.connectReferral(referralAddress, referralPort, applianceSxpSessionId, applianceSxpPassword, sxpPort, SOCKET_CONNECTION_TIMEOUT, SOCKET_READ_TIMEOUT, false);
		} catch (IOException ioe) {
			throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.GetPowerStripStatusAction.EXCEPTION_CONNECTION_TO_POWERSTRIP_TIMEDOUT"));
		}
		
		// request write access on the port
		sxpConnection.getCommandProcessor().getWriteAccess();
		
		sxpConnection.addResponseListener(new ResponseListener() {
			public void closeSession(String user) {}
			// Only a write-access refusal is handled: it sets errorMessage and closes the
			// connection, swallowing any close error. All other callbacks do nothing.
			public void getWriteAccessFailed(String sessionId, String user) {
				errorMessage = "Cannot get write access to the Dominion port. Perhaps some other user is connected to it.";
				try {
					sxpConnection.close();
				} catch (IOException e) {
				}
			}
			public void getWriteLock(boolean request) {}
			public void messageArrived(String user, String msg) {}
			public void process1506() {}
			public void sendBreakAck() {}
			public void setEmulationType(String type) {}
			public void userListRecieved(List users, int activeUsersCount) {}
			public void cyclePower(int data) {}
			public void getPowerStatus(int data) {}
			public String getEncoding() { return null; }
		});

		// The connection and the session reply are returned together so the caller has both.
		ConnectionAndSession tmp = new ConnectionAndSession();
		tmp.connection = sxpConnection;
		tmp.session = session;
		
		return tmp;
	}

	protected void closeCurrentConnection() {
		// Closes the facade with close(true), unlike the plain close() used in setDeviceName.
		facade.close(true);
	}

	/**
	 * Plain holder pairing an SXP connection with the RDM session it was opened from.
	 */
	protected class ConnectionAndSession{
		public Connection connection;
		public RDMSessionOpenResponse session;
	}

}
