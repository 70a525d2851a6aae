/*
 * Flattens a PortReportInfo into string fields for one row of a port report. The constructor reads
 * the appliance, port, device type, access application and associated port from the info, and
 * takes an IP address only from network-manageable appliances. It also maps the port's class to a
 * localized type label and, for RDM serial ports, turns coded parity and flow-control values into
 * display text. Node name, configured flag and availability are not read from the info; they stay
 * null until the matching setters are called by whoever builds the report.
 */
package com.cydavik.cc.bl.report.util;

import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.port.KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.PortReportInfo;
import com.cydavik.cc.bl.objects.persistable.port.RDMSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.VirtualBladeChassisPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.DominionSXRDMSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.PowerSupplyPort;
import com.cydavik.cc.bl.objects.persistable.port.rilo.RiloPort;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

/**
 * This is a wrapper around a PortReportInfo for use in port reports.
 */
public class PortReportObject {
	private String applianceName;
	private String portName;
	private String nodeName;
	/**
	 * Only set through setConfigured; the getter for it is named isConfigured but returns this
	 * string.
	 */
	private String configured;
	private String portType;
	private String portStatus;
	private String portAvailability;
	private String applianceIP;
	private String applianceType;
	private String portNumber;
	private String cydavikPortID;
	private String associatedPort;
	private String accessApplication;

	/**
	 * Display labels for the coded parity/data-bit values; each pairs a parity with a data bit
	 * count.
	 */
	private static final String PARITY_DATA_BITS_NONE = "None/8";
	private static final String PARITY_DATA_BITS_ODD = "Odd/7";
	private static final String PARITY_DATA_BITS_EVEN = "Even/7";
	/**
	 * Display labels for the coded flow control values of Dominion SX serial ports.
	 */
	private static final String FLOW_CONTROL_NONE = "None";
	private static final String FLOW_CONTROL_HW = "Hardware";
	private static final String FLOW_CONTROL_SW = "Xon/Xoff";

	private String parity;
	private String baudRate;
	private String flowControl;

	/**
	 * :TODO - Replace descriptions with internationalizable strings.
	 * @param info - the PortReportInfo to wrap
	 */
	public PortReportObject(PortReportInfo info) {
		// getAppliance and getPort are dereferenced without checks, so the info must carry both or
		// construction fails with a NullPointerException.
		applianceName = info.getAppliance().getName();
		portName = info.getPort().getPortName();
		applianceType = info.getDeviceType();
		// The number stays null when the port has none, rather than becoming the text "null".
		if (info.getPort().getPortNumber() != null) {
			this.portNumber = info.getPort().getPortNumber().toString();
		}
		
		if (info.getPort().getCydavikPortId() != null) {
			this.cydavikPortID = info.getPort().getCydavikPortId();
		}

		if (info.getAccessApplication() != null) {
			this.accessApplication = info.getAccessApplication();
		} else {
			// Ports without an access application show this literal, which is not read from the
			// message bundle.
			this.accessApplication = "Default"; //:TODO - Replace this with an internationalizable string.
		}

		if (info.getAssociatedPort() != null) {
			this.associatedPort = info.getAssociatedPort();
		}

		// if the appliance is network manageable, store its ip address
		if (info.getAppliance() instanceof NetworkManageable) {
			applianceIP = ((NetworkManageable)info.getAppliance()).getIpAddress();
		}

		// Checks run in this order and the first matching class wins, and instanceof also matches
		// subclasses. A port of none of these classes leaves portType null.
		if (info.getPort() instanceof SerialPort) {
			portType = CommandCenterCoreMessages.getString("PortReportObject.type.SERIAL_PORT");
		} else if (info.getPort() instanceof KVMPort) {
			portType = CommandCenterCoreMessages.getString("PortReportObject.type.KVM_PORT");
		} else if (info.getPort() instanceof OutletPort) {
			portType = CommandCenterCoreMessages.getString("PortReportObject.type.OUTLET_PORT");
		} else if (info.getPort() instanceof RiloPort) {
			portType = CommandCenterCoreMessages.getString("PortReportObject.type.RILO_PORT");
		} else if (info.getPort() instanceof PowerSupplyPort) {
			portType = CommandCenterCoreMessages.getString("PortReportObject.type.POWER_SUPPLY_PORT");
		} else if (info.getPort() instanceof VirtualBladeChassisPort) {
			portType = CommandCenterCoreMessages.getString("PortReportObject.type.VIRTUAL_BLADE_CHASSIS_PORT");
		}

		portStatus = null;

		if ("Available".equals(portStatus)) {
			portStatus = CommandCenterCoreMessages.getString("PortReportObject.status.AVAILABLE");
		} else if ("Busy".equals(portStatus)) {
			portStatus = CommandCenterCoreMessages.getString("PortReportObject.status.BUSY");
		} else if ("New".equals(portStatus)) {
			portStatus = CommandCenterCoreMessages.getString("PortReportObject.status.NEW");
		} else if ("Unused".equals(portStatus)) {
			portStatus = CommandCenterCoreMessages.getString("PortReportObject.status.UNUSED");
		} else if ("Unavailable".equals(portStatus)) {
			portStatus = CommandCenterCoreMessages.getString("PortReportObject.status.UNAVAILABLE");
		}

		// Serial settings are filled only for RDM serial ports; for every other port, parity, baud
		// rate and flow control remain null.
		if (info.getPort() instanceof RDMSerialPort) {
			RDMSerialPort rdmSerialPort = (RDMSerialPort)info.getPort();

			this.parity = rdmSerialPort.getParityDataBits();
			// Code 1 maps to even and 2 to odd parity, both with seven data bits; 0, any other
			// value and null all show as None/8. Example: "2" becomes "Odd/7".
			if ("0".equals(this.parity)) {
				this.parity = PARITY_DATA_BITS_NONE;
			} else if ("1".equals(this.parity)) {
				this.parity = PARITY_DATA_BITS_EVEN;
			} else if ("2".equals(this.parity)) {
				this.parity = PARITY_DATA_BITS_ODD;
			} else {
				this.parity = PARITY_DATA_BITS_NONE;
			}

			Integer baudRate = rdmSerialPort.getBaudRate();
			// A null baud rate leaves the field null instead of a text value.
			if (baudRate != null) {
				this.baudRate = baudRate.toString();
			}

			// Flow control is filled only for Dominion SX RDM serial ports; other RDM serial ports
			// keep it null. Code 0 maps to None, 1 to Hardware and 2 to Xon/Xoff, and anything
			// else, null included, shows as None.
			if (info.getPort() instanceof DominionSXRDMSerialPort) {
				this.flowControl = ((DominionSXRDMSerialPort) info.getPort()).getFlowControl();
				if ("0".equals(this.flowControl)) {
					this.flowControl = FLOW_CONTROL_NONE;
				} else if ("1".equals(this.flowControl)) {
					this.flowControl = FLOW_CONTROL_HW;
				} else if ("2".equals(this.flowControl)) {
					this.flowControl = FLOW_CONTROL_SW;
				} else {
					this.flowControl = FLOW_CONTROL_NONE;
				}
			}
		}
	}

	public String getApplianceIP() {
		return applianceIP;
	}

	public String getApplianceType() {
		return applianceType;
	}

	public String getPortNumber() {
		return portNumber;
	}

	public String getCydavikPortID() {
		return cydavikPortID;
	}

	public String getApplianceName() {
		return applianceName;
	}

	public String getPortName() {
		return portName;
	}

	public String getPortStatus() {
		return portStatus;
	}

	public String getPortType() {
		return portType;
	}

	public String getNodeName() {
		return nodeName;
	}

	/**
	 * Returns the string given to setConfigured, or null if that setter was never called.
	 */
	public String isConfigured() {
		return configured;
	}

	public String getPortAvailability() {
		return portAvailability;
	}

	public void setApplianceName(String applianceName) {
		this.applianceName = applianceName;
	}

	public void setPortName(String portName) {
		this.portName = portName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public void setConfigured(String configured) {
		this.configured = configured;
	}

	public void setPortType(String portType) {
		this.portType = portType;
	}

	public void setPortStatus(String portStatus) {
		this.portStatus = portStatus;
	}

	public void setPortAvailability(String portAvailability) {
		this.portAvailability = portAvailability;
	}

	public String getAssociatedPort() {
		return associatedPort;
	}

	public String getAccessApplication() {
		return accessApplication;
	}

	public String getParity() {
		return parity;
	}

	public String getBaudRate() {
		return baudRate;
	}

	public String getFlowControl() {
		return flowControl;
	}
}
