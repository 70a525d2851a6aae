/*
 * Parses one device node: the id and the Type, Model, BaseDevice, Status and StatError attributes
 * come from the node itself, Name and SerialNo from child texts, and Port, DeviceSettings and URL
 * children are passed to their own response classes. Ports and URLs gather into lists, while
 * DeviceSettings keeps only the last child. ghostMode is never touched by parsing and has to be
 * set through its setter. checkOutletsMismatched reads the StatError value that parsing stored.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response;

import com.cydavik.protocol.util.TreeIter;
import com.cydavik.protocol.util.TreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * RDM Device Element mapping. Represent a device on RDM level.
 * 
 */
public class RDMDeviceResponse extends RDMAbstractProtocolResponse {

    /**
     * Type values that callers can compare with getType; parsing itself never uses them.
     */
    public static final String POWER_STRIP_TYPE = "PowerStrip";	
    public static final String BLADE_CHASSIS_TYPE = "BladeChassis";
    public static final String VIRTUAL_BLADE_CHASSIS_TYPE = "VirtualBladeChassis";
    
    protected String id;

    protected String type;

    protected String model;

    /**
     * Filled from the BaseDevice attribute, not from an attribute named after this field.
     */
    protected String rootDevice;

    protected String name;

    protected String serialNumber;

    protected List ports;

    protected String status;
    protected String statError;
    
    protected RDMDeviceSettingsResponse rdmDeviceSettings;
    private static final long serialVersionUID = 5654952805073312013L;
    // ghost mode value of the device, set from outside the parser
    private String ghostMode; 
    
    // parsed URL elements of the device
    private List urls;
    
    public String getGhostMode() {
		return ghostMode;
	}

	public void setGhostMode(String ghostMode) {
		this.ghostMode = ghostMode;
	}

	public RDMDeviceResponse() {
    }

    public String getId() {
        return id;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public List getPorts() {
        return ports;
    }

    public String getRootDevice() {
        return rootDevice;
    }

    public String getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSerialNumber(String serNumber) {
        this.serialNumber = serNumber;
    }

    public void setPorts(List ports) {
        this.ports = ports;
    }

    public void setRootDevice(String rootDevice) {
        this.rootDevice = rootDevice;
    }

    public void setType(String type) {
        this.type = type;
    }

    public RDMDeviceSettingsResponse getRdmDeviceSettings() {
        return rdmDeviceSettings;
    }

    public void setRdmDeviceSettings(RDMDeviceSettingsResponse settings) {
        this.rdmDeviceSettings = settings;
    }

    public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatError() {
		return statError;
	}

	public void setStatError(String statError) {
		this.statError = statError;
	}
	
	public List getUrls() {
		return urls;
	}

	public void setUrls(List urls) {
		this.urls = urls;
	}

	/**
	 * The inherited parse runs first, even for a null node, and a null node then leaves every
	 * field unchanged.
	 */
	public void parseTreeNode(TreeNode node) {
        super.parseTreeNode(node);
        if (node == null) {
            return;
        }
        // Attributes are read from the device node itself, while names and nested objects come
        // from its children in the loop below.
        setId(node.getId());
        setType(node.getAttribute("Type"));
        setModel(node.getAttribute("Model"));
        setRootDevice(node.getAttribute("BaseDevice"));
        setStatus(node.getAttribute("Status"));
        setStatError(node.getAttribute("StatError"));
        // Each list is created only when absent, so lists given through setPorts or setUrls are
        // kept and the parsed entries are appended to them.
        if (ports == null) {
            ports = new ArrayList();
        }
        if (urls == null) {
        	urls = new ArrayList();
        }
        TreeIter iter = node.getChilds();
        while (iter.hasNext()) {
            TreeNode tn = iter.next();
            if (tn.getName().equals("Name")) {
                setName(tn.getText());
            } else if (tn.getName().equals("SerialNo")) {
                setSerialNumber(tn.getText());
            } else if (tn.getName().equals("Port")) {
                RDMPortResponse port = new RDMPortResponse();
                port.parseTreeNode(tn);
                ports.add(port);
            } else if (tn.getName().equals("DeviceSettings")) {
                RDMDeviceSettingsResponse ds = new RDMDeviceSettingsResponse();
                ds.parseTreeNode(tn);
                setRdmDeviceSettings(ds);
            } else if (tn.getName().equals("URL")) {
                RDMUrlResponse du = new RDMUrlResponse();
                du.parseTreeNode(tn);
                urls.add(du);
            } 
        }
    }
    
    /**
     * Check if the device failed when trying to discover its outlets,
     * as reported by the StatError attribute.
     * 
     * @return True if StatError is 1.
     */
    public boolean checkOutletsMismatched() {
    	// Stays false unless the parse below succeeds with the value 1.
    	boolean checkStatError = false;
    	
    	try {
	    	if (this.getStatError() != null) {
	    		// The value is trimmed before parsing, so " 1 " gives true, while "0", "2" or a
	    		// null StatError give false, and "abc" throws NumberFormatException and ends up
	    		// false.
	    		int intStatError = Integer.parseInt(this.getStatError().trim());
	    		if (intStatError == 1) {
	    			checkStatError = true;
	    		}
	    	}
    	}
    	catch (NumberFormatException e) {
    		// a non-numeric StatError counts as no mismatch
    	}
		
    	return checkStatError;
    }
}
