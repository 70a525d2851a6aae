/*
 * Collects the power-control interfaces of the nodes in one node group that the logged-in user may
 * control. It lists the group's node keys and filters each key through the security manager's
 * control-permission check. For each permitted node it walks the interfaces and turns each
 * PowerControlInterface into an InterfaceDetails record, adding outlet and device names when the
 * interface is on a power strip. Failures while reading one node's interfaces are logged at debug
 * level and skipped, so the result can be partial or empty rather than an error.
 */
package com.cydavik.cc.bl.command.executor.impl.nodegroup;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.GetPowerInterfacesForNodeGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.result.GetPowerInterfacesForNodeGroupCommandResult;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.security.NodeSecurityManager;
import com.cydavik.cc.bl.node.security.group.NodeGroupManager;
import com.cydavik.cc.bl.objects.dto.node.InterfaceDetails;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerStripPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class GetPowerInterfacesForNodeGroupCommandExecutor extends AbstractCommandExecutor {
	
	public CommandResult executeImpl(Command toExecute) throws Exception {
		GetPowerInterfacesForNodeGroupCommand cmd = (GetPowerInterfacesForNodeGroupCommand) toExecute;
		
		NodeManager nodeManager = BeanHelper.getNodeManager();
		NodeGroupManager nodeGroupManager = BeanHelper.getNodeGroupManager();
		NodeSecurityManager nodeSecurityManager = BeanHelper.getNodeSecurityManager();
		ApplianceManager applianceManager = BeanHelper.getApplianceManager();
		
		// The node keys come from the group named in the command; an empty group yields an empty
		// result list.
		Collection<NodePK> nodesPKs = nodeGroupManager.findAllNodePKInNodeGroup(this.ctx, cmd.getNodeGroupPK());
		Collection<InterfaceDetails> powerInterfacesDetailes = new ArrayList<InterfaceDetails>();
		
		for (Iterator<NodePK> it = nodesPKs.iterator(); it.hasNext(); ) {
			NodePK nodePK = it.next();
			// Reset for each node, so the Node is loaded lazily, at most once per node, and only
			// if that node has a power interface.
			Node node = null;
			
			// Permission is checked by user name against each node key, and nodes that fail add
			// nothing without raising an error. This check sits outside the try, so an exception
			// thrown by it leaves the executor.
			if(nodeSecurityManager.isUserHavingControlPermissionOnNode(this.ctx.getLoggedUserName(), nodePK)) {
				try {
					Collection<Interface> nodeInterfaces = nodeManager.getInterfacesForNode(nodePK);
					for(Iterator<Interface> interfacesIt = nodeInterfaces.iterator(); interfacesIt.hasNext(); ) {
						Interface nodeInterface = interfacesIt.next();
						if(nodeInterface instanceof PowerControlInterface) {
							// For example, a node with one serial and two power interfaces calls
							// getNode once, on the first power interface, and reuses that Node for
							// the second.
							if(node == null) {
								node = nodeManager.getNode(this.ctx, nodePK);
							}
							InterfaceDetails interfaceDetails = new InterfaceDetails();
							interfaceDetails.setPk((InterfacePK)nodeInterface.getPrimaryKey());
							interfaceDetails.setName(nodeInterface.getInterfaceName());
							interfaceDetails.setNodeName(node.getName());
							interfaceDetails.setTypeName(nodeInterface.getType().getName());
							interfaceDetails.setGracefulShutdownSupported(((PowerControlInterface)nodeInterface).isGracefulShutdownSupported());
							// A power-strip interface also refers to an outlet port. The port
							// supplies the outlet name and, through its appliance key, the device
							// name. Other power interfaces leave these two fields unset.
							if(nodeInterface instanceof PowerStripPowerControlInterface) {
								PowerStripPowerControlInterface powerStripInterface = (PowerStripPowerControlInterface)nodeInterface;
								Port outletPort = applianceManager.getPort(this.ctx, powerStripInterface.getPortPK());
								interfaceDetails.setOutletPortName(outletPort.getPortName());
								String name = applianceManager.getAppliance(this.ctx, outletPort.getAppliancePK()).getName();
								interfaceDetails.setDeviceName(name);
							}
							// A record is added only after all its fields are set. An exception
							// part way through drops this record and, because the catch wraps the
							// whole interface loop, every later interface of the same node, while
							// records already added stay in the list.
							powerInterfacesDetailes.add(interfaceDetails);
						}
					}
				} catch (Exception e) {
					// There might be problems to retrieve the interfaces for the power controlled devices
					logger.debug("There are problems retrieving power interfaces for node with pk " + nodePK.getId(), e);
				}
			}
		}
		// The list follows the iteration order of the node keys and, within each node, of its
		// interfaces.
		return new GetPowerInterfacesForNodeGroupCommandResult(powerInterfacesDetailes);
	}
	
}
