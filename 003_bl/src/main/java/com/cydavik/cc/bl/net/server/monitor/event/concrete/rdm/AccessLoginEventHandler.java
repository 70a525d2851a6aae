/*
 * Handles a user-login event from an appliance. It first tells monitoring watchers that the
 * appliance is available. It then looks up the manager's connections tied to the event's session
 * ID on that appliance's IP and opens each of them, retrying the lookup for a short time because
 * the connections may not be registered yet. When the event carries data and the user is not the
 * manager's own account, it reports a SessionOpenedEvent with session ID, user name and login time
 * to the event processor. Every path returns true; failures are only logged.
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
import com.cydavik.cc.bl.event.objects.monitor.SessionOpenedEvent;
import com.cydavik.cc.bl.net.server.monitor.event.EventData;
import com.cydavik.cc.bl.net.server.monitor.event.concrete.AbstractApplianceEventHandler;
import com.cydavik.cc.bl.net.server.monitor.intercom.MonitoringEventsDispatcher;
import com.cydavik.cc.bl.net.server.monitor.intercom.event.ApplianceMonitoringEvent;
import com.cydavik.cc.bl.net.server.monitor.intercom.event.MonitoringEvent;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceSessionInfo;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKSX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSXRDM;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.log.MonitorLog;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * SXRDM event 128 - User login
 */
public class AccessLoginEventHandler extends AbstractApplianceEventHandler {
    /**
     * Label returned by toString.
     */
    private static final String HANDLER = "128 - Access Login Event Handler";

    @Override
    protected boolean processEvent() {
        
        EventData event = getEventData();
        // The availability event is sent before anything is parsed, so even a login event without
        // session data marks the appliance as reachable; a failed send is logged and processing
        // goes on.
        MonitoringEvent monEvent = new ApplianceMonitoringEvent(event.getAppliancePk(), ApplianceMonitoringEvent.APPLIANCE_AVAILABLE);
        MonitoringEventsDispatcher monitoringDispatcher = MonitoringEventsDispatcher.getInstance();
        try {
            monitoringDispatcher.sendMonitoringEvent(monEvent);
        } catch (Exception e) {
            log.warn(MonitorLog.ERR_CANNOT_SEND_EVENT_TO_WATCHERS, e);
        }
        
        // The cast requires this handler's event response to be an RDMEventResponse; any other
        // type throws ClassCastException.
        RDMEventResponse response = (RDMEventResponse) event.getResponse();

        String sessionId = response.getNodeID();
        // The node ID serves as the appliance session ID; without it neither the connection lookup
        // nor the session event is possible.
        if (sessionId == null) {
            return true;
        }

        Appliance appliance = getAppliance();
        // A null or non-RDM appliance gives no IP address for the selector, so handling stops
        // here.
        if (!(appliance instanceof RDMAppliance)) {
            return true;
        }
        String ipAddress = ((RDMAppliance) appliance).getIpAddress();

        ConnectionManager cm = getConnectionManager();

        // The port argument is null here, whereas the port-connect handler passes the granted port
        // ID.
        CCConnectionSelectorRDMSessionID selector = new CCConnectionSelectorRDMSessionID(ipAddress, sessionId, null);
        Collection lr_conns = null;
        // Up to seven lookups are made, each empty one followed by a 200 ms wait, so the total
        // wait is at most about 1.4 s. If all seven attempts return nothing, the loop ends with an
        // empty collection and no connection is opened below. An interrupt only cuts the current
        // wait short.
        for (int i = 0; i < 7; i++) {
            try {
                lr_conns = cm.getConnections(selector);
                if (lr_conns.size() < 1) {
                    try {
                        Thread.yield();
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                    }
                    continue;
                }
            } catch (ConnectionManagerException e) {
                log.warn(e);
                // A lookup error ends handling entirely, so no session event is reported.
                return true;
            }
            // Reached only when the lookup found at least one connection.
            break;
        }

        // Force open that connection
        Iterator it = lr_conns.iterator();
        while (it.hasNext()) {
            CCConnection conn = (CCConnection) it.next();
            try {
                // A failure to open one connection is logged, and the loop goes on with the rest.
                cm.openConnection(conn.getConnectionID(), null, 0, null, 0);
            } catch (ConnectionManagerException e) {
                log.warn(e);
            }
        }

        RDMEventDataResponse data = response.getData();
        if (data == null) {
            return true;
        }

        RDMEventDataUserResponse ui = data.getUser();
        // A missing user block becomes an empty name, which isCcUser then compares against.
        String userName = ui != null ? ui.getName() : new String();

        //checking if the user is internal CC user
        if(isCcUser(userName, appliance)){
            // The manager's own logins produce no session event, but their connections have
            // already been opened above.
            return true;
        }

        String rdmSessionId = response.getNodeID();
        if (rdmSessionId == null) {
            return true;
        }

        // The appliance's date string is used as sent; when it is absent, the current time is
        // formatted with the inherited DATE_FORMAT.
        String loginTime = response.getDate();
        if (loginTime == null) {
            loginTime = DATE_FORMAT.format(new Date());
        }

        EventProcessor eventer = getEventProcessor();
        // Without an event processor the session goes unreported, yet the handler still returns
        // true.
        if (null != eventer) {
            ApplianceSessionInfo sessionInfo = new ApplianceSessionInfo();
            sessionInfo.setSessionId(rdmSessionId);
            sessionInfo.setUserName(userName);
            sessionInfo.setLoginTime(loginTime);

            try {
                eventer.processEvent(new SessionOpenedEvent((AppliancePK) appliance.getPrimaryKey(), sessionInfo));
            } catch (EventProcessorException e) {
                log.warn(e);
            }
        }

        return true;
    }
    
    //check if the user is internal CC user name
    private boolean isCcUser(final String userName, final Appliance appliance) {
        
        // For SX RDM appliances the name must equal exactly the generated access username stored
        // for that appliance. KSX2 and KX2 appliances match "CC Admin" ignoring case. Any other
        // type never counts as the manager's user.
        if(appliance instanceof DominionSXRDM){
            //if the user name is same like user name used by manager communication
            //for this appliance
            String applUser = ((RDMAppliance)appliance).getAccessGeneratedUsername();
            return applUser.equals(userName);
        } else if(appliance instanceof DominionKSX2 || appliance instanceof DominionKX2 ){
            return "CC Admin".equalsIgnoreCase(userName);
        }
        
        return false;
    }

    @Override
    public String getEventSerialNo() {
        // Reads the serial number from the same RDMEventResponse that processEvent uses.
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

    /**
     * Logins request no notification, unlike failed logins.
     */
    public boolean shouldNotify() {
        return false;
    }
}
