/*
 * Copies the text of the Enable, ClusterID, IPAddress, IPPort, HeartbeatTime, EventKey and
 * AllowAccess children of a node into string fields, one child name per field. Values are stored
 * as text with no parsing, so any numeric or flag meaning is left to callers.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response;

import com.cydavik.protocol.util.TreeIter;
import com.cydavik.protocol.util.TreeNode;

/**
 * Maps Get%DeviceAtrrib%%CommandCenter
 * 
 */
public class RDMDeviceSecurityCommandCenterResponse extends
        RDMAbstractProtocolResponse {

    private static final long serialVersionUID = 3617857477849592373L;

    /**
     * The raw Enable text; unlike RDMDeviceSecurityLogoutIdleUsersResponse, this class does not
     * turn it into a boolean.
     */
    protected String enable;

    protected String clusterID;

    protected String ipAddress;

    /**
     * The port is kept as text, with no number conversion or range check.
     */
    protected String ipPort;

    /**
     * Kept as the element text; no unit conversion is done here.
     */
    protected String heartbeatTime;

    /**
     * Stored exactly as the element text, with no decoding.
     */
    protected String eventKey;

    /**
     * The raw AllowAccess text, not interpreted here.
     */
    protected String allowAccess;

    public RDMDeviceSecurityCommandCenterResponse() {
    }

    public String getClusterID() {
        return clusterID;
    }

    public String getEnable() {
        return enable;
    }

    public String getEventKey() {
        return eventKey;
    }

    public String getHeartbeatTime() {
        return heartbeatTime;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getIpPort() {
        return ipPort;
    }
    
    public String getAllowAccess() {
        return allowAccess;
    }

    public void setClusterID(String clusterID) {
        this.clusterID = clusterID;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public void setEventKey(String eventKey) {
        this.eventKey = eventKey;
    }

    public void setHeartbeatTime(String heartbeatTime) {
        this.heartbeatTime = heartbeatTime;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setIpPort(String ipPort) {
        this.ipPort = ipPort;
    }
    
    public void setAllowAccess(String allowAccess) {
        this.allowAccess = allowAccess;
    }

    /**
     * The inherited parse runs first, and a null node then leaves every field unchanged.
     */
    public void parseTreeNode(TreeNode node) {
        super.parseTreeNode(node);
        if (node == null) {
            return;
        }
        // A missing child leaves its field as it was, a repeated child overwrites the earlier
        // value, and children with any other name are ignored.
        TreeIter iter = node.getChilds();
        while (iter.hasNext()) {
            TreeNode tn = iter.next();
            if (tn.getName().equals("Enable")) {
                setEnable(tn.getText());
            } else if (tn.getName().equals("ClusterID")) {
                setClusterID(tn.getText());
            } else if (tn.getName().equals("IPAddress")) {
                setIpAddress(tn.getText());
            } else if (tn.getName().equals("IPPort")) {
                setIpPort(tn.getText());
            } else if (tn.getName().equals("HeartbeatTime")) {
                setHeartbeatTime(tn.getText());
            } else if (tn.getName().equals("EventKey")) {
                setEventKey(tn.getText());
            } else if (tn.getName().equals("AllowAccess")) {
                setAllowAccess(tn.getText());
            }
        }
    }

}
