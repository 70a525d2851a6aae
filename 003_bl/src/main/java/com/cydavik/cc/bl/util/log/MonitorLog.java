/*
 * Holds the message-code registry and logger setup for the monitor server's log output, layered on
 * the inherited LogUtil machinery. Each constructor first hands the superclass a logger, either
 * the one for CCMonitorServer or one for a caller-supplied class, and then passes the new instance
 * to the inherited introspect. Log records carry the fixed prefix returned by getMessagePrefix.
 * The static factories build a fresh instance on every call rather than sharing one.
 */
package com.cydavik.cc.bl.util.log;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.net.server.monitor.CCMonitorServer;

public class MonitorLog extends LogUtil
{
    /**
     * Public static message and error codes that callers pass to the logging methods. Nothing in
     * this class assigns them, so each keeps the default 0 until it is set from outside this
     * class's own code.
     */
    static public int MSG_APPLIANCE_AVAILABLE;
    static public int MSG_APPLIANCE_UPDATED;
    static public int MSG_APPLIANCE_ADDED;
    static public int MSG_APPLIANCE_DELETED;
    static public int MSG_APPLIANCE_INIT_NOTIFY;
    static public int MSG_APPLIANCE_NOT_ADDED;
    static public int MSG_APPLIANCE_UNAVAILABLE;
    static public int MSG_SENDING_HEARTBEAT;
    static public int MSG_HB_MISS;
    static public int MSG_START_CSC_DISCOVERY;
    static public int MSG_CSC_DISCOVERY_FAILED;
    static public int MSG_CSC_DISCOVERY_SUCCESS;
    static public int MSG_SHUTTING_DOWN_RDM_WATCHER;
    static public int MSG_RDM_WATCHER_SHUTTED_DOWN;
    static public int ERR_CANNOT_SEND_EVENT_TO_APPLET;
    static public int ERR_CANNOT_REGISTER_IN_JMS_TOPIC;
    static public int ERR_CANNOT_RECOGNIZE_MESSAGE;
    static public int ERR_CANNOT_START_STARTED;
    static public int ERR_CANNOT_SEND_HB;
    static public int ERR_RECEIVED_EVENT_FROM_UNKNOWN_APPLIANCE;
    static public int MSG_EVENT_PROCESSED;
    static public int MSG_STOP_DISCOVERY;
    static public int MSG_START_DISCOVERY;
    static public int MSG_DISCOVER_ALL;
    static public int MSG_MONITOR_NOT_STARTED_BACKUP_MODE;
    static public int MSG_UPDATE_VERSION;
    static public int MSG_PACKET_RECEIVED;
    static public int MSG_SEND_CSC_EVENT_REQUEST;
    static public int MSG_SENT_UDP_PACKET;
    static public int MSG_SEND_UPGRADE_RESULT_EVENT;
    static public int MSG_EVENT_IP_ADDRESS_CHANGED_FOR_DEVICE_ID;

    static public int ERR_DISCOVERY_EXCEPTION;
    static public int ERR_FAILED_UPDATE_VERSION;
    static public int ERR_CANNOT_SEND_EVENT_TO_WATCHERS;
    static public int ERR_STRING_NOT_IP_ADDRESS;
    static public int ERR_EVENT_WITH_DEVICE_ID;
    static public int ERR_EVENT_CANNOT_FIND_APPLIANCE_WITH_DEVICE_ID;
    static public int ERR_EVENT_FAILED_TO_UPDATE_APPLIANCE_IP_ADDRESS;

    static public int MSG_EVENT_REJECTED;
    // these are login related
    static public int MSG_LOGIN_FAILED_NO_INFO;
    static public int MSG_FROM_ADDRESS;
    static public int MSG_LOCALLY;
    static public int MSG_LOGIN_FAILED;
    static public int MSG_INVALID_LOGIN;
    static public int MSG_INVALID_REMOTE_LOGIN;
    static public int MSG_INVALID_USERNAME;
    static public int MSG_INVALID_PASSWORD;
    static public int MSG_ACCESS_LOCKED;
    static public int MSG_REMOTE_ACCESS_DENIED;
    static public int MSG_INVALID_TIMING;
    static public int MSG_DEVICE_RESETTED_LOG_MESSAGE;
    // Connection manager related errors
    static public int ERR_138_INVALID_PORT_ID;
    static public int ERR_MISSING_SESSION_ID;
    static public int ERR_MISSING_DATA;
    static public int ERR_CANNOT_GET_PORT_RESPONSE;
    static public int ERR_CANNOT_GET_CONNECTION_MANAGER;
    static public int ERR_CANNOT_GET_APPLIANCE_MANAGER;
    static public int ERR_CANNOT_SYNCHRONIZE_APPLIANCE;
    static public int ERR_CANNOT_SEND_START_MANAGEMENT_TO_APPLIANCE;

    /**
     * Returned by getMessagePrefix, so every record from this logger carries the same server name
     * no matter which class the logger was created for.
     */
    private static final String PREFIX = "CCMonitorServer";

    protected MonitorLog()
    {
        // The logger must exist before introspect runs, which is why the super call comes first
        // here as in the other constructor.
        super(LoggerFactory.getLogger(CCMonitorServer.class));
        introspect(this);
    }
    
    /**
     * Only the logger's class changes with the argument; the prefix stays CCMonitorServer.
     */
    protected MonitorLog(final Class classForLogging)
    {
        super(LoggerFactory.getLogger(classForLogging));
        introspect(this);
    }
    
	/**
	 * Overrides the prefix hook that LogUtil calls when it formats a message.
	 */
	@Override
    protected String getMessagePrefix() 
	{
		return PREFIX;
	}
    
    /**
     * Builds a new MonitorLog on each call, so two calls return distinct objects that share only
     * the static codes.
     */
    public static LogUtil getInstance()
    {
        return new MonitorLog();
    }
    
    /**
     * Same as the no-argument factory, but the logger is keyed by clazz instead of
     * CCMonitorServer.
     */
    public static LogUtil getInstance(final Class clazz)
    {
        return new MonitorLog(clazz);
    }
}
