/*
 * Opens a serial console connection on a managed appliance for an SSH session. It also keeps one
 * factory per CCSession in a static map that getInstance fills and onSessionClose empties.
 * getConnection dispatches on the port's runtime type and checks that the appliance class matches.
 * It then fills a string-keyed params map with device address, credentials and terminal, and
 * records a CC connection through the ConnectionManager. For RDM-based devices it first opens a
 * device session and stores its id and key. Finally it builds the matching SerialConnection
 * subclass and adds it to the session's SerialConnectionRegister.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn;

import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnNodeDeniedException;
import com.cydavik.cc.bl.appliance.managers.plugins.dominionksx2.actions.DominionKSX2Action;
import com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.rdm.DominionSXRDMAction;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMPortResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMSessionOpenResponse;
import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.exceptions.ConnectionManagerException;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.connection.objects.CCConnectionID;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.impl.SerialConnectionRegister;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.exceptions.NodeNotFoundException;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKSX;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKSX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSX;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSXRDM;
import com.cydavik.cc.bl.objects.persistable.appliance.IPReach;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.DominionKSXSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx2.DominionKSX2SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.DominionSXRDMSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.DominionSXSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.ipreach.IPReachSerialPort;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.cydavik.cc.bl.util.HttpUtil;
import com.cydavik.protocol.util.spi.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class SerialConnectionFactory {
	
	/**
	 * Names of the CC connection attributes that hold the RDM session id (trimmed) and the RDM
	 * session key (Base64 text); the SXRDM, IPReach, KSX and KSX2 branches set them when the
	 * session response carries them.
	 */
	public static final String RDM_SESSION_ID_CONNECTION_ATTRIBUTE_NAME = "SessionID";
	public static final String RDM_SESSION_KEY_CONNECTION_ATTRIBUTE_NAME = "SessionKey";
	
	protected Logger logger =  LoggerFactory.getLogger( this.getClass().getName() );
	/**
	 * One factory per CCSession, keyed by the session object; values come back from this raw map
	 * and are cast to SerialConnectionFactory.
	 */
	private static Map factories = new HashMap();
	/**
	 * Session this factory serves; it is passed to createConnection, put in params as ccSession,
	 * and read for the serial connection register.
	 */
	private CCSession session;
	
	
	/**
	 * Private, so instances come only from getInstance and each is stored in the factories map.
	 */
	private SerialConnectionFactory(CCSession session) {
		this.session = session;
	}
	
	/**
	 * Lookup-or-create: calling twice with the same session returns the same instance, and the
	 * first call for a session creates and stores it.
	 */
	public static SerialConnectionFactory getInstance(CCSession session) {
		SerialConnectionFactory instance = null;
		if( factories.containsKey(session) )
			instance = (SerialConnectionFactory) factories.get(session);
		else {
			instance = new SerialConnectionFactory(session);
			factories.put(session, instance);
		}
		return instance;
	}
	
	
	/**
	 * After removal the next getInstance for this session builds a fresh factory; an unknown
	 * session leaves the map unchanged.
	 */
	public static void onSessionClose( CCSession session ) {
		if (factories.containsKey(session)) {
			factories.remove(session);
		}
	}
	
	
	/**
	 * Reads from the terminal's input stream; the output side is always the terminal's stream, as
	 * in the overload below.
	 */
	public SerialConnection getConnection( Port port, Appliance appliance, SSHCommandTerminalIO terminalIO, OutputStream out ) throws SerialConnectionException {
		try {
			return getConnection( port, appliance, terminalIO.getInputStream(), terminalIO );
		} catch (IOException e) {
			// An IOException from reading the terminal's input stream surfaces as a
			// SerialConnectionException, like other failures here.
			throw new SerialConnectionException(e);
		}
	}
	
	
	/**
	 * Takes the input stream from the caller and the output stream from terminalIO. It throws
	 * IllegalArgumentException for a null argument, SerialConnectionException for a mismatched or
	 * unknown device type or a failed session or connection setup, and otherwise returns a
	 * connection already added to the session's register.
	 */
	public SerialConnection getConnection( Port port, Appliance appliance, InputStream in, SSHCommandTerminalIO terminalIO ) throws SerialConnectionException {
		Interface iface = null;
    	Node node = null;
        // The interface and node found through this manager are handed to every createConnection
        // call below.
        NodeManager nodeManager = BeanHelper.getNodeManager();
        
        // Look up the interface and node the port belongs to
        iface = nodeManager.getInterfaceByPortPk( (PortPK) port.getPrimaryKey() );
        
        try {
        	// The node is fetched with a null first argument; both the permission and not-found
        	// failures become SerialConnectionException.
        	node = nodeManager.getNode( null, iface.getNodePK());
        } catch( PermissionOnNodeDeniedException e ) {
        	throw new SerialConnectionException(e);
        } catch( NodeNotFoundException e ) {
        	throw new SerialConnectionException(e);
        }
        
		if(port == null) {
			throw new IllegalArgumentException(CommandCenterJbossMessages.getString("SSHServer.NULL_ARGUMENT", new String[]{"port"}));
		}
		
		if(appliance == null) {
			throw new IllegalArgumentException(CommandCenterJbossMessages.getString("SSHServer.NULL_ARGUMENT", new String[]{"appliance"}));
		}
		
		if(in == null) {
			throw new IllegalArgumentException(CommandCenterJbossMessages.getString("SSHServer.NULL_ARGUMENT", new String[]{"in"}));
		}
		
		if(terminalIO == null) {
			throw new IllegalArgumentException(CommandCenterJbossMessages.getString("SSHServer.NULL_ARGUMENT", new String[]{"terminalIO"}));
		}
		
		OutputStream out = null;
		try {
			out = terminalIO.getOutputStream();
		} catch (IOException e) {
			throw new SerialConnectionException(e);
		}
		
		// String-keyed settings read by the SerialConnection constructors; the key set differs per
		// branch (for example portNumber and connectionID for SX and KSX2, portal, target and
		// session for IPReach and KSX).
		Map params = new HashMap();
		
		ConnectionManager connectionManager = BeanHelper.getConnectionManager();
		// Plain Dominion SX: no RDM session is opened, only the HTML parameters page is fetched
		// and a CC connection recorded at the device's real address and TCP port.
		if (port instanceof DominionSXSerialPort) {
			if( !(appliance instanceof DominionSX) )
				throw new SerialConnectionException(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.SerialConnectionFactory.ERR_INCOMPATIBLE_DEVICE_TYPE"));
			
			DominionSX device = (DominionSX) appliance;
			String htmlBoxParams = null;
			try {
				// Port 0 gives the page path /app/app0/indexApp.htm. A failure here is only
				// logged, so htmlBoxParameters is stored as null and the connection is still
				// built.
				htmlBoxParams = getSXHtmlBoxParameters(device.getRealIpAddress(), 0);
			} catch( Exception e ) {
				if( logger.isEnabledFor(Level.ERROR) )
					logger.error(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION", new String[]{e.getMessage()}), e);
			}
			params.put("htmlBoxParameters", htmlBoxParams);
			params.put("host", device.getRealIpAddress());
			params.put("port", device.getTcpPortNumber());
			params.put("username", device.getAccessGeneratedUsername());
			// When the device has no generated password an empty string is stored instead of null;
			// the other branches do the same.
			params.put("password", device.getAccessGeneratedPassword() != null ? device.getAccessGeneratedPassword() : "");
			params.put("terminalIO", terminalIO);
			params.put("portNumber", port.getPortNumber());
			params.put("ccSession", this.session);
			params.put("connectionManager", connectionManager);
			CCConnection ccConnection = null;
			try {
				// Create CC connection
		        CCConnectionID id = connectionManager.createConnection(
		        		this.session, device, port, null, node, iface, 
		        		device.getRealIpAddress(), device.getTcpPortNumber().intValue(), null, 0);
		        // The connection id is put into params before the SerialConnection is constructed,
		        // so the constructor can read it.
		        ccConnection = connectionManager.getConnection(id);
		        params.put("connectionID", id);
			} catch( ConnectionManagerException e ) {
				throw new SerialConnectionException(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.SerialConnectionFactory.ERR_CAN_NOT_CREATE_CONNECTION"), e);
			}
			
			SerialConnection serialConnection = new DominionSXSerialConnection(params, in, out);
			
			// The register must already be stored under this session attribute; the CC connection
			// is paired with the new serial connection there.
			SerialConnectionRegister register = (SerialConnectionRegister) this.session.getAttribute("SERIAL_CONNECTION_REGISTER_SESSION_ATTRIBUTE");
			register.addConnection(ccConnection, serialConnection);
			
			return serialConnection;
		} else if( port instanceof DominionSXRDMSerialPort ) {
			if( !(appliance instanceof DominionSXRDM) )
				throw new SerialConnectionException(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.SerialConnectionFactory.ERR_INCOMPATIBLE_DEVICE_TYPE"));
			
			DominionSXRDM device = (DominionSXRDM) appliance;
			
			// A firmware version string starting with the character 3 selects the SX30 path: TCP
			// port instead of legacy port in params, a session opened without a port id, session
			// id and key in params instead of the HTML page, and DominionSX30SerialConnection
			// instead of DominionSXSerialConnection.
			boolean isSX30 = device.getFirmwareVersion().startsWith("3");
			
			params.put("host", device.getRealIpAddress());
			if( isSX30 ) {
				params.put("port", device.getTcpPortNumber());
			} else {
				params.put("port", device.getLegacyPort());
			}
			params.put("username", device.getAccessGeneratedUsername());
			params.put("password", device.getAccessGeneratedPassword() != null ? device.getAccessGeneratedPassword() : "");
			params.put("terminalIO", terminalIO);
			params.put("portNumber", port.getPortNumber());
			params.put("ccSession", this.session);
			params.put("connectionManager", connectionManager);
			CCConnection ccConnection = null;
			try {
				// Create CC connection
		        RDMAction action = new DominionSXRDMAction( device, true );
		        RDMSessionOpenResponse rdmSession = null;
		        if( isSX30 ) {
		        	// The SX30 session is opened with a null port id; older firmware opens it for
		        	// the port's Cydavik port id. Both use the generated username.
		        	rdmSession =  action.createSession(null, device.getAccessGeneratedUsername());
		        } else {
		        	rdmSession =  action.createSession(port.getCydavikPortId(), device.getAccessGeneratedUsername());
		        }
		        
		        if( isSX30 ) {
			        params.put("rdmSessionID", rdmSession.getSessionID());
			        
			        // The key placed in params is encoded with the protocol Base64 utility; the
			        // connection attribute below uses the cc.bl.util Base64 encoder on the same
			        // bytes.
			        String rdmSessionKey = Base64.encodeBytes(rdmSession.getSessionKey());
			        params.put("rdmSessionKey", rdmSessionKey);
		        } else {
			        // Non-SX30 firmware gets the session id as the query string of the ccrdm page
			        // instead of separate id and key params.
			        String htmlBoxParams = getSXRDMHtmlBoxParameters(device.getRealIpAddress(), rdmSession.getSessionID());
			        params.put("htmlBoxParameters", htmlBoxParams);
		        }
		        
		        // The CC connection is recorded at the device's legacy port on both firmware
		        // paths.
		        CCConnectionID id = connectionManager.createConnection(
		        		this.session, device, port, null, node, iface, 
		        		device.getRealIpAddress(), device.getLegacyPort().intValue(), null, 0);
		        
		        ccConnection = connectionManager.getConnection(id);
		        
		        // Each attribute is added only when the response carries it, so a session without
		        // a key gets only the SessionID attribute.
		        if(rdmSession != null) {
			        if(rdmSession.getSessionID() != null) {
			        	connectionManager.addConnectionAttribute(id, RDM_SESSION_ID_CONNECTION_ATTRIBUTE_NAME, rdmSession.getSessionID().trim());
			        }
			        
			        if(rdmSession.getSessionKey() != null) {
				        String sessionKey = new String(com.cydavik.cc.bl.util.Base64.encode(rdmSession.getSessionKey()));
			        	connectionManager.addConnectionAttribute(id, RDM_SESSION_KEY_CONNECTION_ATTRIBUTE_NAME, sessionKey);
			        }
		        }
		        
		        params.put("connectionID", id);
			} catch( Exception e ) {
				// Any failure while opening the RDM session, fetching the page or recording the
				// connection is wrapped here without logging, unlike the IPReach and KSX branches.
				throw new SerialConnectionException(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.SerialConnectionFactory.ERR_CAN_NOT_CREATE_CONNECTION"), e);
			}
			
			SerialConnection serialConnection = null;
			if( isSX30 ) {
				serialConnection = new DominionSX30SerialConnection(params, in, out);
			} else {
				serialConnection = new DominionSXSerialConnection(params, in, out);
			}
			
			SerialConnectionRegister register = (SerialConnectionRegister) this.session.getAttribute("SERIAL_CONNECTION_REGISTER_SESSION_ATTRIBUTE");
			register.addConnection(ccConnection, serialConnection);
			
			return serialConnection;
		} else if( port instanceof IPReachSerialPort ) {
			if( !(appliance instanceof IPReach) )
				throw new SerialConnectionException(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.SerialConnectionFactory.ERR_INCOMPATIBLE_DEVICE_TYPE"));

			IPReach device = (IPReach)appliance;
			RDMSessionOpenResponse rdmsession = null;
			RDMPortResponse rdmPort = null;
			CCConnection ccConnection = null;
			String targetIPAddress = null;
			// Placeholder until the try block picks the real target port.
			int targetIPPort = -1;
			
			try{
					// The session is opened for the port's Cydavik port id, with no user name.
					RDMAction action = new RDMAction(appliance, true);
					rdmsession = action.createSession(port.getCydavikPortId(), null);
					targetIPAddress = device.getRealIpAddress();
					// prefer the address and port reported by the RDM session, if any
					if (rdmsession.getIpAddress() != null && rdmsession.getIpAddress().trim().length() != 0)
						targetIPAddress = rdmsession.getIpAddress();
					targetIPPort = device.getTcpPortNumber();
					// Worked case: a session port of null or 0 keeps the device's TCP port, while
					// 5000 would replace it; likewise an address of only spaces trims to length 0
					// and keeps the device's real IP.
					if(rdmsession.getIpPort() != null && rdmsession.getIpPort().intValue() > 0)
						targetIPPort = rdmsession.getIpPort();
						
					// The RDM port record is read with the same Cydavik port id; its id fills both
					// the portal and target params later.
					rdmPort = action.getPort(port.getCydavikPortId()); 
					CCConnectionID id = connectionManager.createConnection(this.session, device, port, null, node, iface, 
					  targetIPAddress, targetIPPort, null, 0);
					ccConnection = connectionManager.getConnection(id);
		        // The session and key attributes are added after the connection exists, since they
		        // need its id.
		        if(rdmsession != null) {
                            if(rdmsession.getSessionID() != null) {
                                    connectionManager.addConnectionAttribute(id, RDM_SESSION_ID_CONNECTION_ATTRIBUTE_NAME, rdmsession.getSessionID().trim());
                            }

                            if(rdmsession.getSessionKey() != null) {
                                    String sessionKey = new String(com.cydavik.cc.bl.util.Base64.encode(rdmsession.getSessionKey()));
                                    connectionManager.addConnectionAttribute(id, RDM_SESSION_KEY_CONNECTION_ATTRIBUTE_NAME, sessionKey);
                            }
			}
			}catch (Exception e) {
				// Failures are logged at ERROR and rethrown with the original message inserted
				// into the session-creation error text.
				if( logger.isEnabledFor(Level.ERROR) )
					logger.error(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.SerialConnectionFactory.ERR_CAN_NOT_CREATE_SESSION", 
							new String[]{e.getMessage()}), e);
				throw new SerialConnectionException(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.SerialConnectionFactory.ERR_CAN_NOT_CREATE_SESSION", 
							new String[]{e.getMessage()}), e);
			}
			// The try block either completed or threw, so the target address, port, RDM port and
			// connection are set when params are filled here.
			params.put("host", targetIPAddress);
			params.put("port", new Integer(targetIPPort));
			params.put("username", device.getAccessGeneratedUsername());
			params.put("password", device.getAccessGeneratedPassword() != null ? device.getAccessGeneratedPassword() : "");
			params.put("terminalIO", terminalIO);
			params.put("portal", rdmPort.getId());
			params.put("target", rdmPort.getId());
			
			// The whole RDM session response object is passed on, not just its id and key.
			params.put("session", rdmsession);
			
			SerialConnection serialConnection = new IPReachSerialConnection(params, in, out);
			SerialConnectionRegister register = (SerialConnectionRegister) session.getAttribute("SERIAL_CONNECTION_REGISTER_SESSION_ATTRIBUTE");
			register.addConnection(ccConnection, serialConnection);
			return serialConnection;			
		} else if( port instanceof DominionKSXSerialPort ) {
			// Dominion KSX follows the IPReach steps: open the RDM session for the port, prefer
			// the session's address and port, read the RDM port, record the connection and
			// attributes, and log then rethrow on failure.
			if( !(appliance instanceof DominionKSX) )
				throw new SerialConnectionException(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.SerialConnectionFactory.ERR_INCOMPATIBLE_DEVICE_TYPE"));

			DominionKSX device = (DominionKSX)appliance;
			RDMSessionOpenResponse rdmsession = null;
			RDMPortResponse rdmPort = null;
			CCConnection ccConnection = null;
			String targetIPAddress = null;
			int targetIPPort = -1;
			
			try {
				
				RDMAction action = new RDMAction(device, true);
				
				rdmsession = action.createSession(port.getCydavikPortId(), null);
				targetIPAddress = device.getRealIpAddress();
				// prefer the address and port reported by the RDM session, if any
				if (rdmsession.getIpAddress() != null && rdmsession.getIpAddress().trim().length() != 0)
					targetIPAddress = rdmsession.getIpAddress();
				targetIPPort = device.getTcpPortNumber();
				// Same rule as IPReach: only a non-null session port above 0 replaces the device's
				// TCP port.
				if(rdmsession.getIpPort() != null  && rdmsession.getIpPort().intValue() > 0)
					targetIPPort = rdmsession.getIpPort();

				rdmPort = action.getPort(port.getCydavikPortId());
				
				CCConnectionID id = connectionManager.createConnection(this.session, device, port, null, node, iface, 
						  targetIPAddress, targetIPPort, null, 0);
						ccConnection = connectionManager.getConnection(id);
						
				if(rdmsession != null) {
					if(rdmsession.getSessionID() != null) {
						connectionManager.addConnectionAttribute(id, RDM_SESSION_ID_CONNECTION_ATTRIBUTE_NAME, rdmsession.getSessionID().trim());
					}
					
					if(rdmsession.getSessionKey() != null) {
						String sessionKey = new String(com.cydavik.cc.bl.util.Base64.encode(rdmsession.getSessionKey()));
						connectionManager.addConnectionAttribute(id, RDM_SESSION_KEY_CONNECTION_ATTRIBUTE_NAME, sessionKey);
					}
				}
			}

			catch (Exception e) {
				if( logger.isEnabledFor(Level.ERROR) )
					logger.error(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.SerialConnectionFactory.ERR_CAN_NOT_CREATE_SESSION", 
							new String[]{e.getMessage()}), e);
				throw new SerialConnectionException(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.SerialConnectionFactory.ERR_CAN_NOT_CREATE_SESSION", 
							new String[]{e.getMessage()}), e);
			}

			params.put("host", targetIPAddress);
			
			params.put("port", new Integer(targetIPPort));
			
			params.put("username", device.getAccessGeneratedUsername());
			params.put("password", device.getAccessGeneratedPassword() != null ? device.getAccessGeneratedPassword() : "");
			params.put("terminalIO", terminalIO);
			params.put("portal", rdmPort.getId());
			params.put("target", rdmPort.getId());
			// As with IPReach, the session response object and the RDM port id (used as both
			// portal and target) go to the connection instead of a connectionID.
			params.put("session", rdmsession);

			SerialConnection serialConnection = new DominionKSXSerialConnection(params, in, out);
			SerialConnectionRegister register = (SerialConnectionRegister) session.getAttribute("SERIAL_CONNECTION_REGISTER_SESSION_ATTRIBUTE");
			register.addConnection(ccConnection, serialConnection);
			return serialConnection;
			
		} else if( port instanceof DominionKSX2SerialPort ) {
			if( !(appliance instanceof DominionKSX2) )
				throw new SerialConnectionException(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.SerialConnectionFactory.ERR_INCOMPATIBLE_DEVICE_TYPE"));
			
			// Dominion KSX2 opens the session through DominionKSX2Action and passes id and key
			// through params as in the SX30 path, while params keep the device's own TCP port.
			DominionKSX2 device = (DominionKSX2) appliance;
			
			params.put("host", device.getRealIpAddress());
			params.put("port", device.getTcpPortNumber());
			params.put("username", device.getAccessGeneratedUsername());
			params.put("password", device.getAccessGeneratedPassword() != null ? device.getAccessGeneratedPassword() : "");
			params.put("terminalIO", terminalIO);
			params.put("portNumber", port.getPortNumber());
			params.put("ccSession", this.session);
			params.put("connectionManager", connectionManager);
			CCConnection ccConnection = null;
			try {
				// Create CC connection
		        RDMAction action = new DominionKSX2Action( device, true );
		        
		        RDMSessionOpenResponse rdmSession = null;
		        
		        // KSX2 always opens the session for the port's Cydavik port id. Its id and key go
		        // into the params unconditionally.
		        rdmSession =  action.createSession(port.getCydavikPortId(), null);
		        
	            params.put("rdmSessionID", rdmSession.getSessionID());
	            // Encoded with the protocol Base64 utility, as in the SX30 path.
	            String rdmSessionKey = Base64.encodeBytes(rdmSession.getSessionKey());
	            params.put("rdmSessionKey", rdmSessionKey);
		        
		        // Only the port can come from the session here; the recorded connection always
		        // targets the device's real IP address.
		        int targetIPPort = device.getTcpPortNumber();
	            if(rdmSession.getIpPort() != null && rdmSession.getIpPort().intValue() > 0) {
        			targetIPPort = rdmSession.getIpPort();
	            }
	        
		        CCConnectionID id = connectionManager.createConnection(
		        		this.session, device, port, null, node, iface, 
		        		device.getRealIpAddress(), targetIPPort, null, 0);
		        
		        ccConnection = connectionManager.getConnection(id);

                if(rdmSession != null) {
                    if(rdmSession.getSessionID() != null) {
                            connectionManager.addConnectionAttribute(id, RDM_SESSION_ID_CONNECTION_ATTRIBUTE_NAME, rdmSession.getSessionID().trim());
                    }

                    if(rdmSession.getSessionKey() != null) {
                            String sessionKey = new String(com.cydavik.cc.bl.util.Base64.encode(rdmSession.getSessionKey()));
                            connectionManager.addConnectionAttribute(id, RDM_SESSION_KEY_CONNECTION_ATTRIBUTE_NAME, sessionKey);
                    }
                }
		        
		        params.put("connectionID", id);
			} catch( Exception e ) {
				// Any failure in the KSX2 setup is wrapped as a connection-creation error without
				// logging.
				throw new SerialConnectionException(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.SerialConnectionFactory.ERR_CAN_NOT_CREATE_CONNECTION"), e);
			}
			
			SerialConnection serialConnection = null;
			serialConnection = new DominionKSX2SerialConnection(params, in, out);
			
			SerialConnectionRegister register = (SerialConnectionRegister) this.session.getAttribute("SERIAL_CONNECTION_REGISTER_SESSION_ATTRIBUTE");
			register.addConnection(ccConnection, serialConnection);
			
			return serialConnection;
		} else {
			// Reached for any port type not matched by the checks above, after the node lookup has
			// already run.
			throw new SerialConnectionException(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.SerialConnectionFactory.ERR_UNKNOWN_DEVICE_TYPE"));
		}
	}
	
	
	
	
	/**
	 * Fetches the device's ccrdm page over HttpUtil with the RDM session id appended as the whole
	 * query string.
	 */
	protected static String getSXRDMHtmlBoxParameters(String ipAddress, String sessionId) throws IOException, NoSuchAlgorithmException, KeyManagementException {
		return HttpUtil.getContent(ipAddress, "/app/ccrdm/indexApp.htm?" + sessionId);
	}
	
	
	
	/**
	 * Fetches /app/app<port>/indexApp.htm and rewrites its IPAddress entry to the given address.
	 * For example ...IPAddress X>rest becomes ...IPAddress VALUE="A">rest for address A, because
	 * the text from the closing > onward is kept; only the first occurrence is changed, and the
	 * page is returned unchanged when the keyword or a later > is missing.
	 */
	protected static String getSXHtmlBoxParameters(String ipAddress, int port) throws IOException, NoSuchAlgorithmException, KeyManagementException {
		String html = HttpUtil.getContent(ipAddress, "/app/app" + port + "/indexApp.htm");
		
		// replace everything between the IPAddress keyword and the closing ">" of its tag with the device address
		int startIndex = html.indexOf( "IPAddress" );
		if( startIndex != -1 ) {
			int endIndex = html.indexOf( ">", startIndex );
			if( endIndex != -1 ) {
				html = html.substring( 0, startIndex ) + "IPAddress VALUE=\"" + ipAddress + "\"" + html.substring( endIndex, html.length() );
			}
		}
		
		return html;
	}
	
	
	/**
	 * Removes this factory's session entry from the static map before the superclass finalizer
	 * runs.
	 */
	@Override
	public void finalize() throws Throwable {
		onSessionClose( this.session );
		super.finalize();
	}
}
