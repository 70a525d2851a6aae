/*
 * Keeps track of the serial connections open in one session, keyed by connection ID, alongside the
 * CCConnection each belongs to. Both maps get the same keys and are changed together. For ports of
 * type DominionSXSerialPort it also keeps the session's SXConnectionsBindingListener, stored under
 * the attribute "SX_SESSION_ATTRIBUTE", in step with the open ports. Connections are added and
 * removed one at a time, and destroy closes them all and ends the register's use.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl;

import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.connection.objects.CCConnectionID;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.SerialConnection;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.DominionSXSerialPort;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.cydavik.cc.bl.util.SXConnectionsBindingListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.naming.NamingException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class SerialConnectionRegister {
	
	/**
	 * Holds each connection ID's SerialConnection, while ccConnections holds that ID's
	 * CCConnection.
	 */
	private Map serialConnections;
	private Map ccConnections;
	private CCSession session = null;
	protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());
	
	public SerialConnectionRegister(CCSession session) {
		this.serialConnections = new HashMap();
		this.ccConnections = new HashMap();
		this.session = session;
	}
	
	
	/**
	 * The session listener is created and stored on first use. If reading the session attribute
	 * throws NamingException, the error is logged and the connection is still put in both maps.
	 */
	public void addConnection(CCConnection ccConnection, SerialConnection serialConnection) {
		if(ccConnection.getPort() instanceof DominionSXSerialPort) {
			try {
				SXConnectionsBindingListener sessionListener = 
									(SXConnectionsBindingListener) session.getAttribute("SX_SESSION_ATTRIBUTE");
				
				if(sessionListener == null) {
					sessionListener = new SXConnectionsBindingListener();
					session.setAttribute("SX_SESSION_ATTRIBUTE", sessionListener);
				}
				sessionListener.addConnectedPort(ccConnection.getPort());
			} catch (NamingException e) {
				if(logger.isEnabledFor(Level.WARN)) {
					logger.error(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED", new String[] {e.getMessage()}), e);
				}
			}
		}

		this.ccConnections.put(ccConnection.getConnectionID(), ccConnection);
		this.serialConnections.put(ccConnection.getConnectionID(), serialConnection);
	}
	
	/**
	 * Returns true only when the ID maps to a non-null serial connection. An unknown ID returns
	 * false and changes nothing.
	 */
	public boolean removeConnection(CCConnection ccConnection) {
		
		if(this.serialConnections.containsKey(ccConnection.getConnectionID())) {
			SerialConnection serialConnection = (SerialConnection) this.serialConnections.get(ccConnection.getConnectionID());
			if(serialConnection != null) {
				
				if(ccConnection.getPort() instanceof DominionSXSerialPort) {
					try {
						SXConnectionsBindingListener sessionListener = 
											(SXConnectionsBindingListener) session.getAttribute("SX_SESSION_ATTRIBUTE");
						
						if(sessionListener != null) {
							// The listener is told to drop the port by its primary key, not by the
							// port object that addConnection passed in.
							sessionListener.deleteConnectedPort((PortPK)ccConnection.getPort().getPrimaryKey());
						}
					} catch (NamingException e) {
						if(logger.isEnabledFor(Level.WARN)) {
							logger.error(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED", new String[] {e.getMessage()}), e);
						}
					}
				}

				// The connection is closed before its entries are removed, so it is not left open
				// once it is no longer tracked.
				serialConnection.close();
				this.serialConnections.remove(ccConnection.getConnectionID());
				this.ccConnections.remove(ccConnection.getConnectionID());
				
				return true;
			}
		}
		
		return false;
	}


	public void destroy() {
		// Entries are read but not removed inside the loop, since removing from the map while its
		// key-set iterator is in use would throw ConcurrentModificationException.
		Iterator connectionIds = this.serialConnections.keySet().iterator();
		
		while(connectionIds.hasNext()) {
			CCConnectionID connectionID = (CCConnectionID) connectionIds.next();
			SerialConnection connection = (SerialConnection) this.serialConnections.get(connectionID);
			connection.close();
			CCConnection ccConnection = (CCConnection) this.ccConnections.get(connectionID);
			if(ccConnection.getPort() instanceof DominionSXSerialPort) {
				try {
					SXConnectionsBindingListener sessionListener = 
										(SXConnectionsBindingListener) session.getAttribute("SX_SESSION_ATTRIBUTE");
					
					if(sessionListener != null) {
						sessionListener.deleteConnectedPort((PortPK)ccConnection.getPort().getPrimaryKey());
					}
				} catch (NamingException e) {
					if(logger.isEnabledFor(Level.WARN)) {
						logger.error(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED", new String[] {e.getMessage()}), e);
					}
				}
			}
		}
		
		// With both maps null, any later call to addConnection, removeConnection or destroy throws
		// NullPointerException.
		this.serialConnections = null;
		this.ccConnections = null;
		
		
	}
}
