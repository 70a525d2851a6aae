/*
 * Describes one event notification: a trimmed event code, a date, and serial number, subscription,
 * node, parent node and device identifiers, plus an RDMEventDataResponse payload. The known event
 * codes are declared here as string constants, so a code can be compared with equals against
 * getEventCode. Like the payload, the class has no tree parsing of its own, so every field is set
 * through the setters.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response;

public class RDMEventResponse  extends RDMAbstractProtocolResponse {
    
    /**
     * Codes are decimal strings grouped by range: modem 1 to 2, system 16 to 17, 32 to 37 and 43
     * to 45, device 64 to 70, port 80 to 84, user 96 to 99, group 112 to 115, access 128 to 139,
     * and a separate 9999. Within the system group the declaration order is not numeric, with 43
     * to 45 listed before 32. Because they are strings, matching must use equals on the exact
     * text, so a code of "064" would not equal ECODE_DEVICE_ADDED.
     */
    public static final String ECODE_NONE                               = "0";
    public static final String ECODE_MODEM_CONNECT                      = "1";
    public static final String ECODE_MODEM_DISCONNECT                   = "2";
    public static final String ECODE_SYSTEM_HEART_BEAT                  = "16";
    public static final String ECODE_SYSTEM_PROGRESS_UPDATE             = "17";
    public static final String ECODE_SYSTEM_PROGRESS_BEGIN              = "43";
    public static final String ECODE_SYSTEM_PROGRESS_END                = "44";
    public static final String ECODE_SYSTEM_SECURITY_PROFILE_CHANGED    = "45";
    public static final String ECODE_SYSTEM_STARTUP                     = "32";
    public static final String ECODE_SYSTEM_SHUTDOWN                    = "33";
    public static final String ECODE_SYSTEM_INIT_ERROR                  = "34";
    public static final String ECODE_SYSTEM_FATAL_ERROR                 = "35";
    public static final String ECODE_SYSTEM_RUN_ERROR                   = "36";
    public static final String ECODE_SYSTEM_GENERAL                     = "37";
    public static final String ECODE_DEVICE_ADDED                       = "64";
    public static final String ECODE_DEVICE_CHANGED                     = "65";
    public static final String ECODE_DEVICE_DELETED                     = "66";
    public static final String ECODE_DEVICE_CHANGE_REQUEST              = "67";
    public static final String ECODE_DEVICE_SETTINGS_CHANGE             = "68";
    public static final String ECODE_DEVICE_SETTINGS_CHANGE_REQUEST     = "69";
    public static final String ECODE_DEVICE_STATUS_CHANGED              = "70";
    public static final String ECODE_PORT_ADDED                         = "80";
    public static final String ECODE_PORT_CHANGED                       = "81";
    public static final String ECODE_PORT_DELETED                       = "82";
    public static final String ECODE_PORT_CHANGE_REQUEST                = "83";
    public static final String ECODE_PORT_STATUS_CHANGED                = "84";
    public static final String ECODE_USER_ADDED                         = "96";
    public static final String ECODE_USER_CHANGED                       = "97";
    public static final String ECODE_USER_DELETED                       = "98";
    public static final String ECODE_USER_CHANGE_REQUEST                = "99";
    public static final String ECODE_GROUP_ADDED                        = "112"; 
    public static final String ECODE_GROUP_CHANGED                      = "113";
    public static final String ECODE_GROUP_DELETED                      = "114";
    public static final String ECODE_GROUP_CHANGE_REQUEST               = "115";
    public static final String ECODE_ACCESS_LOGIN                       = "128"; 
    public static final String ECODE_ACCESS_LOGOUT                      = "129"; 
    public static final String ECODE_ACCESS_LOGIN_FAILED                = "130"; 
    public static final String ECODE_ACCESS_CONNECTION_LOST             = "131"; 
    public static final String ECODE_ACCESS_CONNECTION_TIMEOUT          = "132"; 
    public static final String ECODE_ACCESS_CONNECTION_DENIED           = "133"; 
    public static final String ECODE_ACCESS_CONSOLE_LOGIN               = "134";
    public static final String ECODE_ACCESS_CONSOLE_LOGOUT              = "135";
    public static final String ECODE_ACCESS_WRONG_IP                    = "136";
    public static final String ECODE_ACCESS_PORT_CONNECT                = "137";
    public static final String ECODE_ACCESS_PORT_DISCONNECT             = "138"; 
    public static final String ECODE_ACCESS_PORT_CONNECTION_DENIED      = "139"; 
    /**
     * The only four-digit code; it lies outside the 16 to 45 block that holds the other system
     * codes.
     */
    public static final String ECODE_SYSTEM_MONITOR_SERVICE_EVENT       = "9999";
    

    private static final long serialVersionUID = -4899476345012774828L;
    /**
     * Stored trimmed when set through setEventCode, so whitespace around the value does not defeat
     * equality with the constants.
     */
    protected String eventCode;
    /**
     * Kept as the raw string; no date parsing or format check happens in this class.
     */
    protected String date;
    protected String serialNumber;
    protected String subscriptionID;
    /**
     * nodeID and parentNodeID are stored independently; nothing here checks that they refer to
     * related nodes.
     */
    protected String nodeID;
    protected String parentNodeID;
    protected String deviceID;    
    /**
     * Payload whose populated members depend on the event; it is null until setData is called.
     */
    protected RDMEventDataResponse data;    

    /**
     * Returns data element.
     * 
     * @return RDMEventData
     */
    public RDMEventDataResponse getData() {
        return this.data;
    }

    /**
     * Returns the date attribute.
     * 
     * @return the date
     */
    public String getDate() {
        return this.date;
    }

    /**
     * Returns the eventCode attribute.
     * 
     * @return the eventCode
     */
    public String getEventCode() {
        return this.eventCode;
    }

    public String getNodeID() {
        return nodeID;
    }

    public String getParentNodeID() {
        return parentNodeID;
    }

    /**
     * Returns the serialNumber attribute.
     * 
     * @return the serialNumber
     */
    public String getSerialNumber() {
        return this.serialNumber;
    }

    /**
     * Returns the subscriptionID attribute.
     * 
     * @return the subscriptionID
     */
    public String getSubscriptionID() {
        return this.subscriptionID;
    }

    public String getDeviceID() {
        return deviceID;
    }    
    
    /**
     * Sets the data attribute of the event.
     * 
     * @param data
     *            the data to set
     */
    public void setData(RDMEventDataResponse data) {
        this.data = data;
    }

    /**
     * Sets the date attribute.
     * 
     * @param date
     *            the date to set
     */
    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Sets the eventCode attribute, trimmed.
     * 
     * @param eventCode
     *            the event code to set
     */
    public void setEventCode(String eventCode) {
        // Because of trim, a null argument throws NullPointerException, so a value must be
        // supplied. For example, " 128 " is stored as "128", which equals ECODE_ACCESS_LOGIN.
        this.eventCode = eventCode.trim();
    }

    public void setNodeID(String nodeID) {
        this.nodeID = nodeID;
    }

    public void setParentNodeID(String parentNodeID) {
        this.parentNodeID = parentNodeID;
    }

    /**
     * Sets the serialNumber attribute.
     * 
     * @param serialNumber
     *            the serialNumber to set
     */
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * Sets the subscriptionID attribute.
     * 
     * @param subscriptionID
     *            the subscriptionID to set
     */
    public void setSubscriptionID(String subscriptionID) {
        this.subscriptionID = subscriptionID;
    }
    
    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }    


    /**
     * Only the serial number appears, so two events with the same serial number render identically
     * whatever their codes. With no serial number set, the text ends in "null".
     */
    @Override
    public String toString() {
        return "RDM event " + this.serialNumber;
    }
}
