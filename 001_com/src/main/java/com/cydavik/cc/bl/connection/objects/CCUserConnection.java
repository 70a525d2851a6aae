/*
 * Connection to a target device built from a session and the chosen appliance, port, node,
 * interface or access point. The constructor checks the target address and port, takes the login
 * and caller details it needs from the session, and starts the lifecycle with the allowed start
 * time at now and both opened and closed times at -1. Subclasses or package code then move it
 * through opened and closed with the protected time setters, which isOpened and isClosed read.
 * Parameters live in one map from name to a list of values, shared by the add, set, remove and get
 * methods.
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

/**
 * User implementation of the CCConnection interface for User Connections that connects to a target device
 * and is manageable by the connection manager.
 * 
 */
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
    private long allowedStartTime;
    private long openedStartTime;
    private long closedTime;
    /**
     * Maps each parameter name to an ArrayList of values; the map is raw, so reads cast each value
     * back to Collection.
     */
    private HashMap parameters;
    private boolean isInBand;
    private boolean proxied;
    private CCChatID chatOwner;
    private boolean logoutIdleUsersEnabled;
    /**
     * Milliseconds; -1 means the value is ignored, which setLogoutIdleUsersEnabled(false) sets.
     */
    private long maxIdleTime;
    private String auditMessage;

    @Override
    public boolean isProxied() {
        return proxied;
    }

    @Override
    public void setProxied(boolean proxied) {
        this.proxied = proxied;
    }

    public CCUserConnection(CCUserConnectionID id, CCSession session, Appliance appliance, Port port,
            Node node, Interface iface, ApplianceAccessPoint applianceAccessPoint,
            String targetIPAddress, int targetIPPort, String serverIPAddress, int serverIPPort) {
        parameters = new HashMap();
        isInBand = false; // by default out-of-band
        proxied = false; // assume we have direct connection
        logoutIdleUsersEnabled = true; // enabled by default
        // 5 * 60 * 1000 gives 300000 ms.
        maxIdleTime = 5 * 60 * 1000; // 5 minutes by default

        if (targetIPAddress == null) {
            throw new IllegalArgumentException("Connection Target IP address must not be null");
        }

        // Zero and negative ports are rejected; both checks run before the session is read.
        if (targetIPPort <= 0 || targetIPPort > 65536) {
            throw new IllegalArgumentException("Connection Target IP Port must be between 1 and 65536");
        }

        this.targetIPAddress = targetIPAddress;
        this.targetIPPort = targetIPPort;

        this.id = id;
        // session must be non-null; its security context may be null, which leaves loginID and
        // loginInfo null.
        sessionID = session.getSessionID();
        CCSecurityContext securityContext = session.getSecurityContext();
        CCRequestContext requestContext = session.getRequestContext();

        if (securityContext != null) {
            loginID = securityContext.getLoginID();
            loginInfo = securityContext.getLoginInfo();
        }
        this.appliance = appliance;
        this.port = port;
        this.applianceAccessPoint = applianceAccessPoint;
        this.node = node;
        this.iface = iface;

        // use IP from session under certain circumstances.
        if (session.getAttribute("tempRemoteAddr") != null) {
            // The attribute is read and then removed, so only the first connection built after it
            // was set uses that address and later ones fall back to the login or request address.
            // The port is unknown in every branch and set to 0; if no source has an address the
            // caller address stays null.
            callerIPAddress = (String) session.getAttribute("tempRemoteAddr");
            callerIPPort = 0;
            session.removeAttribute("tempRemoteAddr");
        } else if (loginInfo != null && loginInfo.getRemoteAddr() != null) {
            // otherwise the login's remote address, then the request context's
			callerIPAddress = loginInfo.getRemoteAddr();
			callerIPPort = 0;
		} else if (requestContext != null) {
			callerIPAddress = requestContext.getRemoteAddr();
			callerIPPort = 0;
		}

		this.serverIPAddress = serverIPAddress;
		this.serverIPPort = serverIPPort;

		// Allowed now but neither opened nor closed: -1 is the not-set marker that isOpened and
		// isClosed test against.
		allowedStartTime = System.currentTimeMillis();
		openedStartTime = -1;
		closedTime = -1;
	}

	@Override
	public CCConnectionID getConnectionID() {
		return id;
	}

	@Override
	public CCSessionID getSessionID() {
		return sessionID;
	}

	@Override
	public CCLoginID getLoginID() {
		return loginID;
	}

	@Override
	public CCLoginInfo getLoginInfo() {
		return loginInfo;
	}

	@Override
	public Port getPort() {
		return port;
	}

	@Override
	public ApplianceAccessPoint getApplianceAccessPoint() {
		return applianceAccessPoint;
	}

	@Override
	public String getCydavikPortID() {
		// The port's own id wins, the access point's used resource is the fallback, and with
		// neither set the result is null.
		if (port != null)
			return port.getCydavikPortId();
		if (applianceAccessPoint != null)
			return applianceAccessPoint.getResourceUsed();
		return null;
	}

	@Override
	public Appliance getAppliance() {
		return appliance;
	}

	@Override
	public String getCallerIPAddress() {
		return callerIPAddress;
	}

	@Override
	public int getCallerIPPort() {
		return callerIPPort;
	}

	@Override
	public String getServerIPAddress() {
		return serverIPAddress;
	}

	@Override
	public int getServerIPPort() {
		return serverIPPort;
	}

	@Override
	public String getTargetIPAddress() {
		return targetIPAddress;
	}

	@Override
	public int getTargetIPPort() {
		return targetIPPort;
	}

	@Override
	public long getAllowedStartTime() {
		return allowedStartTime;
	}

	@Override
	public long getOpenedStartTime() {
		return openedStartTime;
	}

	@Override
	public long getClosedTime() {
		return closedTime;
	}

	/**
	 * Protected so only subclasses or package code move the lifecycle times.
	 */
	protected void setAllowedStartTime(long allowedStartTime) {
		this.allowedStartTime = allowedStartTime;
	}

	protected void setOpenedStartTime(long openedStartTime) {
		this.openedStartTime = openedStartTime;
	}

	protected void setClosedTime(long closedTime) {
		this.closedTime = closedTime;
	}

	@Override
	public boolean isOpened() {
		// Opened means an opened time is set and no closed time yet: opened=1000 with closed=-1
		// gives true; once closed is set to 2000, isOpened is false and isClosed true.
		if (closedTime <= 0 && openedStartTime > 0) {
			return true;
		}

		return false;
	}

	@Override
	public boolean isClosed() {
		if (closedTime > 0) {
			return true;
		}

		return false;
	}

	public void setCallerIPAddress(String callerIPAddress) {
		this.callerIPAddress = callerIPAddress;
	}

	public void setCallerIPPort(int callerIPPort) {
		this.callerIPPort = callerIPPort;
	}

	public void setServerIPAddress(String serverIPAddress) {
		this.serverIPAddress = serverIPAddress;
	}

	public void setServerIPPort(int serverIPPort) {
		this.serverIPPort = serverIPPort;
	}

	@Override
	public boolean getIsInBand() {
		return isInBand;
	}

	@Override
	public void setIsInBand(boolean isInBand) {
		this.isInBand = isInBand;
	}

	@Override
	public Interface getInterface() {
		return iface;
	}

	@Override
	public void addParameter(String parameter, Object parameterValue) {
		// Appends to the name's existing list, creating it on first use: add("a",1) then
		// add("a",2) stores [1,2].
		Collection values = (Collection) parameters.get(parameter);
		if (values == null) {
			values = new ArrayList();
		}
		values.add(parameterValue);
		parameters.put(parameter, values);
	}

	@Override
	public void setParameter(String parameter, Object parameterValue) {
		// Replaces any earlier values with a one-element list, so after set("a",3) the list above
		// becomes [3].
		ArrayList params = new ArrayList();
		params.add(parameterValue);
		parameters.put(parameter, params);
	}

	@Override
	public void removeParameter(String parameter) {
		parameters.remove(parameter);
	}

	@Override
	public Collection getParameterValues(String parameter) {
		// Returns the stored list itself, or null for an unknown name.
		return (Collection) parameters.get(parameter);
	}

	@Override
	public Collection getParameterNames() {
		// A live key view of the map, so later adds and removes show through it.
		return parameters.keySet();
	}

	@Override
	public HashMap getParameters() {
		// The internal map itself, so changes made by a caller alter this connection's parameters.
		return parameters;
	}

	@Override
	public Object getParameter(String parameter) {
		// Only the first value is returned: with [1,2] stored it gives 1, and a missing or empty
		// list gives null.
		Collection values = getParameterValues(parameter);
		if (values != null && !values.isEmpty()) {
			return values.iterator().next();
		}
		return null;
	}

	@Override
	public CCChatID getChatOwner() {
		return chatOwner;
	}

	@Override
	public void setChatOwner(CCChatID chatId) {
		chatOwner = chatId;
	}

	@Override
	public Node getNode() {
		return node;
	}

	@Override
	public long getMaxIdleTime() {
		return maxIdleTime;
	}

	/**
	 * Sets value for max idle time property of the connection. -1 indicates that
	 * a value should be ignored.
	 * 
	 * @param maxIdleTime max idle time in milliseconds
	 */
	public void setMaxIdleTime(long maxIdleTime) {
		this.maxIdleTime = maxIdleTime;
	}

	@Override
	public boolean isLogoutIdleUsersEnabled() {
		return logoutIdleUsersEnabled;
	}

	/**
	 * Sets if the feature should be enabled or disabled for this connection.
	 * 
	 * @param logoutIdleUsersEnabled if set to <code>true</code> feature enabled,
	 * otherwise disabled
	 */
	public void setLogoutIdleUsersEnabled(boolean logoutIdleUsersEnabled) {
		this.logoutIdleUsersEnabled = logoutIdleUsersEnabled;

		// disable the max idle time as well
		if (!logoutIdleUsersEnabled) {
			// Turning the feature back on does not restore 300000; maxIdleTime stays -1 until
			// setMaxIdleTime is called.
			setMaxIdleTime(-1);
		}
	}

	@Override
	public String getAuditMessage() {
		return auditMessage;
	}

	@Override
	public void setAuditMessage(String auditMessage) {
		this.auditMessage = auditMessage;
	}

}
