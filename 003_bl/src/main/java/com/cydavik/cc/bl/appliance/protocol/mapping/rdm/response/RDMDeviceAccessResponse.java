/*
 * Reads a node's Name child text and turns each Interface child into an
 * RDMDeviceInterfaceResponse, appended in document order to a list. Other children are skipped,
 * and with repeated Name children the last text is kept.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response;

import com.cydavik.protocol.util.TreeIter;
import com.cydavik.protocol.util.TreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Xml Mapping of RDM Get%DeviceAtrrib%%DeviceAccess.<br>
 * Holds the access name and the device interfaces.
 * 
 */
public class RDMDeviceAccessResponse extends RDMAbstractProtocolResponse {

    protected String name;

    /**
     * Parsing adds RDMDeviceInterfaceResponse objects; the raw List holds whatever the setter
     * supplied before that.
     */
    protected java.util.List rdmDeviceInterface;

    private static final long serialVersionUID = 6176208053802940653L;

    public RDMDeviceAccessResponse() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List getRdmDeviceInterface() {
        return rdmDeviceInterface;
    }

    public void setRdmDeviceInterface(java.util.List rdmDeviceInterface) {
        this.rdmDeviceInterface = rdmDeviceInterface;
    }

    public void parseTreeNode(TreeNode node) {
        super.parseTreeNode(node);
        if (node == null) {
            return;
        }
        // Created only when absent, so a parse repeated on the same object appends a second set of
        // interfaces instead of replacing the first.
        if (rdmDeviceInterface == null) {
            rdmDeviceInterface = new ArrayList();
        }
        TreeIter iter = node.getChilds();
        while (iter.hasNext()) {
            TreeNode tn = iter.next();
            if (tn.getName().equals("Name")) {
                setName(tn.getText());
            } else if (tn.getName().equals("Interface")) {
                RDMDeviceInterfaceResponse di = new RDMDeviceInterfaceResponse();
                di.parseTreeNode(tn);
                rdmDeviceInterface.add(di);
            }
        }
    }

}
