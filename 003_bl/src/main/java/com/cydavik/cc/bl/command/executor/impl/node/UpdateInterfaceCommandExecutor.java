/*
 * Saves the interfaces carried by an UpdateInterfaceCommand inside one user transaction. The
 * command carries either a single interface, whose linked port may also be written, or a list of
 * interfaces. Each interface is checked for control permission on its node and then persisted. For
 * a VI web interface that has credentials, the service account, username and password are also
 * copied onto the VMware virtual center or ESX appliance named in the node's entity id. The
 * security cache is then refreshed, node update events are sent and the transaction is committed;
 * on any exception the transaction is rolled back and the exception is rethrown.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnNodeDeniedException;
import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.UpdateInterfaceCommand;
import com.cydavik.cc.bl.event.objects.appliance.UpdateVirtualApplianceEvent;
import com.cydavik.cc.bl.event.objects.node.UpdateNodeEvent;
import com.cydavik.cc.bl.event.objects.port.UpdatePortEvent;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.exceptions.InterfaceActiveException;
import com.cydavik.cc.bl.node.exceptions.InterfaceNotFoundException;
import com.cydavik.cc.bl.node.exceptions.NodeManagerException;
import com.cydavik.cc.bl.node.security.NodeSecurityManager;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareESX;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareServerAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualCenter;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareESXPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareVirtualCenterPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VirtualAppliancePK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VIWebInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.VirtualizationUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Level;

/**
 * This class is responsible for updating a node interface.
 *
 */
public class UpdateInterfaceCommandExecutor extends AbstractCommandExecutor {

    /**
     * Returns a SuccessCommandResult only after the commit succeeds. Every failure path rolls back
     * and throws, so callers never get a partial result.
     */
    @Override
    public CommandResult executeImpl(final Command command) throws Exception {

	final UpdateInterfaceCommand cmd = (UpdateInterfaceCommand) command;
	final ApplianceManager applianceManager = BeanHelper
		.getApplianceManager();
	final NodeManager nodeManager = BeanHelper.getNodeManager();
	final NodeSecurityManager securityManager = BeanHelper
		.getNodeSecurityManager();
	
	Interface iface = cmd.getIface();
	Port port = cmd.getPort();
	
	Collection<Interface> allInterfaces = new ArrayList<Interface>();
	allInterfaces.add(iface);

	try {
	    // A single interface takes precedence: when both it and a list are set, the else-if below
	    // means the list is ignored.
	    if ((iface == null) && (cmd.getListIfaces() == null)) {
		throw new CommandException(CommandCenterCoreMessages.getString(
			"com.cydavik.cc.bl.command.executor.impl.node.UpdateInterfaceCommandExecutor.EXCEPTION_UNABLE_TO_UPDATE_INTERFACE", //$NON-NLS-1$ 
			new Object[] { cmd.getIface() }));
	    }
	    
	    if(iface != null) {
	    
		ctx.getEJBSessionContext().getUserTransaction().begin();

		if (!securityManager.isUserHavingControlPermissionOnNode(
			ctx.getLoggedUserName(), iface.getNodePK())) {
			throw new PermissionOnNodeDeniedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.node.UpdateInterfaceCommandExecutor.EXCEPTION_PERMISSION_ON_NODE_DENIED_1")); //$NON-NLS-1$
		}

		// The returned interface is discarded, so this call matters only for any exception it
		// throws. Such an exception reaches the rollback below before anything has been written.
		nodeManager.getInterface(null, (InterfacePK) iface.getPrimaryKey());

		// The port is written only when the caller supplied one and also asked for the associated
		// port to be updated.
		if ((port != null) && cmd.isUpdateAssociatedPort()) {
		    // For an out-of-band interface the port name follows the interface name. For example,
		    // interface "eth1" with port "serial" renames the port to "eth1" before it is saved.
		    if ((iface instanceof OutOfBandInterface)
			    && !iface.getInterfaceName().equals(port.getPortName())) {
			// in this case the port is being updated as well
			port.setPortName(iface.getInterfaceName());
		    }

		    // With copy-null enabled, the stored port is first written with its application key
		    // explicitly null. This write must happen before the full port update below.
		    if ((port.getApplicationPK() == null)) {
			// if application pk was null at that point in time, make
			// sure it isn't updated.
			final Port original = applianceManager.getPort(ctx,
				(PortPK) port.getPrimaryKey());
			original.setApplicationPK(null);
			// make sure null values are treated as well!
			original.setCopyNullValues(true);
			applianceManager.updatePort(ctx, original, false, false, false);
		    }
		    // do not update the virtual isEnabled
		    port.setIsEnabled(null);
		    // The incoming port is written with its enabled flag nulled, and the UpdatePortEvent
		    // goes out only after this write.
		    applianceManager.updatePort(getContext(), port, true, true, true);
		    // fire the service
		    sendEvent(new UpdatePortEvent((PortPK) port.getPrimaryKey()));
		}

		// Both catches rethrow unchanged, so these failures still reach the outer catch and its
		// rollback.
		try {
		    nodeManager.updateInterface(ctx, iface);

		    // when the interface is modified the vcenter should be too if
		    // it is a vcenter interface
		    this.updateVirtualAppliance(iface, nodeManager,
			    applianceManager);

		} catch (final InterfaceActiveException ex) {
		    throw ex;
		} catch (final NodeManagerException ex1) {
		    throw ex1;
		}

		// The cache is refreshed after the writes so that the view check below sees the new state.
		// If the update removes the user's view permission, the throw rolls back the whole update.
		securityManager.fireSecurityCacheUpdate();

		if (!securityManager.isUserHavingViewPermissionOnNode(ctx
			.getLoggedUserName(), iface.getNodePK())) {
			throw new PermissionOnNodeDeniedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.node.UpdateInterfaceCommandExecutor.EXCEPTION_PERMISSION_ON_NODE_DENIED_2")); //$NON-NLS-1$
		}

		// fire the service
		sendEvent(new UpdateNodeEvent(iface.getNodePK(),
				nodeManager.getInterfacesForNode(iface.getNodePK())));

	    }else if((cmd.getListIfaces() != null) && (cmd.getListIfaces().size() > 0)){
		ctx.getEJBSessionContext().getUserTransaction().begin();
		
		// Each interface is checked and written in turn. The first failure ends the loop, and the
		// outer catch rolls back every earlier write made in this transaction.
		for(Iterator it = cmd.getListIfaces().iterator(); it.hasNext();){
		    
		    try {
        		    Interface intface = (Interface) it.next();
			    if (!securityManager.isUserHavingControlPermissionOnNode(
				    ctx.getLoggedUserName(), intface.getNodePK())) {
				throw new PermissionOnNodeDeniedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.node.UpdateInterfaceCommandExecutor.EXCEPTION_PERMISSION_ON_NODE_DENIED_1")); //$NON-NLS-1$
			    }
			    nodeManager.updateInterface(ctx, intface);
        
        		    // when the interface is modified the vcenter should be too if
        		    // it is a vcenter interface
        		    this.updateVirtualAppliance(intface, nodeManager, applianceManager);
		    }catch (final InterfaceActiveException ex) {
		        throw ex;
		    } catch (final NodeManagerException ex1) {
		        throw ex1;
		    }
		}
		
		securityManager.fireSecurityCacheUpdate();
		
		// The second pass sends one event per listed entry, so two listed interfaces on one node
		// produce two events, each carrying that node's full interface list.
		for(Iterator it = cmd.getListIfaces().iterator(); it.hasNext();){
		    Interface intface = (Interface) it.next();
		    // fire the service
		    sendEvent(new UpdateNodeEvent(intface.getNodePK(),
                                nodeManager.getInterfacesForNode(intface.getNodePK())));
		}
	    }
	    
	    ctx.getEJBSessionContext().getUserTransaction().commit();
	    if (logger.isEnabledFor(Level.INFO)) {
	    }
		return new SuccessCommandResult();
	} catch (final Exception e) {
	    // The rollback comes before the exception is inspected, so the rethrown exception reports
	    // an already-undone update.
	    ctx.getEJBSessionContext().getUserTransaction().rollback();

	    // The exception is rebuilt with a localized message that names the command's interface;
	    // any other exception is rethrown as it is.
	    if (e instanceof InterfaceNotFoundException) {
		throw new InterfaceNotFoundException(CommandCenterCoreMessages.getString(
			"com.cydavik.cc.bl.appliance.managers.NodeManagerBean.EXCEPTION_UNABLE_TO_UPDATE_INTERFACE_NOT_FOUND", //$NON-NLS-1$
			new String[] { iface.getInterfaceName() }));
	    }

	    throw e;
	}
    }

    /**
     * When the interface is a VI web interface with a non-empty username and password, its service
     * account, username and password are pushed to the VMware appliance linked to the interface's
     * node. The target is found by parsing the node's entity id; in all other cases nothing
     * happens.
     */
    private void updateVirtualAppliance(Interface iface,
	    NodeManager nodeManager, ApplianceManager applianceManager)
	    throws Exception {

	// when the interface is modified the vcenter should be too if it is a
	// vcenter interface
	if (iface instanceof VIWebInterface) {
	    VIWebInterface viWebInterface = (VIWebInterface) iface;
	    if ((viWebInterface.getUsername() != null)
		    && (viWebInterface.getUsername().length() > 0)
		    && (viWebInterface.getPassword() != null)
		    && (viWebInterface.getPassword().length() > 0)) {
	    	
	    	Node node = nodeManager.getNode(ctx, iface.getNodePK());
	    	String entityId = node.getEntityId();
	    	
	    	//parse entityId
	    	Map<String, String> mapTokenizeVirtualNodeEntityId = VirtualizationUtils.tokenizeVirtualNodeEntityId(entityId);
	    	// The device type, held as a class name, selects which appliance receives the
	    	// credentials.
	    	String virtualDeviceType = mapTokenizeVirtualNodeEntityId.get("VIRTUAL_DEVICE_TYPE");
	    		
	    	// Integer.parseInt throws NumberFormatException for a missing key as well as for bad
	    	// text, so an absent or unparseable id stays at -1.
	    	int virtualCenterId = -1;
	    	int esxServerId = -1;
	    		
	    	try{
	    		String id = mapTokenizeVirtualNodeEntityId.get("VMWARE_VIRTUAL_CENTER_ID");	    		
	    		virtualCenterId = Integer.parseInt(id);
	    	}catch(NumberFormatException ex){
	    	}
	    	try{
	    		String id = mapTokenizeVirtualNodeEntityId.get("VMWARE_ESX_ID");
	    		esxServerId = Integer.parseInt(id);
	    	}catch(NumberFormatException ex){
	    	}

	    	VMwareServerAppliance virtualServer = null;
	    	// An ESX host under a virtual center has no appliance of its own here. Its entry
	    	// inside the virtual center is changed and the virtual center is saved. For example,
	    	// virtual center 3 with ESX 7 loads center 3, edits host 7, saves center 3 and sends
	    	// an event for center 3.
	    	if( VMwareESX.class.getName().equals(virtualDeviceType) && virtualCenterId > -1 ){
	    		//parent is a virtual center
	    		VMwareVirtualCenterPK virtualCenterPK = new VMwareVirtualCenterPK(virtualCenterId);
	    		virtualServer = (VMwareVirtualCenter)applianceManager.getAppliance(ctx, virtualCenterPK);
	    		if( virtualServer instanceof VMwareVirtualCenter ){
	    			VMwareVirtualCenter virtualCenter = (VMwareVirtualCenter)virtualServer;
	    			VMwareESX esxServer = virtualCenter.getESXServerByID(esxServerId);
	    			if( esxServer != null ){
	    				//set the user/password & other data in the esx server
	    				esxServer.setSummaryServiceAccountName(viWebInterface.getServiceAccountName());
	    				esxServer.setSummaryUsername(viWebInterface.getUsername());
	    				esxServer.setSummaryPassword(viWebInterface.getPassword());
	    				// update the vcenter
	    				applianceManager.updateAppliance(ctx, virtualServer, false, true);

	    				// fire the service
	    				sendEvent(new UpdateVirtualApplianceEvent(virtualCenterPK));
	    			}
	    		}
	    	}else{
	    		// This branch covers a virtual center node, or an ESX node whose virtual-center id
	    		// is -1, which is then loaded directly by its ESX id. For example, ESX 7 with no
	    		// center loads and saves ESX 7.
	    		VirtualAppliancePK virtualAppliancePK = null;
	    		if( VMwareVirtualCenter.class.getName().equals(virtualDeviceType) && (virtualCenterId > -1) ) {
	    			virtualAppliancePK = new VMwareVirtualCenterPK(virtualCenterId);
	    			virtualServer = (VMwareServerAppliance)applianceManager.getAppliance(ctx, virtualAppliancePK);
	    		}else if( VMwareESX.class.getName().equals(virtualDeviceType) && (esxServerId > -1) ){
	    			virtualAppliancePK = new VMwareESXPK(esxServerId);
	    			virtualServer = (VMwareServerAppliance)applianceManager.getAppliance(ctx, virtualAppliancePK);
	    		}
	    		
	    		// For other device types or missing ids, virtualServer stays null, so nothing is
	    		// saved and no event is sent.
	    		if( virtualServer != null ){
	    			virtualServer.setSummaryServiceAccountName(viWebInterface.getServiceAccountName());
	    			virtualServer.setSummaryUsername(viWebInterface.getUsername());
	    			virtualServer.setSummaryPassword(viWebInterface.getPassword());
	    			applianceManager.updateAppliance(ctx, virtualServer, false, true);
	    			// fire the service
	    			sendEvent(new UpdateVirtualApplianceEvent(virtualAppliancePK));
	    		}
	    	}
	    }
	}
    }
}
