/*
 * Implements the notifier by writing each port, interface and node change, and each batch begin
 * and end, to the monitor log at debug level, with old and new values where present. It keeps no
 * state and forwards nothing. Each method checks the debug level before building its message.
 */
package com.cydavik.cc.bl.net.server.monitor.ports;

import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.dto.node.NodeStatus;
import com.cydavik.cc.bl.objects.dto.port.PortStatus;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.util.log.LogUtil;
import com.cydavik.cc.bl.util.log.MonitorLog;

import org.apache.log4j.Level;

public class MessageDumpNotifier implements Notifier {
	/**
	 * One static logger obtained from the monitor log is shared by all instances.
	 */
	private static final LogUtil log = MonitorLog.getInstance(MessageDumpNotifier.class);
	
	
	public void interfaceAvailabilityChanged(InterfacePK interfacePk,
			InterfaceAvailability oldAvailability,
			InterfaceAvailability newAvailability) {
		// The level check avoids concatenating the keys and values when debug output is off.
		if (log.isEnabledFor(Level.DEBUG)) {
			log.debug("Interface " + interfacePk + " changed availability: " + oldAvailability + " -> " + newAvailability);
		}
	}

	public void interfaceStatusChanged(InterfacePK interfacePk,
			InterfaceStatus oldStatus, InterfaceStatus newStatus) {
		if (log.isEnabledFor(Level.DEBUG)) {
			log.debug("Interface " + interfacePk + " changed status: " + oldStatus + " -> " + newStatus);
		}
	}

	public void nodeStatusChanged(NodePK nodePk, NodeStatus oldStatus,
			NodeStatus newStatus) {
		if (log.isEnabledFor(Level.DEBUG)) {
			log.debug("Node " + nodePk + " changed status: " + oldStatus + " -> " + newStatus);
		}
	}

	/**
	 * Batch markers carry no data, so only the event name is logged.
	 */
	public void beginOperation() {
		if (log.isEnabledFor(Level.DEBUG)) {
			log.debug("Begin operation");
		}
	}

	public void endOperation() {
		if (log.isEnabledFor(Level.DEBUG)) {
			log.debug("End operation");
		}
	}

	public void portStatusChanged(PortPK portPk, PortStatus oldStatus, PortStatus newStatus) {
		if (log.isEnabledFor(Level.DEBUG)) {
			log.debug("Port " + portPk + " changed status: " + oldStatus + " -> " + newStatus);
		}
	}
}
