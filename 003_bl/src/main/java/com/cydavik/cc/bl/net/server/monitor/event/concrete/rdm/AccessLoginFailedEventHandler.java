/*
 * Handles a failed-login event. It writes a warning and an error-log entry that say which
 * appliance was involved, where the attempt came from and why it failed. Two parallel lookups turn
 * the event's reason code into a readable cause and an ErrorCode. The username and source IP are
 * placed in the log4j MDC only for the error-log entry, and the thread's earlier MDC values are
 * put back afterwards. An event without data produces a generic no-info entry instead. Every path
 * returns true.
 */
package com.cydavik.cc.bl.net.server.monitor.event.concrete.rdm;

import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMEventDataResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMEventDataUserResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMEventDenyAccessCauseResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMEventResponse;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.logger.reports.ErrorLogger;
import com.cydavik.cc.bl.net.server.monitor.event.EventData;
import com.cydavik.cc.bl.net.server.monitor.event.concrete.AbstractApplianceEventHandler;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.reports.messagecodes.ErrorCode;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.log.MonitorLog;

import org.apache.log4j.MDC;

/**
 * SXRDM event 130 - A login has failed
 */
public class AccessLoginFailedEventHandler extends AbstractApplianceEventHandler {
    /**
     * Label returned by toString.
     */
    private static final String HANDLER = "130 - Access Login Failed Handler";

    /*
     * here are the reasons why the event might occur 0x3200 - Invalid Login
     * 0x3201 - Invalid Remote Login 0x3202 - Invalid Username 0x3203 - Invalid
     * Password 0x3204 - Access Locked 0x3205 - Remote Access Denied 0x3206 -
     * Invalid Timing
     */
    private static final String CC_LOGIN = "12800"; // 0x3200
    /**
     * Reason codes are matched as trimmed decimal strings; any code not listed here falls back to
     * the invalid-login cause.
     */
    private static final String CC_REMOTE = "12801"; // 0x3201
    private static final String CC_USER = "12802"; // 0x3202
    private static final String CC_PASSWORD = "12803"; // 0x3203
    private static final String CC_LOCKED = "12804"; // 0x3204
    private static final String CC_IPACL = "12805"; // 0x3205
    private static final String CC_TIME = "12806"; // 0x3206
    
    @Override
    protected boolean processEvent() {
        // The error logger is fetched first so that the no-data branch below can use it too.
        ErrorLogger errorLogger = LoggerFactory.getErrorLogger();
        Appliance appliance = getAppliance();
        // With no appliance there is nothing to name in the messages, so the event is dropped.
        if (null == appliance) {
            return true;
        }
        String type = getApplianceTypeName(appliance);
        String name = appliance.getName();
        // The cast requires the appliance to implement NetworkManageable; one that doesn't throws
        // ClassCastException.
        String address = ((NetworkManageable)appliance).getIpAddress();
        EventData eventData = getEventData();
        RDMEventResponse response = (RDMEventResponse) eventData.getResponse();
        RDMEventDataResponse data = response.getData();
        if (null == data) {
            log.warn(MonitorLog.MSG_LOGIN_FAILED_NO_INFO, new Object[] { type, name, address });
            errorLogger.error(MessageCode.SX_FAILED_NO_INFO, ErrorCode.SX_NO_INFO, new Object[] { type, name, address });
            return true;
        }
        
        // ipAddress keeps the raw address for the MDC and the remote message. fromAddress is
        // replaced with a localized phrase: the from-address wording when an address is present,
        // or the locally wording when it is absent.
        String ipAddress = data.getAddress();
        String fromAddress = ipAddress;
        if (null != fromAddress) {
            fromAddress = log.getFormattedMessageByID(MonitorLog.MSG_FROM_ADDRESS, new Object[] { fromAddress });
        } else {
            //fromAddress is null for local logins
            fromAddress = log.getMessageByID(MonitorLog.MSG_LOCALLY);
        }
        RDMEventDataUserResponse user = data.getUser();
        String username = null;
        if (null != user) {
            username = user.getName();
        }
        RDMEventDenyAccessCauseResponse cause = data.getCause();
        String code = null;
        if (null != cause) {
            code = cause.getCode();
        }
        // The cause text is built from the reason code and the username; the username may be null
        // when the event has no user block.
        log.warn(MonitorLog.MSG_LOGIN_FAILED, new Object[] { fromAddress, type, name, address, getCause(code, username) });

        //events log
        Object oldUsername = MDC.get("MDC_KEY_USERNAME");
        // Both MDC values are saved before they are overwritten, so the restore block below can
        // give the thread back its earlier logging context.
        Object oldIpAdress = MDC.get("MDC_KEY_IP_ADDRESS");
        // An absent value removes the key instead of leaving it, so the entry cannot carry a
        // username or IP from this thread's earlier context.
        if (username != null) {
            MDC.put("MDC_KEY_USERNAME", username);
        } else {
            MDC.remove("MDC_KEY_USERNAME");
        }
        if (ipAddress != null) {
            MDC.put("MDC_KEY_IP_ADDRESS", ipAddress);
        } else {
            MDC.remove("MDC_KEY_IP_ADDRESS");
        }
        // The same reason code drives both the message from getCause and this ErrorCode, so the
        // two stay consistent.
        ErrorCode errorCode = getErrorCode(code);
        // This follows the same split as fromAddress. A present source address selects the remote
        // message, which includes the username; otherwise the local message is used.
        if (data.getAddress() != null) {
            errorLogger.error(MessageCode.SX_LOGIN_FAILED_REMOTE, errorCode, 
                    new Object[] { username, ipAddress, type, name, address });
        } else {
            errorLogger.error(MessageCode.SX_LOGIN_FAILED_LOCALLY, errorCode, 
                    new Object[] { ipAddress, type, name, address });
        }
        
        // Puts back the values saved above and removes keys that were absent before.
        if (oldUsername != null) {
            MDC.put("MDC_KEY_USERNAME", oldUsername);
        } else {
            MDC.remove("MDC_KEY_USERNAME");
        }
        if (oldIpAdress != null) {
            MDC.put("MDC_KEY_IP_ADDRESS", oldIpAdress);
        } else {
            MDC.remove("MDC_KEY_IP_ADDRESS");
        }
        
        return true;
    }

    /*
     * there is a corresponding message for each of the possible failed login
     * reasons as described above
     */
    private String getCause(final String code, final String username) {
        // Maps the trimmed reason code to a localized message formatted with the username. A null,
        // blank or unrecognized code gives the invalid-login message. Example: " 12803 " trims to
        // "12803", which selects MSG_INVALID_PASSWORD; "99" selects MSG_INVALID_LOGIN.
        String cause;
        if (null == code || code.trim().length() == 0) {
            // if there is no reason code for the event use 'Invalid Login'
            cause = log.getFormattedMessageByID(MonitorLog.MSG_INVALID_LOGIN, new Object[] { username });
        } else {
            String reason = code.trim();
            if (CC_LOGIN.equals(reason)) {
                cause = log.getFormattedMessageByID(MonitorLog.MSG_INVALID_LOGIN, new Object[] { username });
            } else if (CC_REMOTE.equals(reason)) {
                cause = log.getFormattedMessageByID(MonitorLog.MSG_INVALID_REMOTE_LOGIN, new Object[] { username });
            } else if (CC_USER.equals(reason)) {
                cause = log.getFormattedMessageByID(MonitorLog.MSG_INVALID_USERNAME, new Object[] { username });
            } else if (CC_PASSWORD.equals(reason)) {
                cause = log.getFormattedMessageByID(MonitorLog.MSG_INVALID_PASSWORD, new Object[] { username });
            } else if (CC_LOCKED.equals(reason)) {
                cause = log.getFormattedMessageByID(MonitorLog.MSG_ACCESS_LOCKED, new Object[] { username });
            } else if (CC_IPACL.equals(reason)) {
                cause = log.getFormattedMessageByID(MonitorLog.MSG_REMOTE_ACCESS_DENIED, new Object[] { username });
            } else if (CC_TIME.equals(reason)) {
                cause = log.getFormattedMessageByID(MonitorLog.MSG_INVALID_TIMING, new Object[] { username });
            } else {
                cause = log.getFormattedMessageByID(MonitorLog.MSG_INVALID_LOGIN, new Object[] { username });
            }
        }

        return cause;
    }
    
    /**
     * Mirrors the getCause mapping, but returns the ErrorCode. The two chains must be changed
     * together so the message and the code agree. Example: "12805" gives SX_REMOTE_ACCESS_DENIED,
     * and "" gives SX_INVALID_LOGIN.
     */
    private ErrorCode getErrorCode(String code) {
        if (null == code || code.trim().length() == 0) {
            // if there is no reason code for the event use 'Invalid Login'
            return ErrorCode.SX_INVALID_LOGIN;
        } else {
            String reason = code.trim();
            if (CC_LOGIN.equals(reason)) {
                return ErrorCode.SX_INVALID_LOGIN;
            } else if (CC_REMOTE.equals(reason)) {
                return ErrorCode.SX_INVALID_REMOTE_LOGIN;
            } else if (CC_USER.equals(reason)) {
                return ErrorCode.SX_INVALID_USERNAME;
            } else if (CC_PASSWORD.equals(reason)) {
                return ErrorCode.SX_INVALID_PASSWORD;
            } else if (CC_LOCKED.equals(reason)) {
                return ErrorCode.SX_ACCESS_LOCKED;
            } else if (CC_IPACL.equals(reason)) {
                return ErrorCode.SX_REMOTE_ACCESS_DENIED;
            } else if (CC_TIME.equals(reason)) {
                return ErrorCode.SX_INVALID_TIMING;
            } else {
                return ErrorCode.SX_INVALID_LOGIN;
            }
        }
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

    /**
     * Failed logins request notification, unlike the login and logout events.
     */
    public boolean shouldNotify() {
        return true;
    }
}
