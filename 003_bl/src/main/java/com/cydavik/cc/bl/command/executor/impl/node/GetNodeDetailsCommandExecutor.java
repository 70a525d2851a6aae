/*
 * Builds a NodeDetails view of one node: basic node fields, an up/down status, per-interface
 * details and the node's category elements. executeImpl loads the node and checks whether its key
 * is in the monitor's collection of unavailable nodes. It then calls getInterfacesDetails, which
 * reads each interface's status and availability from maps the monitor exports and adds data
 * specific to the interface type. Out-of-band interfaces also pull the device name, the IP and the
 * virtual media flags from the appliance that owns them.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.appliance.category.CategoryManager;
import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.GetNodeDetailsCommand;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetNodeDetailsCommandResult;
import com.cydavik.cc.bl.net.server.monitor.CCMonitorExportObject;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.dto.node.InterfaceDetails;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.dto.node.NodeDetails;
import com.cydavik.cc.bl.objects.dto.node.NodeStatus;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class GetNodeDetailsCommandExecutor extends AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(Command command) throws Exception {

    	GetNodeDetailsCommand cmd = (GetNodeDetailsCommand) command;
    	
    	NodeDetails nodeDetails = new NodeDetails();    	
    	NodeManager nodeManager = BeanHelper.getNodeManager();
    	CCMonitorExportObject ccMonitor = BeanHelper.getCCMonitorExportObject();
    	CategoryManager categoryManager = BeanHelper.getCategoryManager();
    	    	
    	// The node is loaded once here, and its name is passed down so every interface detail can
    	// carry it without another lookup.
    	Node node = nodeManager.getNode(ctx, cmd.getNodePK());
    	
    	nodeDetails.setPk(cmd.getNodePK());
    	nodeDetails.setName(node.getName());
    	nodeDetails.setEntityId(node.getEntityId());
    	nodeDetails.setNodeType(node.getNodeType());
    	nodeDetails.setDescription(node.getDescription());
    	
    	
    	// Status has only two values: a node is DOWN only when the monitor lists its key as
    	// unavailable, and UP in every other case, including when the monitor has no entry for it.
    	Collection unavailableNodes = ccMonitor.getUnavailableNodesPks();
    	if (unavailableNodes.contains(cmd.getNodePK())) {
    		nodeDetails.setStatus(NodeStatus.STATUS_DOWN);
    	} else {
    		nodeDetails.setStatus(NodeStatus.STATUS_UP);
    	}
    	
    	Collection interfacesDetails = getInterfacesDetails(cmd.getNodePK(),
    			node.getName());
    	nodeDetails.setInterfacesDetails(interfacesDetails);

    	Collection categoryElements = categoryManager.getAllNodeElements(ctx, cmd.getNodePK());
    	nodeDetails.setCategoryElements(categoryElements);
    	    	    	
    	return new GetNodeDetailsCommandResult(nodeDetails);
    }

	/**
	 * Returns one InterfaceDetails for each interface of the node, in the order the node manager
	 * iterates them. If an ApplianceManagerException occurs during the out-of-band lookups, it is
	 * logged at debug level. The detail is still added, holding whatever fields were set before
	 * the failure.
	 */
	private Collection getInterfacesDetails(NodePK nodePK,
			String nodeName) {

		Collection interfacesDetails = new ArrayList();
    	NodeManager nodeManager = BeanHelper.getNodeManager();
    	CCMonitorExportObject ccMonitor = BeanHelper.getCCMonitorExportObject();
    	ApplianceManager applianceManager = BeanHelper.getApplianceManager();
    	    	    	
    	Collection interfaces = nodeManager.getInterfacesForNode(nodePK);
    	// Both monitor maps are fetched once before the loop. An interface missing from a map gets
    	// a null status or availability rather than an error.
    	Map interfacesAvailabilities = ccMonitor.getInterfaceAvailabilities();
    	Map interfacesStatuses = ccMonitor.getInterfaceStatuses();
    	
    	for (Iterator it = interfaces.iterator(); it.hasNext();) {
		
    		Interface nodeInterface = (Interface) it.next();
    		InterfacePK interfacePK = (InterfacePK)nodeInterface.getPrimaryKey();
    		
    		InterfaceDetails interfaceDetails = new InterfaceDetails();
    		interfaceDetails.setPk(interfacePK);
    		interfaceDetails.setName(nodeInterface.getInterfaceName());
    		interfaceDetails.setTypeName(nodeInterface.getType().getName());
    		interfaceDetails.setNodeName(nodeName);
    		interfaceDetails.setStatus((InterfaceStatus) interfacesStatuses.get(interfacePK));
    		interfaceDetails.setAvailability((InterfaceAvailability)interfacesAvailabilities.get(interfacePK));
    		
    		
    		// This check stands outside the if/else chain below, so an interface that matches it
    		// can also enter one of the later branches.
    		if (nodeInterface instanceof InBandInterface) {
    			InBandInterface inBandInterface = (InBandInterface) nodeInterface;
    			interfaceDetails.setIpAddress(inBandInterface.getHostAddress());

    		}
    		
    		// Only one of the KVM, power-control and out-of-band branches runs for each interface,
    		// tried in that order.
    		if ((Object) nodeInterface instanceof InBandKVMInterface) {
    			InBandKVMInterface inBandInterface = (InBandKVMInterface) (Object) nodeInterface;
    			interfaceDetails.setIpAddress(inBandInterface.getHostAddress());
    		
    		} else if (nodeInterface instanceof PowerControlInterface) {
    			
    			PowerControlInterface powerInterface = (PowerControlInterface) nodeInterface;
    			interfaceDetails.setGracefulShutdownSupported(powerInterface.isGracefulShutdownSupported());
    		
    		} else if (nodeInterface instanceof OutOfBandInterface) {
    		
    			OutOfBandInterface outOfBandInterface = (OutOfBandInterface) nodeInterface;
    			// appliancePk is declared outside the try so the catch block can report which
    			// appliance failed. It stays null when the key lookup itself throws.
    			AppliancePK appliancePk = null;
                try {
					appliancePk = nodeManager.getInterfaceAppliancePk(outOfBandInterface);
					Appliance appliance = applianceManager.getAppliance(ctx, appliancePk);
					interfaceDetails.setDeviceName(appliance.getName());
					// Only network-manageable appliances supply an IP; for any other appliance the
					// IP field is left unset here.
					if (appliance instanceof NetworkManageable) {
						NetworkManageable nwkm = (NetworkManageable)appliance;
						interfaceDetails.setIpAddress(nwkm.getIpAddress());
					}
					
					interfaceDetails.setVirtualMediaSupported(outOfBandInterface.isVirtualMediaSupported());
					// The virtual-media-enabled flag comes from the port record, not the
					// interface, so a second manager call is needed. If that call throws
					// ApplianceManagerException, the supported flag set just above is kept.
					PortPK portPk = outOfBandInterface.getPortPK();
					Port port = applianceManager.getPort(ctx, portPk);
					interfaceDetails.setVirtualMediaEnabled(port.isVirtualMediaEnabled());
				} catch (ApplianceManagerException ame) {
					logger.debug("Problems getting aplliance name for appliance with pk " +
							(appliancePk == null ? null : appliancePk.getId()) ,ame);
				}
    			    			
    		}    		    		
    		
    		interfacesDetails.add(interfaceDetails);
		}
		
		return interfacesDetails;
	}
	
	private void setDetailsForOutOfBandInterface(InterfaceDetails details){
	}

}
