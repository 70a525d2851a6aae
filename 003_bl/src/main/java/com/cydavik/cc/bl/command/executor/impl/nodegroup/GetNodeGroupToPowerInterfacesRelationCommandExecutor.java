/*
 * Maps each node group to the power control interfaces of those of its nodes that the logged-in
 * user may reach. For the super user a group's node keys come from the group itself; for anyone
 * else they come from a permission map built once for that user. Every node's interfaces are
 * scanned, and each power control interface becomes an InterfaceDetails holding the node name, the
 * graceful shutdown flag and, for power strip outlets, the port name. Groups that yield no details
 * are left out of the returned map.
 */
package com.cydavik.cc.bl.command.executor.impl.nodegroup;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.result.GetNodeGroupToPowerInterfacesRelationCommandResult;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.security.NodeSecurityManager;
import com.cydavik.cc.bl.node.security.group.NodeGroupManager;
import com.cydavik.cc.bl.objects.dto.node.InterfaceDetails;
import com.cydavik.cc.bl.objects.dto.nodegroup.NodeGroupData;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.NodeGroup;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerStripPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GetNodeGroupToPowerInterfacesRelationCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		NodeManager nodeManager = BeanHelper.getNodeManager();
        NodeGroupManager nodeGroupManager = BeanHelper.getNodeGroupManager();
        NodeSecurityManager nodeSecurityManager = BeanHelper.getNodeSecurityManager();
        ApplianceManager applianceManager = BeanHelper.getApplianceManager();

        // Node groups without any power interface the user may control are left out of the map.
        final Collection nodeGroups = nodeGroupManager.findAllNodeGroups( ctx );

        Map nodeGroupPkToPowerInterfacesDetails = new HashMap(); 
        // The user key is built from the logged-in user name of the context.
        final UserPK userPK = new UserPK( ctx.getLoggedUserName() );
        
        // The super user has all the nodes of every group; any other user only the nodes of each
        // group that the user may control now.
        final boolean isSuperUser = BeanHelper.getUserManager().getSuperUserName().equalsIgnoreCase(userPK.getUid());
        // The permission map is fetched once for all groups and is read only for non-super users;
        // it is looked up by node group key and yields a collection of node keys.
        final Map nodeGroupPkToNodePks = nodeSecurityManager.getNodesToNodeGroupMapWithPermissions(userPK);
          
        for( final Iterator it = nodeGroups.iterator(); it.hasNext(); ) {
            NodeGroup nodeGroup = (NodeGroup) it.next();
            // The map is keyed by this NodeGroupData, built from the group's key and name, not by
            // the NodeGroupPK.
            NodeGroupData nodeGroupData = 
            	new NodeGroupData((NodeGroupPK) nodeGroup.getPrimaryKey(), nodeGroup.getName());
            final Collection nodesPKs;
            Collection powerInterfacesDetails;
            
            nodesPKs = isSuperUser ? nodeGroupManager.findAllNodePKInNodeGroup( ctx, (NodeGroupPK)nodeGroup.getPrimaryKey() )
            		: (Collection) nodeGroupPkToNodePks.get(nodeGroup.getPrimaryKey());
            // A null node list (no node the user may control) skips the group; an empty list also
            // ends up skipped, since no details get added.
            if(nodesPKs == null) {
            	/* No nodes associated with this group */
            	continue;
            }

            /* fetch all power interfaces details for every node
             * and add it to power interfaces details map based on respective nodegroup
             */
            powerInterfacesDetails = new ArrayList();
            for( final Iterator iter = nodesPKs.iterator(); iter.hasNext(); ) {
            	final NodePK nodePK = (NodePK) iter.next();
            	// node starts as null for each key and is loaded at most once, on the first power
            	// interface found, so a node without any power interface is never loaded.
            	Node node = null;
            	try
            	{
	            	// Any failure from here to the end of the try is caught per node, so the
	            	// remaining nodes and groups are still processed.
	            	final Collection powerInterfaces = nodeManager.getInterfacesForNode(nodePK);
	                for( final Iterator intIt = powerInterfaces.iterator(); intIt.hasNext(); ) {
	                    final Interface powerInterface = (Interface) intIt.next();
	                    if( powerInterface instanceof PowerControlInterface ) {
	                    	if(node == null)
	                    		node = nodeManager.getNode(ctx, nodePK);
	                    	/* fill in power interface details */
	                    	PowerControlInterface powerControlInterface = (PowerControlInterface) powerInterface;
	                    	InterfaceDetails interfaceDetails = new InterfaceDetails();
	                    	interfaceDetails.setPk((InterfacePK) powerControlInterface.getPrimaryKey());
	                    	interfaceDetails.setName(powerControlInterface.getInterfaceName());
	                    	interfaceDetails.setNodeName(node.getName());
	                    	interfaceDetails.setGracefulShutdownSupported(powerControlInterface.isGracefulShutdownSupported());
	                    	// Only power strip interfaces carry an outlet port; its name is looked
	                    	// up through the appliance manager from the interface's port key, and
	                    	// other power interfaces leave the outlet name unset.
	                    	if(powerControlInterface instanceof PowerStripPowerControlInterface) {
	                    		PowerStripPowerControlInterface psPowerControlInterface = 
	                    			(PowerStripPowerControlInterface) powerControlInterface;
	                    		Port outletPort = applianceManager.getPort(ctx, psPowerControlInterface.getPortPK());
	                    		interfaceDetails.setOutletPortName(outletPort.getPortName());
	                    	}
	                    	// Details are added one at a time, so if a later interface of the same
	                    	// node throws, the details already added for that node stay in the
	                    	// list.
	                    	powerInterfacesDetails.add(interfaceDetails);
	                    }
	                }
            	} catch (Exception ex) {
            		// log and go on with the next node
           			logger.debug("There are problems retrieving power interfaces for node with pk " + nodePK.getId(), ex);
            	}
            } 
            // For example, a group whose three nodes have no power control interface, or all fail,
            // ends with an empty list and gets no entry.
            if(powerInterfacesDetails.size() > 0) {
            	nodeGroupPkToPowerInterfacesDetails.put(nodeGroupData,powerInterfacesDetails);
            }
        }

        return new GetNodeGroupToPowerInterfacesRelationCommandResult(nodeGroupPkToPowerInterfacesDetails);
	}

}
