/*
 * Handles an RDM appliance event that reports a denied access-port connection. processEvent pulls
 * the session id and port id from the event response and calls closeConnections, which reads the
 * port through an RDM action and closes every tracked connection for that appliance IP, session
 * and port. If that first pass finds no port or no connection, processEvent retries with the id
 * treated as a path id. It then publishes a SessionClosedEvent carrying the user of the last
 * closed connection. closeConnections destroys its action and, once a port other than a
 * "VT100Admin" one was read, pushes that port's status to the monitor through getPortByPortId.
 */
package com.cydavik.cc.bl.net.server.monitor.event.concrete.rdm;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.loader.AppliancePluginFactory;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMEventDataPortResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMEventDataResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMEventDataUserResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMEventResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMPortResponse;
import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.connection.objects.CCConnectionSelectorRDMSessionID;
import com.cydavik.cc.bl.event.EventProcessor;
import com.cydavik.cc.bl.event.exceptions.EventProcessorException;
import com.cydavik.cc.bl.event.objects.monitor.SessionClosedEvent;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.net.server.monitor.CCMonitorExportObject;
import com.cydavik.cc.bl.net.server.monitor.event.concrete.AbstractApplianceEventHandler;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceSessionInfo;
import com.cydavik.cc.bl.objects.dto.port.PortStatus;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.reports.messagecodes.ConnectionMessageCode;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.log.MonitorLog;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public class AccessPortConnectionDeniedEventHandler extends AbstractApplianceEventHandler {
	private static final String HANDLER = "139 - Access Port Connection Denied Event Handler";

	@Override
	protected boolean processEvent() {
		// Every exit returns true, so an event missing its node id, data, port or port id, or one
		// from an appliance that is not an RDMAppliance, is dropped without logging.
		RDMEventResponse response = (RDMEventResponse)getEventData().getResponse();
		String sessionId = response.getNodeID();
		if (sessionId == null) {
			return true;
		}
		RDMEventDataResponse dataResponse = response.getData();
		if (dataResponse == null) {
			return true;
		}
		RDMEventDataPortResponse portResponse = dataResponse.getPort();
		if (portResponse == null) {
			return true;
		}
		String cydavikPortId = portResponse.getId();
		if (cydavikPortId == null) {
			return true;
		}
		Appliance appliance = getAppliance();
		if (!(appliance instanceof RDMAppliance)) {
			return true;
		} 
		String ipAddress = ((RDMAppliance)appliance).getIpAddress();
		String ccUser = null;
		// The first pass looks the port up by plain id. Only a MissingConnectionException leads to
		// the path-id retry, and that retry's failures are ignored, leaving ccUser null. Any other
		// exception is logged and ends handling without sending a session event. The subclass
		// catch must come before the general Exception catch, or Java rejects it as unreachable.
		try {
			ccUser = closeConnections(ipAddress, sessionId, cydavikPortId, false);
		} catch (MissingConnectionException e) {
			try {
				ccUser = closeConnections(ipAddress, sessionId, cydavikPortId, true);
			} catch (Exception ex) {
				// nothing
			}
		} catch (Exception e) {
			log.warn(e);
			return true;
		}
		
		ApplianceSessionInfo sessionInfo = new ApplianceSessionInfo();
		
	    String rdmSessionId = response.getNodeID();
	    if (rdmSessionId == null) {
	    	return true;
	    }
	    sessionInfo.setSessionId(rdmSessionId);
	    
		String time = response.getDate();
		if (time == null) {
			// With no date on the event, the current time, formatted with DATE_FORMAT, is used as
			// the login time.
			time = DATE_FORMAT.format(new Date());
		}
		sessionInfo.setLoginTime(time);
		
		RDMEventDataUserResponse user = dataResponse.getUser();
		String userName = user != null ? user.getName() : null;
		sessionInfo.setUserName(userName);
		
		String accessUser = ((RDMAppliance) appliance).getAccessGeneratedUsername();
	    // The closed connection's user is attached only when the event's user matches the
	    // appliance's generated access username or "CCUSER", ignoring case; for example "ccuser"
	    // matches. Other users keep no remote user name.
	    if (accessUser.equalsIgnoreCase(userName) ||
	    		"CCUSER".equalsIgnoreCase(userName)) {
	    	sessionInfo.setRemoteUserName(ccUser);
	    }
		
		sessionInfo.setResource(cydavikPortId);
		sessionInfo.setPortName(portResponse.getName());
		EventProcessor eventer = getEventProcessor();
		// With no event processor nothing is published, and a processing failure is only logged,
		// so the method still returns true.
		if (eventer != null) {
			try {
				eventer.processEvent(new SessionClosedEvent((AppliancePK)appliance.getPrimaryKey(), sessionInfo));
			} catch (EventProcessorException e) {
				log.warn(e);
			}
		}
		
		
		return true;
	}

	/**
	 * Thrown only by closeConnections when no port is read or no connection matches; it is the
	 * single case that makes processEvent retry by path id.
	 */
	private class MissingConnectionException extends Exception {
		private static final long serialVersionUID = -3386112203366864013L;

		public MissingConnectionException() {
		}
		
		public MissingConnectionException(String message) {
			super(message);
		}
		
	}
	
	/**
	 * Gets the RDM plugin for this appliance and creates an action to query it. It then selects
	 * connections by IP, session id and the port id the appliance returned, logs each one and
	 * closes it. The return value is the login username of the last connection closed.
	 */
	private String closeConnections(String ipAddress, String sessionId, String id, boolean pathId) throws Exception {
		AppliancePluginFactory pluginFactory = AppliancePluginFactory.getInstance();
		RDMAction action = null;
		RDMPortResponse readedPort = null;
		String ccUser = null;
		try {
			RDMApplianceManagementPlugin handler = (RDMApplianceManagementPlugin)pluginFactory.getApplianceManagementPlugin(getAppliancePk());
			action = handler.createAction(getAppliance(), true);
			
			readedPort = pathId ? action.getPortByPathId(id) : action.getPort(id);
			if (readedPort == null) {
				throw new AccessPortConnectionDeniedEventHandler.MissingConnectionException(log.getFormattedMessageByID(MonitorLog.ERR_CANNOT_GET_PORT_RESPONSE, new Object[] { id }));
			}
			
		    // Selecting by readedPort.getId() rather than the input id means a path-id retry still
		    // matches connections by the appliance's own port id.
		    CCConnectionSelectorRDMSessionID selector = new CCConnectionSelectorRDMSessionID(ipAddress, sessionId, readedPort.getId());
		    ConnectionManager connectionManager = getConnectionManager();
		    Collection connections = connectionManager.getConnections(selector);
		    
			if (connections == null || connections.isEmpty()) {
				throw new AccessPortConnectionDeniedEventHandler.MissingConnectionException(log.getFormattedMessageByID(MonitorLog.ERR_138_INVALID_PORT_ID, new Object[] { id }));
			}
		    
			Iterator it = connections.iterator();
			while (it.hasNext()) {
				CCConnection connection = (CCConnection)it.next();
				boolean createLog = true;	      

				// Proxied connections whose "isAssociatedProxyConnection" parameter reads "yes"
				// are closed but get no connection-log entry; every other connection is logged as
				// CONNECTION_DENIED_LIMIT_VIDEO with the current time.
				if (connection.isProxied()) 
				{
					if(connection.getParameter("isAssociatedProxyConnection")!=null)
					{
						String associatedConnection = connection.getParameter("isAssociatedProxyConnection").toString();
						if(associatedConnection.equals("yes"))
							{
								createLog = false;
							}
					}
				}
				if(createLog) 
				{
					LoggerFactory.getConnectionLogger().info(ConnectionMessageCode.CONNECTION_DENIED_LIMIT_VIDEO,connection, System.currentTimeMillis());// now log event to connection log
				}
				
				// ccUser is overwritten on each pass, so with connections for alice and then bob
				// the method returns bob.
				ccUser = connection.getLoginID().getUsername();
				connectionManager.closeConnection(connection.getConnectionID());
			}
			
			return ccUser;
		} finally {
			if (action != null) {
				action.destroy();
			}
			if (readedPort != null && !"VT100Admin".equals(readedPort.getType())) {
				Port port = getPortByPortId(readedPort.getId(), getAppliancePk());
				if (port != null) {
					CCMonitorExportObject ccMonitor = BeanHelper.getCCMonitorExportObject();
					// The status is built from the values the appliance reported in this same port
					// read.
					PortStatus status = new PortStatus(readedPort.getStatus(),
							readedPort.getStatAvailable());
					ccMonitor.setPortStatus(port, status, true);
				}
			}
		}
	}
	
	/**
	 * Finds the port whose "cydavikPortId" property matches and that belongs to the given
	 * appliance. Throws when no port has the id and returns null when none of them belong to the
	 * appliance.
	 */
	private Port getPortByPortId(String portId, AppliancePK appliancePK) throws Exception {
		ApplianceManager manager = getApplianceManager();
		Collection portIDs = manager.getPortIDsByPortProperty("cydavikPortId", portId);
		if (portIDs == null || portIDs.isEmpty()) {
			throw new Exception(log.getFormattedMessageByID(MonitorLog.ERR_138_INVALID_PORT_ID, new Object[] { portId }));
		}
		Iterator iter = portIDs.iterator();
		while (iter.hasNext()) {
			// Ids are cast to Integer and resolved to ports through getPortPK; the first port
			// whose appliance key equals the given key is returned.
			Integer id = (Integer)iter.next();
			Port port = manager.getPort(null, manager.getPortPK(id));
			if (appliancePK.equals(port.getAppliancePK())) {
				return port;
			}
		}
		return null;
	}

	@Override
	public String getEventSerialNo() {
		return ((RDMEventResponse)getEventData().getResponse()).getSerialNumber();
	}

	@Override
	public String toString() {
		return HANDLER;
	}

	/**
	 * Fixed answers for this handler: the serial number is never reset, it is always checked, and
	 * notification is always on.
	 */
	public boolean shouldResetSerialNo() {
		return false;
	}

	public boolean shouldCheckSerialNo() {
		return true;
	}

	public boolean shouldNotify() {
		return true;
	}
}
