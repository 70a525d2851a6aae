/*
 * Handles a user-logout event. It tells monitoring watchers that the appliance is available, then
 * finds the manager's connections tied to the event's session ID on the appliance's IP and closes
 * each of them. If the event carries data, it reports a SessionClosedEvent with session ID, user
 * name and time to the event processor. Unlike the login handler, the connection lookup runs once
 * with no retry. Every path returns true.
 */
package com.cydavik.cc.bl.net.server.monitor.event.concrete.rdm;

import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMEventDataResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMEventDataUserResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMEventResponse;
import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.exceptions.ConnectionManagerException;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.connection.objects.CCConnectionSelectorRDMSessionID;
import com.cydavik.cc.bl.event.EventProcessor;
import com.cydavik.cc.bl.event.exceptions.EventProcessorException;
import com.cydavik.cc.bl.event.objects.monitor.SessionClosedEvent;
import com.cydavik.cc.bl.net.server.monitor.event.EventData;
import com.cydavik.cc.bl.net.server.monitor.event.concrete.AbstractApplianceEventHandler;
import com.cydavik.cc.bl.net.server.monitor.intercom.MonitoringEventsDispatcher;
import com.cydavik.cc.bl.net.server.monitor.intercom.event.ApplianceMonitoringEvent;
import com.cydavik.cc.bl.net.server.monitor.intercom.event.MonitoringEvent;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceSessionInfo;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSXRDM;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.log.MonitorLog;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * SXRDM event 129 - User logout
 */
public class AccessLogoutEventHandler extends AbstractApplianceEventHandler {
    /**
     * Label returned by toString.
     */
    private static final String HANDLER = "129 - Access Logout Event Handler";

    @Override
    protected boolean processEvent() {
        EventData event = getEventData();
        // Sent first, as in the login handler, so any logout event marks the appliance as
        // reachable; a failed send is only logged.
        MonitoringEvent monEvent = new ApplianceMonitoringEvent(event.getAppliancePk(), ApplianceMonitoringEvent.APPLIANCE_AVAILABLE);
        MonitoringEventsDispatcher monitoringDispatcher = MonitoringEventsDispatcher.getInstance();
        try {
            monitoringDispatcher.sendMonitoringEvent(monEvent);
        } catch (Exception e) {
            log.warn(MonitorLog.ERR_CANNOT_SEND_EVENT_TO_WATCHERS, e);
        }
        
        RDMEventResponse response = (RDMEventResponse) event.getResponse();

        String sessionId = response.getNodeID();
        // The node ID is the session ID; without it neither connections nor the session can be
        // identified.
        if (sessionId == null) {
            return true;
        }

        Appliance appliance = getAppliance();
        // A null or non-RDM appliance has no IP address for the selector.
        if (!(appliance instanceof RDMAppliance)) {
            return true;
        }
        String ipAddress = ((RDMAppliance) appliance).getIpAddress();

        ConnectionManager cm = getConnectionManager();

        // A null port matches connections of this session regardless of port.
        CCConnectionSelectorRDMSessionID selector = new CCConnectionSelectorRDMSessionID(ipAddress, sessionId, null);
        Collection lr_conns = null;
        try {
            // A single lookup. An empty result closes nothing, but the session event is still
            // reported below.
            lr_conns = cm.getConnections(selector);
        } catch (ConnectionManagerException e) {
            log.warn(e);
            return true;
        }

        // Force close that connection
        Iterator it = lr_conns.iterator();
        while (it.hasNext()) {
            CCConnection conn = (CCConnection) it.next();
            try {
                // A failure to close one connection is logged, and the remaining connections are
                // still closed.
                cm.closeConnection(conn.getConnectionID());
            } catch (ConnectionManagerException e) {
                log.warn(e);
            }
        }

        RDMEventDataResponse data = response.getData();
        // Without data no session event is sent, even though the connections have already been
        // closed.
        if (data == null) {
            return true;
        }

        String rdmSessionId = response.getNodeID();
        if (rdmSessionId == null) {
            return true;
        }

        RDMEventDataUserResponse ui = data.getUser();
        // The user name stays null when the user block is missing, unlike the login handler, which
        // uses an empty string.
        String userName = ui != null ? ui.getName() : null;

        // The user has logged out. Create the appliance session info object.
        ApplianceSessionInfo sessionInfo = new ApplianceSessionInfo();

        sessionInfo.setSessionId(rdmSessionId);
        sessionInfo.setUserName(userName);

        // The login-time field is filled with this logout event's date, or with the current time
        // when the date is absent.
        String loginTime = response.getDate();
        if (loginTime == null) {
            loginTime = DATE_FORMAT.format(new Date());
        }
        sessionInfo.setLoginTime(loginTime);

        EventProcessor eventer = getEventProcessor();
        // Without an event processor the closed session goes unreported.
        if (null != eventer) {
            try {
                eventer.processEvent(new SessionClosedEvent((AppliancePK) appliance.getPrimaryKey(), sessionInfo));
            } catch (EventProcessorException e) {
                log.warn(e);
            }
        }

        return true;
    }

    private boolean isCcUser(final String userName, final Appliance appliance) {
        if(appliance instanceof DominionSXRDM){
            //if the user name is same like user name used by manager communication
            //for this appliance
            String applUser = ((RDMAppliance)appliance).getAccessGeneratedUsername();
            return applUser.equals(userName);
        }
        
        return "ccuser".equalsIgnoreCase(userName);
    }

    @Override
    public String getEventSerialNo() {
        // Serial number of this event's RDM response.
        return ((RDMEventResponse) getEventData().getResponse()).getSerialNumber();
    }

    @Override
    public String toString() {
        return HANDLER;
    }

    public boolean shouldResetSerialNo() {
        return false;
    }

    public boolean shouldCheckSerialNo() {
        return true;
    }

    public boolean shouldNotify() {
        // Logouts request no notification.
        return false;
    }
}
