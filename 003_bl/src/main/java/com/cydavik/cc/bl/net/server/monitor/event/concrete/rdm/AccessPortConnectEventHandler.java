/*
 * Handles a port-access-granted event. It needs a session ID, port data and a port ID; if any of
 * these is missing, handling stops. It finds the manager's connections matching the appliance IP,
 * the session and that port, opens each one and remembers the manager login name of the last one.
 * It then reports a SessionOpenedEvent carrying the port ID and port name. When the appliance user
 * is the generated access account or "CCUSER", the event also carries the manager user behind the
 * session.
 */
package com.cydavik.cc.bl.net.server.monitor.event.concrete.rdm;

import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMEventDataPortResponse;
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
import com.cydavik.cc.bl.net.server.monitor.event.concrete.AbstractApplianceEventHandler;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceSessionInfo;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * SXRDM event 137 - Request for accessing port is granted
 */
public class AccessPortConnectEventHandler extends AbstractApplianceEventHandler {
    /**
     * Label returned by toString.
     */
    private static final String HANDLER = "137 - Access Port Connect Event Handler";

    @Override
    protected boolean processEvent() {

        RDMEventResponse response = (RDMEventResponse) getEventData().getResponse();

        String sessionId = response.getNodeID();
        // Each missing piece below ends handling with true and no session event.
        if (sessionId == null) {
            return true;
        }

        RDMEventDataResponse data = response.getData();
        if (data == null) {
            return true;
        }

        RDMEventDataPortResponse portInfo = data.getPort();
        if (portInfo == null) {
            return true;
        }

        // get the id of the port that is granted access
        String cydavikPortId = portInfo.getId();
        if (cydavikPortId == null) {
            return true;
        }

        Appliance appliance = getAppliance();
        if (!(appliance instanceof RDMAppliance)) {
            return true;
        }
        String ipAddress = ((RDMAppliance) appliance).getIpAddress();

        ConnectionManager cm = getConnectionManager();

        // Passing the port ID limits the match to connections of this session on the granted port.
        CCConnectionSelectorRDMSessionID selector = 
                new CCConnectionSelectorRDMSessionID(ipAddress, sessionId, cydavikPortId);

        Collection lr_conns = null;
        try {
            // A single lookup with no retry; a lookup error ends handling before any event is
            // sent.
            lr_conns = cm.getConnections(selector);
        } catch (ConnectionManagerException e) {
            log.warn(e);
            return true;
        }

        // CC user name of the last matching connection
        String ccUser = null;
        Iterator it = lr_conns.iterator();
        while (it.hasNext()) {
            CCConnection conn = (CCConnection) it.next();
            try {
                // The username is read before the open call, so it is kept even if opening fails.
                // With several matches the last one wins; with no matches ccUser stays null.
                ccUser = conn.getLoginID().getUsername();
                cm.openConnection(conn.getConnectionID(), null, 0, null, 0);
            } catch (ConnectionManagerException e) {
                log.warn(e);
            }
        }

        ApplianceSessionInfo sessionInfo = new ApplianceSessionInfo();

        String rdmSessionId = response.getNodeID();
        if (rdmSessionId == null) {
            return true;
        }
        sessionInfo.setSessionId(rdmSessionId);

        String loginTime = response.getDate();
        if (loginTime == null) {
            loginTime = DATE_FORMAT.format(new Date());
        }
        sessionInfo.setLoginTime(loginTime);

        RDMEventDataUserResponse ui = data.getUser();
        String userName = ui != null ? ui.getName() : null;
        sessionInfo.setUserName(userName);
        
        // The user name is compared, ignoring case, with the appliance's generated access username
        // and with "CCUSER". On a match the session is attributed to ccUser, which is null if no
        // connection matched.
        String applUser = ((RDMAppliance)appliance).getAccessGeneratedUsername();
        if(applUser.equalsIgnoreCase(userName) || "CCUSER".equalsIgnoreCase( userName)){
            sessionInfo.setRemoteUserName(ccUser);
        }

        // ResourceID (port ID)
        sessionInfo.setResource(cydavikPortId);

        // PortName
        sessionInfo.setPortName(portInfo.getName());

        EventProcessor eventer = getEventProcessor();
        // Without an event processor the opened port session goes unreported.
        if (null != eventer) {
            try {
                eventer.processEvent(new SessionOpenedEvent((AppliancePK) appliance.getPrimaryKey(), sessionInfo));
            } catch (EventProcessorException e) {
                log.warn(e);
            }
        }

        return true;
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
        // Port connections request notification.
        return true;
    }
}
