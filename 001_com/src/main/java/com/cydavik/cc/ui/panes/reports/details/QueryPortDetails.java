/*
 * Turns one PortReportInfo into a row of display strings for a port report. The static
 * prepareDetails reads the port, the status and availability text from the device-ports monitor,
 * the appliance and its type, the node and access application found through the nodes cache, and
 * the serial and outlet settings. Most missing values are replaced with the localized "msg_na"
 * text. getPortTypeName supplies the localized port-type label, and the instance members only hold
 * the result.
 */
package com.cydavik.cc.ui.panes.reports.details;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.PortReportInfo;
import com.cydavik.cc.bl.objects.persistable.port.RDMSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.VirtualBladeChassisPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.DominionSXRDMSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dsam.DsamPort;
import com.cydavik.cc.bl.objects.persistable.port.generic.GenericPort;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.PowerSupplyPort;
import com.cydavik.cc.bl.objects.persistable.port.rilo.RiloPort;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.services.MonitorDevicesPorts;
import com.cydavik.cc.ui.resources.CCResourceBundle;

/**
 * Every field is a String so the report can show it as it is. A field that prepareDetails never
 * sets stays null, as host does for appliances that are not NetworkManageable and the serial
 * fields do for ports that are not RDMSerialPort.
 */
public class QueryPortDetails {
	public QueryPortDetails ()
	{
	}
	
	private String portName;
	public String getPortName() {
		return portName;
	}

	public void setPortName(String portName) {
		this.portName = portName;
	}

	public String getPortNumber() {
		return portNumber;
	}

	public void setPortNumber(String portNumber) {
		this.portNumber = portNumber;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAvailability() {
		return availability;
	}

	public void setAvailability(String availability) {
		this.availability = availability;
	}

	public String getPortType() {
		return portType;
	}

	public void setPortType(String portType) {
		this.portType = portType;
	}

	public String getPortId() {
		return portId;
	}

	public void setPortId(String portId) {
		this.portId = portId;
	}

	public String getConfigured() {
		return configured;
	}

	public void setConfigured(String configured) {
		this.configured = configured;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getAssociatedNode() {
		return associatedNode;
	}

	public void setAssociatedNode(String associatedNode) {
		this.associatedNode = associatedNode;
	}

	public String getAccessApplication() {
		return accessApplication;
	}

	public void setAccessApplication(String accessApplication) {
		this.accessApplication = accessApplication;
	}

	public String getParity() {
		return parity;
	}

	public void setParity(String parity) {
		this.parity = parity;
	}

	public String getBaudRate() {
		return baudRate;
	}

	public void setBaudRate(String baudRate) {
		this.baudRate = baudRate;
	}

	public String getFlowControl() {
		return flowControl;
	}

	public void setFlowControl(String flowControl) {
		this.flowControl = flowControl;
	}

	public String getAssociatedPort() {
		return associatedPort;
	}

	public void setAssociatedPort(String associatedPort) {
		this.associatedPort = associatedPort;
	}

	/**
	 * Holds the port number as text, or "msg_na" when the port has no number.
	 */
	private String portNumber;
	private String status;
	private String availability;
	private String portType;
	private String portId;
	private String configured;

	private String deviceName;
	private String deviceType;
	private String host;
	private String associatedNode;
	private String accessApplication;

	private String parity;
	private String baudRate;
	private String flowControl;
	private String associatedPort;

	/**
	 * Display values that prepareDetails picks from the parity codes of an RDMSerialPort: "0"
	 * gives None/8, "1" gives Odd/7 and "2" gives Even/7.
	 */
	public static final String PARITY_DATA_BITS_NONE = "None/8";
	public static final String PARITY_DATA_BITS_ODD  = "Odd/7";
	public static final String PARITY_DATA_BITS_EVEN = "Even/7";

	/**
	 * Display values that prepareDetails picks from the flow-control codes of a
	 * DominionSXRDMSerialPort: "0" gives None, "1" gives Hardware and "2" gives Xon/Xoff.
	 */
	public static final String FLOW_CONTROL_NONE = "None";
	public static final String FLOW_CONTROL_HW = "Hardware";
	public static final String FLOW_CONTROL_SW = "Xon/Xoff";

	/**
	 * Tests the port against the listed subclasses in order and returns the label of the first
	 * match, so the order decides the label when a port is an instance of more than one listed
	 * type. An unmatched port gets its fully qualified class name, which is not localized. A null
	 * port fails every instanceof test and then throws a NullPointerException at getClass.
	 */
	public static String getPortTypeName(CCContext ctx, Port port) {
		CCResourceBundle resource = ctx.getResourceBundle();
		if (port instanceof DsamPort) {
			return resource.getString("tf_dsam_port");
		}
		if (port instanceof SerialPort) {
			return resource.getString("tf_serial_port");
		}
		if (port instanceof KVMPort) {
			return resource.getString("tf_kvm_port");
		}
		if (port instanceof OutletPort) {
			return resource.getString("tf_outlet_port");
		}
		if (port instanceof RiloPort) {
			return resource.getString("tf_rilo_port");
		}
		if (port instanceof PowerSupplyPort) {
			return resource.getString("tf_power_supply_port");
		}
		if (port instanceof VirtualBladeChassisPort) {
			return resource.getString("tf_virtual_blade_chassis_port");
		}
		if (port instanceof GenericPort) {
			return resource.getString("tf_generic_port");
		}
		return port.getClass().getName();
	}

	/**
	 * Needs info.getPort() to be non-null, because the port is dereferenced at once. The context
	 * must supply the resource bundle, the device-ports monitor, the nodes and device-ports caches
	 * and the application and appliance access used below.
	 */
	public static QueryPortDetails prepareDetails(CCContext ctx, PortReportInfo info)
	{
		CCResourceBundle resource = ctx.getResourceBundle();
		QueryPortDetails details = new QueryPortDetails();
		Port port = info.getPort();

		details.setPortName(port.getPortName());
		Integer portNumber = port.getPortNumber();
		details.setPortNumber((portNumber != null) ? portNumber.toString() : resource.getString("msg_na"));

		MonitorDevicesPorts monitor = ctx.getDevicePortsMonitor();
		// The monitor converts the status and availability values from the report info into
		// display text, so the two columns use the monitor's wording.
		details.setStatus(monitor.toString(info.getStatus()));
		details.setAvailability(monitor.toString(info.getAvailability()));
		details.setPortType(getPortTypeName(ctx, port));

		String portId = port.getCydavikPortId();
		details.setPortId((portId != null) ? portId : resource.getString("msg_na"));
		details.setConfigured(info.isConfigured() ? resource.getString("msg_configured_yes") : resource.getString("msg_configured_no"));
		Appliance appliance = info.getAppliance();
		// With no appliance, all three device columns show "msg_na". With an appliance, host is
		// set only when the appliance is NetworkManageable and otherwise stays null.
		if (appliance == null) {
			details.setDeviceName(resource.getString("msg_na"));
			details.setDeviceType(resource.getString("msg_na"));
			details.setHost(resource.getString("msg_na"));
		}
		else {
			details.setDeviceName(appliance.getName());
			ApplianceType deviceType = ctx.getAccess().getApplianceAccess().getApplianceType(appliance.getApplianceTypeKey());
			details.setDeviceType((deviceType != null) ? deviceType.getName() : resource.getString("msg_na"));
			if (appliance instanceof NetworkManageable) {
				NetworkManageable manageable = (NetworkManageable) appliance;
				details.setHost(manageable.getIpAddress());
			}
		}
		// "msg_na" is set first and replaced only when the whole chain resolves: port key to
		// interface key, interface, node key, and finally the cached node.
		details.setAssociatedNode(resource.getString("msg_na"));
		InterfacePK intfacePk = ctx.getNodesCache().getInterfacePkForPortPk((PortPK) port.getPrimaryKey());
		if (intfacePk != null) {
			Interface intface = ctx.getNodesCache().getInterface(intfacePk);
			if (intface != null) {
				NodePK nodePk = intface.getNodePK();
				if (nodePk != null) {
					Node node = ctx.getNodesCache().getNode(nodePk);
					if (node != null) {
						details.setAssociatedNode(node.getName());
					}					
				}
				// An application on an out-of-band interface is read whether or not the node was
				// found. When set, it takes precedence over the port's own application below.
				if (intface instanceof OutOfBandInterface) {
					OutOfBandInterface oobIntface = (OutOfBandInterface) intface;
					ApplicationPK applicationPk = oobIntface.getApplicationPK();
					if (applicationPk != null) {
						Application application = ctx.getAccess().getApplicationAccess().getApplication(applicationPk);
						if (application != null) {
							details.setAccessApplication(application.getName());
						}
					}
				}
			}
		}
		// A null value here means no out-of-band application was resolved. "cmb_none" is set
		// first, so a port whose application key points to a missing application shows "none"
		// rather than null. A null key shows "msg_default" instead.
		if (details.getAccessApplication() == null)
		{
			// try the default application
			details.setAccessApplication(resource.getString("cmb_none"));
			ApplicationPK applicationPk = port.getApplicationPK();

			if (applicationPk == null) {
				details.setAccessApplication(resource.getString("msg_default"));
			}
			else {
				Application application = ctx.getAccess().getApplicationAccess().getApplication(applicationPk);
				if (application != null) {
					details.setAccessApplication(application.getName());
				}
			}
		}

		if (port instanceof RDMSerialPort) {
			RDMSerialPort serialPort = (RDMSerialPort) port;

			// Any code other than "1" or "2", including null, falls back to None/8, the same as
			// "0". For example, a port reporting "2" is shown as Even/7.
			String parity = serialPort.getParityDataBits();

			if ("0".equals(parity))
				details.setParity(PARITY_DATA_BITS_NONE);
			else if ("2".equals(parity))
				details.setParity(PARITY_DATA_BITS_EVEN);
			else if ("1".equals(parity))
				details.setParity(PARITY_DATA_BITS_ODD);
			else
				details.setParity(PARITY_DATA_BITS_NONE);

			Integer baudRate = serialPort.getBaudRate();
			// A missing baud rate shows "msg_na" instead of a number.
			details.setBaudRate((baudRate != null)?baudRate.toString():resource.getString("msg_na"));
			// Flow control stays "msg_na" for RDM serial ports other than DominionSX ones. For
			// DominionSX ports, an unknown or null code shows as None, the same as "0".
			details.setFlowControl(resource.getString("msg_na"));
			if (port instanceof DominionSXRDMSerialPort) {
				DominionSXRDMSerialPort dominionPort = (DominionSXRDMSerialPort) port;
				String flowControl = dominionPort.getFlowControl();
		        if ("0".equals(flowControl))
		        	details.setFlowControl(FLOW_CONTROL_NONE);
		        else if ("1".equals(flowControl))
		        	details.setFlowControl(FLOW_CONTROL_HW);
		        else if ("2".equals(flowControl))
		        	details.setFlowControl(FLOW_CONTROL_SW);
		        else
		        	details.setFlowControl(FLOW_CONTROL_NONE);
			}
		}

		// Only outlet ports can show an associated port. The connected port key is looked up in
		// the device-ports cache, and the value stays "msg_na" when the outlet has no link or the
		// linked port is not cached.
		details.setAssociatedPort(resource.getString("msg_na"));
		if (port instanceof OutletPort) {
			OutletPort outlet = (OutletPort) port;
			PortPK portPk = outlet.getConnectedToPort();
			if (portPk != null) {
				Port association = ctx.getDevicesPortsCache().getPort(portPk);
				if (association != null) {
					details.setAssociatedPort(association.getPortName());
				}
			}
		}

		return details;
	}
}
