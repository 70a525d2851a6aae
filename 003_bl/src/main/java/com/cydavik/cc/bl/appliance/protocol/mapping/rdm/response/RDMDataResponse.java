/*
 * Turns one data node into four lists of child responses. Port, Device and AssociatedNode children
 * are passed to their own parseTreeNode, while PowerSupply children are built here from a Status
 * attribute and Name grandchildren. The lists are created only on a parse with a non-null node,
 * and a repeated parse appends to them rather than replacing them. Children with any other name
 * are ignored.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response;

import com.cydavik.protocol.util.TreeIter;
import com.cydavik.protocol.util.TreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * RDM Data element
 * 
 * 
 */
public class RDMDataResponse extends RDMAbstractProtocolResponse {

    protected List devices;
    protected List ports;
    protected List powers;
    protected List associatedNodes;

    private static final long serialVersionUID = -7784223996671360451L;

    public RDMDataResponse() {
    }

    public List getPorts() {
        return ports;
    }

    public void setPorts(List ports) {
        this.ports = ports;
    }

    public List getDevices() {
        return devices;
    }
    
    /**
     * There is no setter, so this list and getAssociatedNodes stay null until parseTreeNode runs
     * with a non-null node.
     */
    public List getPowers() {
    	return powers;
    }
    
    public List getAssociatedNodes() {
    	return associatedNodes;
    }

    public void setDevices(List devices) {
        this.devices = devices;
    }

    public void parseTreeNode(TreeNode node) {
        super.parseTreeNode(node);
        if (node == null) {
            return;
        }
        // Each list is created only when absent, so a list given through setPorts or setDevices
        // beforehand is kept and the parsed entries are added to it.
        if (ports == null) {
        	ports = new ArrayList();
        }
        if (devices == null) {
        	devices  = new ArrayList();
        }
        if (powers == null) {
        	powers =  new ArrayList();
        }		
        if (associatedNodes == null) {
        	associatedNodes =  new ArrayList();
        }	
        TreeIter iter = node.getChilds();
        while (iter.hasNext()) {
            TreeNode tn = iter.next();
            if (tn.getName().equals("Port")) {
                RDMPortResponse port = new RDMPortResponse();
                port.parseTreeNode(tn);
                ports.add(port);
            }
            else if (tn.getName().equals("Device")) {
                // Device children become RDMDeviceResponse objects, which read their own
                // attributes, ports, settings and URLs.
                RDMDeviceResponse device = new RDMDeviceResponse();
                device.parseTreeNode(tn);
                devices.add(device);
            }
            else if (tn.getName().equals("PowerSupply")) {
            	RDMPowerResponse supp = new RDMPowerResponse();
            	// Status "0" attaches an off object and "1" an on object, so a caller tells the
            	// state by which of the two is non-null; a missing Status also leaves both unset.
            	String status = tn.getAttribute("Status");
            	if (status != null) {
	            	if ("0".equals(status)) {
	            		supp.setOff(new RDMPowerOffResponse());
	            	} else if ("1".equals(status)) {
	            		supp.setOn(new RDMPowerOnResponse());
	            	}
	            	// any other status leaves both on and off unset
            	}
            	// Only Name grandchildren are read; if there are several, the last text wins.
            	TreeIter iter2 = tn.getChilds();
            	while (iter2.hasNext()) {
            		TreeNode tn2 = iter2.next();
            		if (tn2.getName().equals("Name")) {
            			String name = tn2.getText();
            			supp.setName(name);
            		}
            	}
            	powers.add(supp);
            } else if (tn.getName().equals("AssociatedNode")) {
            	RDMAssociatedNodeResponse assocNode = new RDMAssociatedNodeResponse();
            	assocNode.parseTreeNode(tn);
                associatedNodes.add(assocNode);
            }
        }
    }
}
