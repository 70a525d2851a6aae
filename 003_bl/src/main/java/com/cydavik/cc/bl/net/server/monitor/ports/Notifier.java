/*
 * Receives change events for ports, interfaces and nodes, each carrying the key and the old and
 * new value. beginOperation and endOperation bracket a batch of such events.
 */
package com.cydavik.cc.bl.net.server.monitor.ports;

import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.dto.node.NodeStatus;
import com.cydavik.cc.bl.objects.dto.port.PortStatus;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;

public interface Notifier {

	public abstract void portStatusChanged(PortPK portPk, PortStatus oldStatus, PortStatus newStatus);

	public abstract void interfaceStatusChanged(InterfacePK pk,
			InterfaceStatus oldStatus, InterfaceStatus newStatus);

	public abstract void interfaceAvailabilityChanged(InterfacePK pk,
			InterfaceAvailability oldAvailability,
			InterfaceAvailability newAvailability);

	public abstract void nodeStatusChanged(NodePK nodePk,
			NodeStatus oldStatus, NodeStatus newStatus);

	/**
	 * Called before the events of a batch; endOperation closes the batch.
	 */
	public abstract void beginOperation();

	public abstract void endOperation();

}
