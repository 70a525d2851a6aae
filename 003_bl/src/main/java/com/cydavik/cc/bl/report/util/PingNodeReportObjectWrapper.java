/*
 * Turns a NodeAvailabilityReportObject into display strings for a ping node report. The node name,
 * interface name and type are copied as they are. The interface availability and status enums are
 * each translated into a localized label through CommandCenterCoreMessages. All work happens once
 * in the constructor, and the getters only return the stored values, so the object is a read-only
 * snapshot of the source as it was at construction time.
 */
package com.cydavik.cc.bl.report.util;

import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.dto.report.NodeAvailabilityReportObject;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

public class PingNodeReportObjectWrapper {
	private String nodeName;
	private String interfaceName;
	private String type;
	/**
	 * Localized availability label; stays null when the source availability matches none of the
	 * ten values tested below, including when it is null.
	 */
	private String availability;
	/**
	 * Localized status label; stays null when the source status is not one of the five constants
	 * tested below.
	 */
	private String status;
	
	public PingNodeReportObjectWrapper(NodeAvailabilityReportObject o) {
		nodeName = o.getNodeName();
		interfaceName = o.getInterfaceName();
		type = o.getInterfaceType();
		// Each comparison calls equals on the constant, so a null availability from the source
		// falls through every branch without throwing. Each branch reads its own message key, so a
		// new InterfaceAvailability value needs both a new branch and a new key.
		if (InterfaceAvailability.UNKNOWN.equals(o.getInterfaceAvailability())) {
			availability = CommandCenterCoreMessages.getString("PingNodeReportObjectWrapper.availability.unknown");
		} else if (InterfaceAvailability.IDLE.equals(o.getInterfaceAvailability())) {
			availability = CommandCenterCoreMessages.getString("PingNodeReportObjectWrapper.availability.idle");
		} else if (InterfaceAvailability.CONNECTED.equals(o.getInterfaceAvailability())) {
			availability = CommandCenterCoreMessages.getString("PingNodeReportObjectWrapper.availability.connected");
		} else if (InterfaceAvailability.BUSY.equals(o.getInterfaceAvailability())) {
			availability = CommandCenterCoreMessages.getString("PingNodeReportObjectWrapper.availability.busy");
		} else if (InterfaceAvailability.INACTIVE.equals(o.getInterfaceAvailability())) {
			availability = CommandCenterCoreMessages.getString("PingNodeReportObjectWrapper.availability.inactive");
		} else if (InterfaceAvailability.PAUSED.equals(o.getInterfaceAvailability())) {
			availability = CommandCenterCoreMessages.getString("PingNodeReportObjectWrapper.availability.paused");
		} else if (InterfaceAvailability.POWERED_ON.equals(o.getInterfaceAvailability())) {
			availability = CommandCenterCoreMessages.getString("PingNodeReportObjectWrapper.availability.poweredOn");
		} else if (InterfaceAvailability.POWERED_OFF.equals(o.getInterfaceAvailability())) {
			availability = CommandCenterCoreMessages.getString("PingNodeReportObjectWrapper.availability.poweredOff");
		} else if (InterfaceAvailability.LOCKED.equals(o.getInterfaceAvailability())) {
			availability = CommandCenterCoreMessages.getString("PingNodeReportObjectWrapper.availability.locked");
		} else if (InterfaceAvailability.INACCESSIBLE.equals(o.getInterfaceAvailability())) {
			availability = CommandCenterCoreMessages.getString("PingNodeReportObjectWrapper.availability.inaccessible");
		}
		
		// Status labels are read from keys with the PingDeviceReportObjectWrapper prefix, so the
		// message bundle must hold those entries for them to resolve.
		if (InterfaceStatus.STATUS_UNKNOWN.equals(o.getInterfaceStatus())) {
			status = CommandCenterCoreMessages.getString("PingDeviceReportObjectWrapper.status.unknown");
		} else if (InterfaceStatus.STATUS_UP.equals(o.getInterfaceStatus())) {
			status = CommandCenterCoreMessages.getString("PingDeviceReportObjectWrapper.status.up");
		} else if (InterfaceStatus.STATUS_DOWN.equals(o.getInterfaceStatus())) {
			status = CommandCenterCoreMessages.getString("PingDeviceReportObjectWrapper.status.down");
		} else if (InterfaceStatus.STATUS_PAUSED.equals(o.getInterfaceStatus())) {
			status = CommandCenterCoreMessages.getString("PingDeviceReportObjectWrapper.status.paused");
		} else if (InterfaceStatus.STATUS_LOCKED.equals(o.getInterfaceStatus())) {
			status = CommandCenterCoreMessages.getString("PingDeviceReportObjectWrapper.status.locked");
		}
	}

	public String getAvailability() {
		return availability;
	}
	
	public String getStatus() {
		return status;
	}
	
	public String getInterfaceName() {
		return interfaceName;
	}
	
	public String getNodeName() {
		return nodeName;
	}
	
	public String getType() {
		return type;
	}
}
