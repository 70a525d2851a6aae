/*
 * Handles an RDM appliance event that reports an access-port disconnect. processEvent validates
 * the event and calls closeConnections, which reads the port through an RDM action and closes
 * every tracked connection for the appliance IP, session and port. If that first pass finds no
 * port or no connection, processEvent retries with the id treated as a path id. sendSessionEvent
 * then publishes a SessionClosedEvent. Unlike the connection-denied handler, it writes no
 * connection-log entries and sets no port name or resource on the session info.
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
import com.cydavik.cc.bl.event.objects.monitor.SessionClosedEvent;
import com.cydavik.cc.bl.net.server.monitor.CCMonitorExportObject;
import com.cydavik.cc.bl.net.server.monitor.event.concrete.AbstractApplianceEventHandler;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceSessionInfo;
import com.cydavik.cc.bl.objects.dto.port.PortStatus;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.log.MonitorLog;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public class AccessPortDisconnectEventHandler extends AbstractApplianceEventHandler {
	private static final String HANDLER = "138 - Access Port Disconnect Event Handler";

	@Override
	protected boolean processEvent() {
		// Every exit returns true. Malformed events and non-RDM appliances are dropped silently,
		// and failures in the second pass or in sendSessionEvent are swallowed.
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
		// Only a MissingConnectionException triggers the path-id retry; any other first-pass
		// exception is logged and skips the session event entirely.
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
		
		try {
			sendSessionEvent(response, ccUser);
		} catch (Exception e) {
		}
		
		return true;
	}

	/**
	 * Re-reads the node id and data from the response and throws if either is missing, which
	 * processEvent ignores. It then fills the session info and passes it to the event processor
	 * when one exists.
	 */
	private void sendSessionEvent(RDMEventResponse response, String ccUser) throws Exception {
		String rdmSessionId = response.getNodeID();
		if (rdmSessionId == null) {
			throw new Exception(log.getMessageByID(MonitorLog.ERR_MISSING_SESSION_ID));
		}
		
		RDMEventDataResponse dataResponse = response.getData();
		if (dataResponse == null) {
			throw new Exception(log.getMessageByID(MonitorLog.ERR_MISSING_DATA));
		}
		
		ApplianceSessionInfo sessionInfo = new ApplianceSessionInfo();
		sessionInfo.setSessionId(rdmSessionId);
		
		String time = response.getDate();
		if (time == null) {
			// With no date on the event, the current time formatted with DATE_FORMAT stands in as
			// the login time.
			time = DATE_FORMAT.format(new Date());
		}
		sessionInfo.setLoginTime(time);
		
		RDMEventDataUserResponse user = dataResponse.getUser();
		String userName = user != null ? user.getName() : null;
		sessionInfo.setUserName(userName);
		
		Appliance appliance = getAppliance();
		String accessUser = ((RDMAppliance) appliance).getAccessGeneratedUsername();
		// This comparison is exact and case-sensitive, and it has no "CCUSER" alternative, so only
		// the appliance's generated access username links the session to ccUser.
		if (accessUser.equals(userName)) {
			sessionInfo.setRemoteUserName(ccUser);
		}
		
		EventProcessor eventer = getEventProcessor();
		if (eventer != null) {
			eventer.processEvent(new SessionClosedEvent((AppliancePK)appliance.getPrimaryKey(), sessionInfo));
		}
	}
	
	private class MissingConnectionException extends Exception {
		private static final long serialVersionUID = -3386112203366864013L;

		public MissingConnectionException() {
		}
		
		public MissingConnectionException(String message) {
			super(message);
		}

	}
	
	/**
	 * Gets the RDM plugin for this appliance and creates an action, then reads the port by plain
	 * id or by path id depending on pathId. It closes each connection selected by IP, session id
	 * and the appliance-reported port id. The return value is the username of the last connection
	 * closed; with connections for alice and then bob, it returns bob.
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
				// This and the empty-collection case below are the only throws that make
				// processEvent retry with pathId set to true.
				throw new AccessPortDisconnectEventHandler.MissingConnectionException(log.getFormattedMessageByID(MonitorLog.ERR_CANNOT_GET_PORT_RESPONSE, new Object[] { id }));
			}
			
		    CCConnectionSelectorRDMSessionID selector = new CCConnectionSelectorRDMSessionID(ipAddress, sessionId, readedPort.getId());
		    ConnectionManager connectionManager = getConnectionManager();
		    Collection connections = connectionManager.getConnections(selector);
			if (connections == null || connections.isEmpty()) {
				throw new AccessPortDisconnectEventHandler.MissingConnectionException(log.getFormattedMessageByID(MonitorLog.ERR_138_INVALID_PORT_ID, new Object[] { id }));
			}
			Iterator it = connections.iterator();
			while (it.hasNext()) {
				CCConnection connection = (CCConnection)it.next();
				ccUser = connection.getLoginID().getUsername();
				connectionManager.closeConnection(connection.getConnectionID());
			}
			
			return ccUser;
		} finally {
			if (action != null) {
				action.destroy();
			}
			// Ports whose type is "VT100Admin" are left out of the status refresh.
			if (readedPort != null && !"VT100Admin".equals(readedPort.getType())) {
				Port port = getPortByPortId(readedPort.getId(), getAppliancePk());
				if (port != null) {
					CCMonitorExportObject ccMonitor = BeanHelper.getCCMonitorExportObject();
					PortStatus status = new PortStatus(readedPort.getStatus(),
							readedPort.getStatAvailable());
					ccMonitor.setPortStatus(port, status, true);
				}
			}
		}
	}
	
	/**
	 * Returns the port with the matching "cydavikPortId" on this appliance; throws if no port has
	 * the id, and returns null if none belong to this appliance.
	 */
	private Port getPortByPortId(String portId, AppliancePK appliancePK) throws Exception {
		ApplianceManager manager = getApplianceManager();
		Collection portIDs = manager.getPortIDsByPortProperty("cydavikPortId", portId);
		if (portIDs == null || portIDs.isEmpty()) {
			throw new Exception(log.getFormattedMessageByID(MonitorLog.ERR_138_INVALID_PORT_ID, new Object[] { portId }));
		}
		Iterator iter = portIDs.iterator();
		while (iter.hasNext()) {
			// Each id is cast to Integer and resolved through getPortPK; ports belonging to other
			// appliances are skipped.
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
