/*
 * Takes the node's own id and parses a TCPIP child into an RDMDeviceInterfaceTCPIPResponse.
 * RDMDeviceAccessResponse creates one of these for each Interface child it reads.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response;

import com.cydavik.protocol.util.TreeIter;
import com.cydavik.protocol.util.TreeNode;

/**
 * Xml Mapping of RDM Get%DeviceAtrrib%%DeviceAccess%%DeviceInterface
 * 
 */
public class RDMDeviceInterfaceResponse extends RDMAbstractProtocolResponse {

    protected String id;

    /**
     * Null when the node has no TCPIP child; with several TCPIP children the last one replaces the
     * earlier ones.
     */
    protected RDMDeviceInterfaceTCPIPResponse rdmDeviceInterfaceTCPIP;
    private static final long serialVersionUID = 5317880009458036254L;

    public RDMDeviceInterfaceResponse() {
    }

    public RDMDeviceInterfaceTCPIPResponse getRdmDeviceInterfaceTCPIP() {
        return rdmDeviceInterfaceTCPIP;
    }

    public void setRdmDeviceInterfaceTCPIP(
            RDMDeviceInterfaceTCPIPResponse tcpip) {
        this.rdmDeviceInterfaceTCPIP = tcpip;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void parseTreeNode(TreeNode node) {
        super.parseTreeNode(node);
        if (node == null) {
            return;
        }
        // The id is taken from the node itself before its children are walked.
        setId(node.getId());
        TreeIter iter = node.getChilds();
        while (iter.hasNext()) {
            TreeNode tn = iter.next();
            if (tn.getName().equals("TCPIP")) {
                RDMDeviceInterfaceTCPIPResponse tcpip = new RDMDeviceInterfaceTCPIPResponse();
                tcpip.parseTreeNode(tn);
                setRdmDeviceInterfaceTCPIP(tcpip);
            }
        }
    }

}
