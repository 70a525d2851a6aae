/*
 * Builds view data for every node in one node group, named by the command's group key. The node
 * keys come from the node group manager, each node is loaded through the node manager, and the
 * nodes are sorted by id. Each node becomes a NodeViewData with its name, its default interface,
 * an up or down status from the monitor and its category elements. An empty group yields a result
 * holding null rather than an array.
 */
package com.cydavik.cc.bl.command.executor.impl.nodegroup;

import com.cydavik.cc.bl.appliance.category.CategoryManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.GetNodeGroupViewDataCommand;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.result.GetNodeGroupViewDataCommandResult;
import com.cydavik.cc.bl.net.server.monitor.CCMonitorExportObject;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.security.group.NodeGroupManager;
import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
import com.cydavik.cc.bl.objects.dto.node.NodeStatus;
import com.cydavik.cc.bl.objects.dto.node.NodeViewData;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class GetNodeGroupViewDataCommandExecutor extends AbstractCommandExecutor {
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		GetNodeGroupViewDataCommand cmd = (GetNodeGroupViewDataCommand) command;
		NodeGroupManager nodeGroupManager = BeanHelper.getNodeGroupManager();

		NodeGroupPK nodeGroupPK = cmd.getNodeGroupPk();
		
		// The copy into an ArrayList gives index access; a null from the manager is kept as null
		// so the check below treats it as an empty group.
		Collection foundNodePks = nodeGroupManager.findAllNodePKInNodeGroup(getContext(), nodeGroupPK);
		ArrayList nodePks = foundNodePks == null ? null : new ArrayList( foundNodePks );
		
		// Unlike the rule-based executor, a null or empty key list gives a result with a null
		// array, so callers must check for null and not just for length zero.
		if ( nodePks == null || nodePks.size() == 0 ) {
			return new GetNodeGroupViewDataCommandResult( null );
		}
		 
		NodeManager nodeManager = BeanHelper.getNodeManager();
		List nodes = new ArrayList();
		for( int i=0; i<nodePks.size(); i++ ) {
			NodePK nodePK = (NodePK) nodePks.get(i);
			// Nodes are loaded with the executor's ctx; their order here follows the key
			// collection and is replaced by the sort below.
			Node node = nodeManager.getNode( ctx, nodePK );
			nodes.add( node );
		}
		// ok, sort them by id
		Collections.sort( nodes, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				// The ordering matches the rule-based view: equal references give 0, nulls go
				// last, and the rest ascend by the compareTo of their NodePK ids.
				if ( o1 == o2 ) {
					return 0;
				}
				if ( o1 == null ) {
					return 1;
				}
				if ( o2 == null ) {
					return -1;
				}
				
				Node p1 = (Node) o1;
				Node p2 = (Node) o2;
				return ((NodePK) p1.getPrimaryKey()).getId().compareTo( ((NodePK)p2.getPrimaryKey()).getId() );
			}			
		} );
		
		CategoryManager categoryManager = BeanHelper.getCategoryManager();
		
		CCMonitorExportObject ccMonitor = BeanHelper.getCCMonitorExportObject();
		
		// The unavailable collection is read once, before the loop, and used for every node's
		// status.
		Collection unavailableNodePks = ccMonitor.getUnavailableNodesPks();
		
		// ok, so we've got nodes, now return it
		NodeViewData [] viewData = new NodeViewData[ nodes.size() ];
		int pos = 0;
		for( Iterator it = nodes.iterator(); it.hasNext() ;) {
			Node node = (Node) it.next();
			// create a new DTO
			NodeViewData aViewData = new NodeViewData();
			aViewData.setNodePK( (NodePK) node.getPrimaryKey() );
			aViewData.setNodeName( node.getName() );
			aViewData.setDefaultInterfacePK( node.getDefaultInterfacePK() );
			// A node whose key is in the unavailable collection shows as down; all others, even
			// ones the monitor does not list, show as up.
			aViewData.setNodeStatus( unavailableNodePks.contains( node.getPrimaryKey() ) ? NodeStatus.STATUS_DOWN : NodeStatus.STATUS_UP );
			Collection elements = categoryManager.getAllNodeElements( ctx, (NodePK) node.getPrimaryKey() );
			// The array is sized to the collection, so a node without elements gets an empty
			// array.
			aViewData.setNodeElements( (CategoryElement[] ) elements.toArray( new CategoryElement[ elements.size() ] ) );
			
			viewData[ pos ] = aViewData;
			++pos;
		}
		
		return new GetNodeGroupViewDataCommandResult( viewData );
	}
}
