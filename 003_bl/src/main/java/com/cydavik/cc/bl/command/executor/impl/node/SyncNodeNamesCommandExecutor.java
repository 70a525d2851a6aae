/*
 * Reads the interface-to-OOB-port map once, then walks every node inside one user transaction. For
 * each node it looks up the port of its default interface and copies the port name onto the node
 * when the names differ, sending an UpdateNodeEvent for each renamed node.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.event.objects.node.UpdateNodeEvent;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Iterator;
import java.util.Map;

/**
 * Names each node after the port of its default interface, as a port gives its name to the node
 * made for it (NodeManager.assignPortToNode).
 */
public class SyncNodeNamesCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		NodeManager nodeManager = BeanHelper.getNodeManager();
		ApplianceManager applianceManager = BeanHelper.getApplianceManager();
		Map interfaceToPort = nodeManager.getInterfacePkToOOBPortPkMap();

		try {
			getContext().getEJBSessionContext().getUserTransaction().begin();

			for (Iterator it = nodeManager.getAllNodes().iterator(); it.hasNext();) {
				Node node = (Node) it.next();
				PortPK portPK = (PortPK) interfaceToPort.get(node.getDefaultInterfacePK());
				// Nodes whose default interface has no OOB port in the map keep their name.
				if (portPK == null) {
					continue;
				}
				Port port = applianceManager.getPort(null, portPK, false);
				// A port without a name, or one whose name already matches, leaves the node
				// untouched, so a second run straight after the first renames nothing.
				if (port.getPortName() == null || port.getPortName().equals(node.getName())) {
					continue;
				}
				node.setName(port.getPortName());
				nodeManager.updateNode(node, false);
				NodePK nodePK = (NodePK) node.getPrimaryKey();
				// Each event is sent right after its node's update, while the transaction is still
				// open.
				sendEvent(new UpdateNodeEvent(nodePK, nodeManager.getInterfacesForNode(nodePK)));
			}

			getContext().getEJBSessionContext().getUserTransaction().commit();
		} catch (Exception e) {
			// Any exception rolls back every rename made in this run and is then rethrown.
			getContext().getEJBSessionContext().getUserTransaction().rollback();
			throw e;
		}
		return new SuccessCommandResult();
	}
}
