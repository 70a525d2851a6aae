package com.cydavik.cc.bl.report.util;

import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnNodeDeniedException;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.command.objects.impl.report.GetNodeAssetReportCommand;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetNodeAssetReportCommandResult;
import com.cydavik.cc.bl.exceptions.BaseUncheckedException;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.exceptions.NodeNotFoundException;
import com.cydavik.cc.bl.node.security.NodeSecurityManager;
import com.cydavik.cc.bl.node.security.exceptions.NodeSecurityException;
import com.cydavik.cc.bl.node.security.group.NodeGroupManager;
import com.cydavik.cc.bl.node.security.group.exceptions.NodeGroupException;
import com.cydavik.cc.bl.node.security.objects.NodeSecurityFilter;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfaceTypePK;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.report.exceptions.ReportManagerException;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * This class contains all the logic for NodeAsset Report generation.
 * 
 *
 */
public class NodeAssetReportHelper {
	
	/**
	 * Builds node asset report entries for one request; it holds per-request state (context,
	 * parameters, allowed node set), so a new instance is needed for each report.
	 */
	private Logger logger = LoggerFactory.getLogger(NodeAssetReportHelper.class);
	private QueryManager queryManager;
	private NodeGroupManager nodeGroupManager;
	private NodeManager nodeManager;
	// the command context
	private CommandExecutorContext ctx;
	// the report parameters
	private GetNodeAssetReportCommand.NodeAssetReportParameters params;
	
	// In this set we will gather the PKs of the nodes for which the user has permission to see
	// during the report generation we will skip the ones for which the user has no access to
	private Set allowedNodePks;
	
	public static final String NODE_TYPE_STANDART = "standart";
	public static final String NODE_TYPE_VIRTUAL_HOST = "vhost";
	public static final String NODE_TYPE_CONTROL_SYSTEM  = "controlsys";
	public static final String NODE_TYPE_VIRTUAL_MACHINE  = "vmachine";
	
	public NodeAssetReportHelper(CommandExecutorContext ctx, GetNodeAssetReportCommand.NodeAssetReportParameters params) throws ReportManagerException{
		this.params = params;
		this.ctx = ctx;
		
		// The allowed set is the union of nodes with VIEW and those with CONTROL permission,
		// computed once at construction and used to filter every report type.
		NodeSecurityManager nodeSecurityManager = BeanHelper.getNodeSecurityManager();
		String loggedInUsername = ctx.getLoggedUserName();
		// we add all the PKs for which the user has VIEW or CONTROL permission
		try {
			allowedNodePks = new HashSet(nodeSecurityManager.filterNodePKs(ctx,
					new NodeSecurityFilter(new UserPK(loggedInUsername), PolicyPriority.VIEW)));
			allowedNodePks.addAll(nodeSecurityManager.filterNodePKs(ctx,
					new NodeSecurityFilter(new UserPK(loggedInUsername), PolicyPriority.CONTROL)));
		} catch (NodeSecurityException nse) {
			throw new ReportManagerException(nse);
		}
	}
	
	/**
	 * Retrieve the NodeGroupManager instance using the BeanHelper
	 */
	public NodeGroupManager getNodeGroupManager() {
		// Managers are fetched lazily and cached on first use.
		if (nodeGroupManager == null)
			nodeGroupManager = BeanHelper.getNodeGroupManager();
		
		return nodeGroupManager;
	}

	/**
	 * Retrieve the NodeManager instance using the BeanHelper
	 */
	public NodeManager getNodeManager() {
		if (nodeManager == null)
			nodeManager = BeanHelper.getNodeManager();
		
		return nodeManager;
	}
	
	/**
	 * Retrieve the QueryManager instance using the BeanHelper
	 */	
	public QueryManager getQueryManager() {
		if (queryManager == null)
			queryManager = BeanHelper.getQueryManager();
		
		return queryManager;
	}	
	
	/**
	 * This function retrieves all the nodes for a specific report type using the
	 * specific method implementation.
	 */
	public Collection getNodesAssetReportEntries() throws ReportManagerException {
		Collection result = null;
		// Report type codes: 1 all nodes, 2 node group, 3 interface type, 4 device group, 5 listed
		// devices; any other value is rejected.
		int reportType = params.getReportType();
		
		// Run the logic based on the actual report type
		switch(reportType) {
		// Report for all nodes
		case GetNodeAssetReportCommand.NodeAssetReportParameters.ALL_NODES:
			result = getNodeAssetReportDataForAllNodes();
			break;
		// Report for devices in a NodeGroup
		case GetNodeAssetReportCommand.NodeAssetReportParameters.NODE_GROUP:
			result = getNodeAssetReportDataForNodeGroup(params.getNodeGroupPk());
			break;
		// Report for nodes with a given interface type
		case GetNodeAssetReportCommand.NodeAssetReportParameters.INTERFACE_TYPE:
			result = getNodeAssetReportDataForInterfaceType(params.getInterfaceTypePk());
			break;
		// Report for devices in DeviceGroup
		case GetNodeAssetReportCommand.NodeAssetReportParameters.DEVICE_GROUP:
			result = getNodeAssetReportDataForDeviceGroup(params.getApplianceGroupPk());
			break;
		// Report for given devices	
		case GetNodeAssetReportCommand.NodeAssetReportParameters.DEVICES:
			result = getNodeAssetReportDataForDevices(params.getAppliancePks());
			break;		
		default:
			throw new ReportManagerException("Unknown report type requested");
		}
		
		// Filter those results by permission and return
		return filterReportResult(result);
	}
	
	/**
	 * Filters out Nodes for which the user has no VIEW or CONTROL permissions
	 * 
	 * @param reportEntries The full result of the report 
	 * @return A collection of report entries, which contains only Nodes with VIEW or CONTROL permissions
	 */
	private Collection filterReportResult(Collection reportEntries) {
		// Entries whose node primary key is not in the allowed set are dropped, so a node with
		// several interfaces is kept or removed as a whole.
		Collection result = new ArrayList(reportEntries.size());
		
		Iterator it = reportEntries.iterator();
		while (it.hasNext()) {
			GetNodeAssetReportCommandResult.NodeAssetReportEntry reportEntry = (GetNodeAssetReportCommandResult.NodeAssetReportEntry)it.next();
			
			// check if the user has permission to see this Node
			if (allowedNodePks.contains(reportEntry.getNodePk())) {
				result.add(reportEntry);
			}
		}
		
		return result;
	}
	
	private void fillApplianceInfo(Interface nodeInterface, GetNodeAssetReportCommandResult.NodeAssetReportEntry reportEntry) {
		QueryManager queryManager = getQueryManager();
		Map params = new HashMap(1);
		// The query is keyed by the interface id; only the first row is used, and when there are
		// no rows the device name and type become "N/A".
		params.put("intfaceId", ((InterfacePK)nodeInterface.getPrimaryKey()).getId());
		try {
			QueryResult queryRes = 
					queryManager.executeQuery("GET_APPLIANCE_NAME_AND_TYPE_FOR_INTERFACE", params);
			Collection resultRows = queryRes.getResultRows();
			if (resultRows == null || resultRows.size() == 0) {
				reportEntry.setDeviceName("N/A");
				reportEntry.setDeviceType("N/A");
				return;
			}
			QueryResultRow firstRow = (QueryResultRow)resultRows.iterator().next(); 
			reportEntry.setDeviceName((String)firstRow.getColumnValue("name"));
			reportEntry.setDeviceType((String)firstRow.getColumnValue("typeName"));
		} catch (QueryException qe) {
			// Query failures are rethrown unchecked, which aborts the whole report instead of
			// skipping this entry.
			throw BaseUncheckedException.wrapException(qe);
		}
	}
	
	/**
	 * Retrieves a Collection containing one NodeAssetReportEntry instance for each Interface that is
	 * present on the given Node. And only for those Interfaces that are attached to a Device the name and 
	 * type of the device will be filled in the NodeAssetReportEntry instance.
	 * 
	 *
	 * @param currentNode The <code>Node</code> instance for which the report entries should be retrieved
	 * @return A Collection containing one NodeAssetReportEntry instance for each Interface that is
	 * 		   present on the given Node
	 */
	private Collection getNodeAssetReportEntriesForNode(Node currentNode) {
		NodeGroupManager ngManager = getNodeGroupManager();
		NodeManager nManager = getNodeManager();
		
		// we retrieve all the Interfaces that are attached to the current Node
		Collection interfaces = nManager.getInterfacesForNode((NodePK)currentNode.getPrimaryKey());
		
		// retrieving all the names of the nodegroups from which the current node is member of
		Set nodegroupNames = null;
		try {
			// If the group names cannot be read, the node is logged and left out of the report
			// entirely.
			nodegroupNames = new HashSet(ngManager.getGroupNamesForNode((NodePK)currentNode.getPrimaryKey()));
		} catch (NodeGroupException nge) {
			logger.warn(nge);
			return new ArrayList(0);
		}
		
		// if the current node has no interfaces attached to it,
		// return a single report entry with some N/A 
		if (interfaces == null || interfaces.size() == 0) {
			GetNodeAssetReportCommandResult.NodeAssetReportEntry reportEntry = new GetNodeAssetReportCommandResult.NodeAssetReportEntry();
			
			reportEntry.setNodePk((NodePK)currentNode.getPrimaryKey());
			reportEntry.setNodeName(currentNode.getName());
			reportEntry.setNodeType(currentNode.getNodeType());
			reportEntry.setDeviceName("N/A");
			reportEntry.setDescription(currentNode.getDescription());
			reportEntry.setDeviceType("N/A");
			reportEntry.setInterfaceName("N/A");
			reportEntry.setInterfaceType("N/A");
			// The same group-name set instance is shared by every entry of this node.
			reportEntry.setNodeGroups(nodegroupNames);
			
			ArrayList ret = new ArrayList(1);
			ret.add(reportEntry);
			
			return ret;
		}
		
		// if the node has interfaces fill the NodeAssetReportEntry with
		// the appliance, interface and nodegroup details available
		Collection reportEntries = new ArrayList(interfaces.size());
		Interface currentInterface;
		Iterator it = interfaces.iterator();
		
		while (it.hasNext()) {
			currentInterface = (Interface)it.next();
			GetNodeAssetReportCommandResult.NodeAssetReportEntry reportEntry = new GetNodeAssetReportCommandResult.NodeAssetReportEntry();
			
			reportEntry.setNodePk((NodePK)currentNode.getPrimaryKey());
			reportEntry.setNodeName(currentNode.getName());
			reportEntry.setNodeType(currentNode.getNodeType());
			reportEntry.setDescription(currentNode.getDescription());
			reportEntry.setNodeGroups(nodegroupNames);
						
			// set interface name and type
			reportEntry.setInterfaceName(currentInterface.getInterfaceName());
			reportEntry.setInterfaceType(currentInterface.getType().getName());
			reportEntry.setInterfaceTypePk((InterfaceTypePK)currentInterface.getType().getPrimaryKey());
			// Interfaces whose type name starts with "Power Control" get no bookmark URL; every
			// other interface has one looked up.
			if( currentInterface.getType().getName().startsWith("Power Control")){
			    reportEntry.setBookmarkURL(null);
			}else{
			    String bookmarkURL = BeanHelper.getNodeManager().getInterfaceBookmarkURL(null,
	                    (InterfacePK)currentInterface.getPrimaryKey());
			    reportEntry.setBookmarkURL( bookmarkURL);
			}
			String cydavikPortId = BeanHelper.getNodeManager().getCydavikPortIdByInterfacePK((InterfacePK)currentInterface.getPrimaryKey());
			reportEntry.setCydavikPortId(cydavikPortId);

			// retrieve the Appliance information using a query
			fillApplianceInfo(currentInterface, reportEntry);
			
			reportEntries.add(reportEntry);
		}
		
		return reportEntries;
	}
	
	/**
	 * Retrieves the report entries for all the nodes in the database
	 * 
	 * @return A collection of NodeAssetReportEntry instances
	 */
	private Collection getNodeAssetReportDataForAllNodes() {
		NodeManager nManager = getNodeManager();
		
		/* retrieve all the nodes available in the database */
		Collection allNodes = nManager.getAllNodes();
		
		Collection reportEntries = new ArrayList();
		Iterator it = allNodes.iterator();
		
		// for each node retrieve the interfaces that exists for it and also the appliance, nodegroup
		// and appliance type information
		while (it.hasNext()) {
			Node currentNode = (Node)it.next();		
			reportEntries.addAll(getNodeAssetReportEntriesForNode(currentNode));
		}
		
		return reportEntries;
	}
	
	/**
	 * Retrieves all, the nodes from an DeviceGroup and then for
	 * each Node it search for the Interfaces attached to it. 
	 * If an Interface exists on that Node, it will try to fill, the
	 * name and type of the Appliance that is the owner of that Interface  
	 * 
	 * @param applianceGroupPK The device group from which the report should be extracted
	 * @return A collection of NodeAssetReportEntry's
	 * @throws ReportManagerException
	 */
	private Collection getNodeAssetReportDataForDeviceGroup(ApplianceGroupPK applianceGroupPK) throws ReportManagerException {
		NodeManager nManager = getNodeManager();
		
		Collection deviceGroupNodeCollection = nManager.getNodesForApplianceGroup(ctx, applianceGroupPK);
		if (deviceGroupNodeCollection.size() == 0)
			return new ArrayList(0);
		
		// Capacity guesses about two entries per node; it is only a sizing hint.
		Collection reportEntries = new ArrayList(deviceGroupNodeCollection.size() * 2);
		Iterator it = deviceGroupNodeCollection.iterator();
		
		while (it.hasNext()) {
			Node currentNode = (Node)it.next();
			reportEntries.addAll(getNodeAssetReportEntriesForNode(currentNode));
		}
		
		return reportEntries;
	}


	
	/**
	 * Retrieves all, the nodes from an NodeGroup and then for
	 * each Node it search for the Interfaces attached to it. 
	 * If an Interface exists on that Node, it will try to fill, the
	 * name and type of the Appliance that is the owner of that Interface  
	 * 
	 * @param nodeGroupPk The node group from which the report should be extracted
	 * @return A collection of NodeAssetReportEntry's
	 * @throws ReportManagerException
	 */
	private Collection getNodeAssetReportDataForNodeGroup(NodeGroupPK nodeGroupPk) throws ReportManagerException {
		
		NodeGroupManager ngManager = getNodeGroupManager();
		Collection allNodesInNodeGroup;
		
		try {
			allNodesInNodeGroup = ngManager.findAllNodePKInNodeGroup(ctx, nodeGroupPk);
		} catch (NodeGroupException nge) {
			throw new ReportManagerException(nge);
		}
		
		if (allNodesInNodeGroup == null || allNodesInNodeGroup.size() == 0) {
			return new ArrayList(0);
		}

		/* at this point we have all the nodes from the nodegroup available */
		/* we will select all the interfaces from that nodes and then, if there are interfaces present,
		 * also the information for the appliance, appliance type and nodegroups are going to be retrieved
		 * and displayed in the final report */
		NodeManager nManager = getNodeManager();
		ArrayList nodeGroupResult = new ArrayList(allNodesInNodeGroup.size());
		Iterator it = allNodesInNodeGroup.iterator();
		
		while (it.hasNext()) {
			NodePK nodePk = (NodePK)it.next();
			Node currentNode;
			try {	
				// Nodes the user may not access or that no longer exist are skipped silently
				// rather than failing the report.
				currentNode = nManager.getNode(ctx, nodePk);
				Collection nodeReportEntries = getNodeAssetReportEntriesForNode(currentNode);
				nodeGroupResult.addAll(nodeReportEntries);
			} catch (PermissionOnNodeDeniedException pnde) {
				// we ignore nodes that are not accessible by the user
				continue;
			} catch (NodeNotFoundException e) {
				continue;
			}

		}
		
		// Frees unused capacity, since nodes can add any number of entries or none.
		nodeGroupResult.trimToSize();
		return nodeGroupResult;
	}

	/**
	 * Retrieves the report entries for all the nodes in the database that have an interface of type,
	 * determined by <code>interfaceTypePk</code>
	 * 
	 * @param interfaceTypePk The interface type pk which decides whether a particular node's interfaces
	 * 		  are going to be considered for the report or not
	 * @return A collection of NodeAssetReportEntry instances
	 */
	private Collection getNodeAssetReportDataForInterfaceType(InterfaceTypePK interfaceTypePk) throws ReportManagerException {
		NodeManager nManager = getNodeManager();
		
		/* retrieve all the nodes that have an interface of the given type */
		Collection allNodesWithGivenInterfaceType = nManager.getNodesForInterfaceType(ctx, interfaceTypePk);
		
		// if no nodes have an interface of the given type, return an empty ArrayList
		if (allNodesWithGivenInterfaceType.size() == 0)
			return new ArrayList(0);

		// we have nodes that have interfaces of the specified type
		// now we add, for an example, nodegroups, devices etc. to our ReportEntry
		Collection reportEntries = new ArrayList(allNodesWithGivenInterfaceType.size());
		Iterator it = allNodesWithGivenInterfaceType.iterator();
		
		while (it.hasNext()) {
			Node currentNode = (Node)it.next();
			reportEntries.addAll(getNodeAssetReportEntriesForNode(currentNode));
		}
		
		// we remove from our report all entries that doesn't have the specified interfacetype
		Iterator it2 = reportEntries.iterator();
		while (it2.hasNext()) {
			GetNodeAssetReportCommandResult.NodeAssetReportEntry reportEntry = (GetNodeAssetReportCommandResult.NodeAssetReportEntry)it2.next();
			if (!interfaceTypePk.equals(reportEntry.getInterfaceTypePk())) {
				it2.remove();
			}
		}
		
		return reportEntries;
	}
	
	/**
	 * Entries are appended device by device; a node reached through more than one listed device
	 * appears once per device.
	 */
	private Collection getNodeAssetReportDataForDevices(Collection appliancePks) throws ReportManagerException {
		NodeManager nManager = getNodeManager();
		Collection reportEntries = new ArrayList();
		Iterator appliancePksIt = appliancePks.iterator();
		
		while (appliancePksIt.hasNext()) {
			AppliancePK appliancePK = (AppliancePK)appliancePksIt.next();
			
			Collection nodesForAppliance = nManager.getApplianceNodes(ctx, appliancePK);
			
			// no nodes exists for the current appliance
			if (nodesForAppliance.size() == 0)
				continue;
			
			// for each node get the report entries
			Iterator nodeIt = nodesForAppliance.iterator();
			while (nodeIt.hasNext()) {
				Node currentNode = (Node)nodeIt.next();
				reportEntries.addAll(getNodeAssetReportEntriesForNode(currentNode));
			}
		}

		return reportEntries;
	}
}
