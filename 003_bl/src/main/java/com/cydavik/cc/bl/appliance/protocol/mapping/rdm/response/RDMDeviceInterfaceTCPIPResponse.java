/*
 * Copies the text of the DHCP, IPAddress, SubnetMask and Gateway children of a node into four
 * string fields, with no conversion or format check.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response;

import com.cydavik.protocol.util.TreeIter;
import com.cydavik.protocol.util.TreeNode;

/**
 * Xml Mapping of RDM Get%DeviceAtrrib%%DeviceAccess%%DeviceInterface%TCPIP
 * 
 */
public class RDMDeviceInterfaceTCPIPResponse extends RDMAbstractProtocolResponse {

    /**
     * The raw DHCP element text; the code does not turn it into a flag.
     */
    protected String dhcp;

    protected String ipAddress;

    protected String subnetMask;

    protected String gateway;

    private static final long serialVersionUID = -2413696707879790733L;

    public RDMDeviceInterfaceTCPIPResponse() {
    }

    public String getDhcp() {
        return dhcp;
    }

    public String getGateway() {
        return gateway;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getSubnetMask() {
        return subnetMask;
    }

    public void setDhcp(String dhcp) {
        this.dhcp = dhcp;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setSubnetMask(String subnetMask) {
        this.subnetMask = subnetMask;
    }

    public void parseTreeNode(TreeNode node) {
        super.parseTreeNode(node);
        if (node == null) {
            return;
        }
        // Each child name fills exactly one field. A missing child leaves its field unchanged, a
        // repeated child overwrites the earlier value, and a child with any other name is skipped.
        TreeIter iter = node.getChilds();
        while (iter.hasNext()) {
            TreeNode tn = iter.next();
            if (tn.getName().equals("DHCP")) {
                setDhcp(tn.getText());
            } else if (tn.getName().equals("IPAddress")) {
                setIpAddress(tn.getText());
            } else if (tn.getName().equals("SubnetMask")) {
                setSubnetMask(tn.getText());
            } else if (tn.getName().equals("Gateway")) {
                setGateway(tn.getText());
            }
        }
    }
}
