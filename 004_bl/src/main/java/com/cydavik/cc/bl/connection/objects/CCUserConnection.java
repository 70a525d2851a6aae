/*
 * Models one user's connection to a target IP address and port. The constructor checks the target,
 * takes the session ID, login identity and caller address from the session, and stores the
 * appliance, port, node, interface and access point it is given. Lifecycle is tracked by three
 * timestamps: the allowed time is set at construction, while the opened and closed times start at
 * -1 and change only through protected setters. isOpened and isClosed are computed from those
 * timestamps. The connection also carries a multi-valued parameter map, chat owner, audit message
 * and idle-logout settings.
 */
package com.cydavik.cc.bl.connection.objects;

import com.cydavik.cc.bl.chat.objects.CCChatID;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceAccessPoint;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.session.objects.CCRequestContext;
import com.cydavik.cc.bl.session.objects.CCSecurityContext;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.session.objects.CCSessionID;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class CCUserConnection implements CCConnection {
    private static final long serialVersionUID = 3257005458178128182L;
    private CCUserConnectionID id;
    private CCSessionID sessionID;
    private String callerIPAddress;
    private int callerIPPort;
    private String serverIPAddress;
    private int serverIPPort;
    private CCLoginID loginID;
    private CCLoginInfo loginInfo;
    private Port port;
    private ApplianceAccessPoint applianceAccessPoint;
    private Interface iface;
    private Node node;
    private Appliance appliance;
    private String targetIPAddress;
    private int targetIPPort;
    /**
     * Timestamps are in milliseconds from System.currentTimeMillis; a value of zero or below means
     * the event has not happened yet.
     */
    private long allowedStartTime;
    private long openedStartTime;
    private long closedTime;
    /**
     * Maps each key to an ArrayList of values, so one key can hold several values; raw types mean
     * callers must cast what they read.
     */
    private HashMap parameters = new HashMap();
    private boolean isInBand = false;
    private boolean proxied = false;
    private CCChatID chatOwner;

    private boolean logoutIdleUsersEnabled = true;
    // default max idle time in 5 minutes
    private long maxIdleTime = 5 * 60 * 1000;
    
    // explanation message for audit log
    private String auditMessage;

    public boolean isProxied() {
        return proxied;
    }

    public void setProxied(boolean proxied) {
        this.proxied = proxied;
    }

    public CCUserConnection(CCUserConnectionID id, CCSession session,
            Appliance appliance, Port port, Node node, Interface iface,
            ApplianceAccessPoint ap, final String targetIPAddress,
            final int targetIPPort, final String serverIPAddress,
            final int serverIPPort) {

        // The target address and port are checked before any field is set, and an
        // IllegalArgumentException stops construction.
        if (targetIPAddress == null) {
            throw new IllegalArgumentException("Connection Target IP address must not be null");
        }

        if ((targetIPPort <= 0) || (targetIPPort > 65536)) {
            throw new IllegalArgumentException(
                    "Connection Target IP Port must be between 1 and 65536");
        }

        this.targetIPAddress = targetIPAddress;
        this.targetIPPort = targetIPPort;

        this.id = id;
        // Session data is read only here; the connection keeps its own references and does not
        // look at the session again.
        this.sessionID = session.getSessionID();
        CCSecurityContext seccontext = session.getSecurityContext();
        CCRequestContext reqcontext = session.getRequestContext();
        // Without a security context, loginID and loginInfo stay null.
        if (seccontext != null) {
            this.loginID = seccontext.getLoginID();
            this.loginInfo = seccontext.getLoginInfo();
        }
        this.appliance = appliance;
        this.port = port;
        this.applianceAccessPoint = ap;
        this.node = node;
        this.iface = iface;

        if (reqcontext != null) {
            this.callerIPAddress = reqcontext.getRemoteAddr();
            // Only the remote address comes from the request context; the caller port stays 0
            // until setCallerIPPort is called.
            this.callerIPPort = 0;
        }
        this.serverIPAddress = serverIPAddress;
        this.serverIPPort = serverIPPort;

        this.allowedStartTime = System.currentTimeMillis();
        // -1 marks "not yet", so a new connection is neither opened nor closed.
        this.openedStartTime = -1;
        this.closedTime = -1;
    }

    public CCConnectionID getConnectionID() {
        return this.id;
    }

    public CCSessionID getSessionID() {
        return this.sessionID;
    }

    public CCLoginID getLoginID() {
        return this.loginID;
    }

    public CCLoginInfo getLoginInfo() {
        return this.loginInfo;
    }

    public Port getPort() {
        return this.port;
    }
    
    public ApplianceAccessPoint getApplianceAccessPoint() {
        return this.applianceAccessPoint;
    }

    /**
     * A Port takes precedence over the access point. If both are set, the port's ID is returned;
     * if neither is set, the result is null.
     */
    public String getCydavikPortID() {
        if (this.port != null) {
            return this.port.getCydavikPortId();
        }
        if (this.applianceAccessPoint != null) {
            return this.applianceAccessPoint.getResourceUsed();
        }
        return null;
    }

    public Appliance getAppliance() {
        return this.appliance;
    }

    public String getCallerIPAddress() {
        return this.callerIPAddress;
    }

    public int getCallerIPPort() {
        return this.callerIPPort;
    }

    public String getServerIPAddress() {
        return this.serverIPAddress;
    }

    public int getServerIPPort() {
        return this.serverIPPort;
    }

    public String getTargetIPAddress() {
        return this.targetIPAddress;
    }

    public int getTargetIPPort() {
        return this.targetIPPort;
    }

    public long getAllowedStartTime() {
        return this.allowedStartTime;
    }

    public long getOpenedStartTime() {
        return this.openedStartTime;
    }

    public long getClosedTime() {
        return this.closedTime;
    }

    protected void setAllowedStartTime(long time) {
        this.allowedStartTime = time;
    }

    protected void setOpenedStartTime(long time) {
        this.openedStartTime = time;
    }

    protected void setClosedTime(long time) {
        this.closedTime = time;
    }

    /**
     * True only when the connection has opened (positive start time) and has not closed. With the
     * constructor's -1 values, a fresh connection returns false.
     */
    public boolean isOpened() {
        if ((this.closedTime <= 0) && (this.openedStartTime > 0)) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Any positive closed time counts as closed, whatever the opened time is.
     */
    public boolean isClosed() {
        if (this.closedTime > 0) {
            return true;
        }
        else {
            return false;
        }
    }

    public void setCallerIPAddress(String ipaddress) {
        this.callerIPAddress = ipaddress;
    }

    public void setCallerIPPort(int port) {
        this.callerIPPort = port;
    }

    public void setServerIPAddress(String ipaddress) {
        this.serverIPAddress = ipaddress;
    }

    public void setServerIPPort(int port) {
        this.serverIPPort = port;
    }

    /**
     * Returns the value of the isInBand.
     *
     * @return Returns the isInBand.
     */
    public boolean getIsInBand() {
        return isInBand;
    }

    /**
     * The method sets the isInBand attribute.
     *
     * @param isInBand 
     */
    public void setIsInBand(boolean isInBand) {
        this.isInBand = isInBand;
    }

    /**
     * Returns the value of the iface.
     *
     * @return Returns the iface.
     */
    public Interface getInterface() {
        return iface;
    }

    /**
     * Appends to the key's existing list, or creates the list on first use, so duplicate values
     * are kept in insertion order.
     */
    public void addParameter(String key, Object value) {
        Collection values = (Collection) parameters.get(key);
        if (values == null) {
            values = new ArrayList();
        }
        values.add(value);
        parameters.put(key, values);
    }

    /**
     * Replaces any earlier values for the key with a one-element list.
     */
    public void setParameter(String key, Object value) {
        Collection params = new ArrayList();
        params.add(value);
        parameters.put(key, params);
    }

    public void removeParameter(String key) {
        parameters.remove(key);
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in the connection;
     * returns null for an unknown key.
     */
    public Collection getParameterValues(String key) {
        return (Collection) parameters.get(key);
    }

    /**
     * Returns the map's live key set, which reflects later additions and removals.
     */
    public Collection getParameterNames() {
        return parameters.keySet();
    }

    /**
     * Gives the first value in insertion order, which is the only value after setParameter, or
     * null when the key is missing or its list is empty.
     */
    public Object getParameter(String key) {
        Collection values = getParameterValues(key);
        if (values == null || values.isEmpty()) {
            return null;
        }
        else {
            return values.iterator().next();
        }
    }


    public CCChatID getChatOwner() {
        return chatOwner;
    }

    public void setChatOwner(CCChatID chatOwnerSessionId) {
        chatOwner = chatOwnerSessionId;
    }

    public Node getNode() {
        return this.node;
    }

    /**
     * @return max idle time of user session before user is terminated.
     * Units is in milliseconds.
     */
    public long getMaxIdleTime() {
        return maxIdleTime;
    }

    /**
     * @param maxIdleTime max idle time of user session before user is terminated.
     * Units is in milliseconds.
     */
    public void setMaxIdleTime(long maxIdleTime) {
        this.maxIdleTime = maxIdleTime;
    }

    /**
     * @return <code>true<code> if users are logged off after
     * a certain period of inactivity.
     */
    public boolean isLogoutIdleUsersEnabled() {
        return logoutIdleUsersEnabled;
    }

    /**
     * @param autoLogoffEnabled <code>true<code> if users are logged off after
     * a certain period of inactivity.
     */
    public void setLogoutIdleUsersEnabled(boolean autoLogoffEnabled) {
        this.logoutIdleUsersEnabled = autoLogoffEnabled;
        // Disabling also sets the max idle time to -1. Re-enabling does not restore 300000 ms, so
        // setMaxIdleTime has to be called again.
        if (!autoLogoffEnabled) {
            // setting to a negative number indicates to ignore
            setMaxIdleTime(-1);
        }
    }

    /**
     * 
     * @return audit log explanation message or null.
     */
    public String getAuditMessage() {
        return auditMessage;
    }

    /**
     * Set the explanation audit message
     * 
     */
    public void setAuditMessage(String auditMessage) {
        this.auditMessage = auditMessage;
    }
}
