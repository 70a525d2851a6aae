package com.cydavik.cc.bl.appliance.managers;
import com.cydavik.cc.bl.appliance.category.association.AssociationManager;
import com.cydavik.cc.bl.appliance.category.exceptions.ApplianceCategoryException;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnNodeDeniedException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PortNotFoundException;
import com.cydavik.cc.bl.appliance.managers.lock.ApplianceOperationsRegister;
import com.cydavik.cc.bl.appliance.managers.lock.OperationNotAllowedException;
import com.cydavik.cc.bl.appliance.managers.plugins.ApplianceDatabaseHelper;
import com.cydavik.cc.bl.appliance.security.ApplianceSecurityManager;
import com.cydavik.cc.bl.appliance.security.exceptions.ApplianceSecurityException;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.event.objects.appliance.UpdateVirtualApplianceEvent;
import com.cydavik.cc.bl.event.objects.node.UpdateNodeEvent;
import com.cydavik.cc.bl.event.objects.port.DeletePortsEvent;
import com.cydavik.cc.bl.event.objects.port.UpdatePortEvent;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.exceptions.InterfaceActiveException;
import com.cydavik.cc.bl.node.exceptions.InterfaceNotFoundException;
import com.cydavik.cc.bl.node.exceptions.NodeManagerException;
import com.cydavik.cc.bl.node.exceptions.NodeNotFoundException;
import com.cydavik.cc.bl.node.security.exceptions.NodeSecurityException;
import com.cydavik.cc.bl.objects.persistable.appliance.BladeChassis;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareESX;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareServerAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualCenter;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualMachine;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.BladeChassisPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareAppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareESXPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareServerAppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareVirtualCenterPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareVirtualMachinePK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.WebBrowserInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.blade.pk.VirtualBladeChassisPortPK;
import com.cydavik.cc.bl.objects.persistable.port.virtualization.pk.VMKVMPortPK;
import com.cydavik.cc.bl.objects.persistable.port.virtualization.pk.VirtualPowerSupplyPortPK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.StringUtil;
import com.cydavik.cc.bl.util.VirtualizationUtils;
import com.cydavik.cc.bl.virtualization.CCVirtualizationServiceImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.ejb.SessionBean;
import org.apache.log4j.Logger;

public class ApplianceManagerBean implements SessionBean, ApplianceManager  {
    
    private Logger logger;
    
    private ApplianceDatabaseHelper databaseOperations;
    
    public void deleteVirtualPortForNode(final CommandExecutorContext ctx, final Node node) 
        	throws ApplianceManagerException, OperationNotAllowedException, ApplianceSecurityException, PortNotFoundException, Exception
    {
    	
        final ApplianceManager applianceManager = BeanHelper.getApplianceManager();
        final ApplianceSecurityManager  applianceSecurityManager = BeanHelper.getApplianceSecurityManager();
        final ApplianceOperationsRegister lockManager=ApplianceOperationsRegister.getInstance();

    	if (node != null && node.getVirtualNode() && node.getEntityId() != null) 
        {
    		String entityId = node.getEntityId();
            this.logger.info("Deleting virtual port and/or appliance for node: " + node.getName() + ", id: " + 
            					((NodePK) node.getPrimaryKey()).getId() + ", entityId: " + node.getEntityId());
            
            Map<String, String> mapTokenizeVirtualNodeEntityId = VirtualizationUtils.tokenizeVirtualNodeEntityId(entityId);
            String virtualDeviceType = mapTokenizeVirtualNodeEntityId.get("VIRTUAL_DEVICE_TYPE");
        	
            // Only virtual-machine nodes are handled; any other device type leaves the node's
            // ports and appliances untouched and the method returns without effect.
            if (VMwareVirtualMachine.class.getName().equals(virtualDeviceType)) {
            	
            	int virtualCenterId = -1;
		    	int esxServerId = -1;
		    	// Integer rather than int so the later equals() against a port's sub ID compares
		    	// boxed values; a missing or unparsable virtual center or ESX ID simply stays -1.
		    	Integer virtualMachineId = -1;
		    	
		    	try {
		    		String id = mapTokenizeVirtualNodeEntityId.get("VMWARE_VIRTUAL_CENTER_ID");
		    		virtualCenterId = Integer.parseInt(id);
		    	}
		    	catch (NumberFormatException e) {
		    	}

		    	try {
		    		String id = mapTokenizeVirtualNodeEntityId.get("VMWARE_ESX_ID");
		    		esxServerId = Integer.parseInt(id);
		    	}
		    	catch (NumberFormatException e) {
		    	}
		    	
		    	try {
		    		String id = mapTokenizeVirtualNodeEntityId.get("VMWARE_VIRTUAL_MACHINE_ID");
		    		virtualMachineId = Integer.parseInt(id);
		    	}
		    	catch (NumberFormatException e) {
		    		// Without a virtual machine ID there is nothing to match ports against, so the
		    		// whole cleanup is abandoned silently.
		    		return;
		    	}
            	
            	VMwareAppliancePK pk = null;
            	
            	// A virtual center ID takes precedence: when both IDs parse, the virtual center is
            	// loaded and the ESX ID is only used to find the host inside it.
            	if (virtualCenterId > -1) {
            		pk = new VMwareVirtualCenterPK(virtualCenterId);
            	}
            	else if (virtualCenterId == -1 && esxServerId > -1) {
            		pk = new VMwareESXPK(esxServerId);
            	} 
	    					            	
            	if (pk != null) {
	            	// Get the appliance.
	            	VMwareServerAppliance virtualServer = null;
	            	try {   
	            		virtualServer = (VMwareServerAppliance)applianceManager.getAppliance(ctx, pk);
	            	}
	            	catch (Exception ex) {
	            		ex.printStackTrace();
	            	}
	            	
	            	// A failed lookup is printed and swallowed, so an unknown appliance ends the
	            	// cleanup instead of raising an error.
	            	if (virtualServer == null)
	            		return;
	            	
	            	// Remove the virtual machine from its server.
	            	boolean delete = false;
	            	boolean success = false;
	            	
	            	if (virtualServer instanceof VMwareVirtualCenter) {
	            		
	            		VMwareVirtualCenter virtualCenter = ((VMwareVirtualCenter)virtualServer);
	            		VMwareESX esxServer = virtualCenter.getESXServerByID(esxServerId);

	            		if (esxServer != null) {
	            			
	            			success = esxServer.removeVirtualMachineByID(virtualMachineId);
	            			
	            			// The ESX host is dropped from the center only when the removal
	            			// succeeded, it has no machines left and it was never configured by
	            			// hand.
	            			if (success && esxServer.getVirtualMachinesListEmpty() && !esxServer.getConfigured()) {
	            				virtualCenter.removeESXServerByID(esxServerId);
	            			}
		            		
	            			// This check runs even when the removal failed, so an already empty,
	            			// unconfigured center is still deleted.
	            			if (virtualCenter.getEsxServersListEmpty() && !virtualCenter.getConfigured()) {
	            				delete = true;
	            			}
	            		}
	            	}
	            	else if (virtualServer instanceof VMwareESX) {
	            		
	            		VMwareESX esxServer = ((VMwareESX)virtualServer);
            			success = esxServer.removeVirtualMachineByID(virtualMachineId);

	            		// Unlike the virtual center branch, this does not depend on success; an
	            		// empty, unconfigured standalone ESX is deleted either way.
	            		if (esxServer.getVirtualMachinesListEmpty() && !esxServer.getConfigured()) {
	            			delete = true;
	            		}
	            	}

	            	// If the server is empty and not configured, delete the appliance. Otherwise update it.
	            	if (delete) {
	            		
	            		// The delete is registered before it starts and completed in the finally
	            		// block, so the operation is released even if the delete or the
	            		// notification throws.
	            		lockManager.registerApplianceOperation(pk, ApplianceOperationsRegister.OPERATION_DELETE);
						try {
							this.logger.info("About to delete virtual appliance with id: " + 
									((VMwareServerAppliancePK)pk).getId());
							applianceManager.deleteAppliance(ctx, pk, false);
							// The security cache is refreshed before the virtualization service is
							// told, so it no longer lists the deleted appliance when listeners
							// react.
							applianceSecurityManager.fireAppliaceSecurityCacheUpdate();
							( (CCVirtualizationServiceImpl) BeanHelper.getVirtualizationService()).applianceDeleted
							( (VMwareServerAppliancePK)pk );
							this.logger.info("Deleted virtual appliance with id: " + 
									((VMwareServerAppliancePK)pk).getId());
						}
						finally {
							lockManager.completeApplianceOperation(pk, ApplianceOperationsRegister.OPERATION_DELETE);
						}
	            	}
	            	else {
	            		this.logger.info("About to update virtual appliance with id: " + 
	            				((VMwareServerAppliancePK)pk).getId());
	            		// The appliance is saved with the machine removed before its ports are
	            		// looked up and deleted below.
	            		applianceManager.updateAppliance(ctx, virtualServer, false, false);
                        sendEvent(new UpdateVirtualApplianceEvent(pk));
	            		this.logger.info("Updated virtual appliance with id: " + 
	            				((VMwareServerAppliancePK)pk).getId());
	            		
	            		// Delete the KVM and power ports of the virtual machine.
	            		VMKVMPortPK vmKVMPortPK;
	            		
	            		// All ports of the appliance are scanned; only KVM and power ports whose
	            		// sub ID equals the virtual machine ID belong to the removed machine.
	            		Collection appliancePortPKs = applianceManager.getAppliancePortPks((AppliancePK) virtualServer.getPrimaryKey());
	           		 	List deletedPortPKs = new ArrayList();
					   		List deletedPortNames = new ArrayList();
	            		Iterator iterator = appliancePortPKs.iterator();
	            		while (iterator.hasNext()) {
	            			PortPK portPK = (PortPK)iterator.next();
	            			if (portPK instanceof VMKVMPortPK) {
	            				// The port is loaded again so that its stored primary key and name
	            				// are used for the delete and for the event.
	            				Port port = (applianceManager.getPort(ctx, portPK, false));
	            				vmKVMPortPK = (VMKVMPortPK) port.getPrimaryKey();
	            				if (virtualMachineId.equals(vmKVMPortPK.getSubID())) {
						   			  this.logger.info("About to delete virtual kvm port with id: " + 
						   					vmKVMPortPK.getId());
				                      // Ports are removed through the database helper directly,
				                      // and each one is collected so that a single event covers
				                      // all of them.
				                      BeanHelper.getApplianceDatabaseHelper().deletePort(vmKVMPortPK);
						   			  this.logger.info("Deleted virtual kvm port with id: " + 
						   			  	vmKVMPortPK.getId());
					                  deletedPortPKs.add( vmKVMPortPK );
					                  deletedPortNames.add( (port.getPortName()) );
	            				}
	            			} else if (portPK instanceof VirtualPowerSupplyPortPK) {
	            				Port port = (applianceManager.getPort(ctx, portPK, false));
	            				VirtualPowerSupplyPortPK virtualPowerSupplyPortPK = (VirtualPowerSupplyPortPK) port.getPrimaryKey();
	            				if (virtualMachineId.equals(virtualPowerSupplyPortPK.getSubID())) {
	            					this.logger.info("About to delete virtual power port with id: " + 
	            							virtualPowerSupplyPortPK.getId());
	            					BeanHelper.getApplianceDatabaseHelper().deletePort(virtualPowerSupplyPortPK);
	            					this.logger.info("Deleted virtual power port with id: " + 
	            							virtualPowerSupplyPortPK.getId());
	            					deletedPortPKs.add( virtualPowerSupplyPortPK );
	            					deletedPortNames.add( (port.getPortName()) );
	            				}
	            			}
	            		}
						// The event and the cache refresh happen only when at least one port was
						// removed.
						if ( deletedPortPKs.size() > 0 ) {
							this.sendEvent(new DeletePortsEvent( deletedPortPKs, deletedPortNames, true ));
							try {
								applianceSecurityManager.fireAppliaceSecurityCacheUpdate();
							} catch (ApplianceSecurityException e) {
								throw new ApplianceManagerException(e);
							}
						}
	            	}
            	}
            }
        }
    }
    
    
    /**
     * Moves a KVM port to the given virtual machine by giving it a new key with the machine's sub
     * ID and object ID. Any other port type is left unchanged and null is returned.
     */
    public PortPK updateVirtualPort(CommandExecutorContext ctx, PortPK portPK, 
            VMwareVirtualMachine vm) throws ApplianceManagerException {
        try {
                   
           // Update the VM port.
            Port port = null;
            PortPK oldPortPK = null;
            PortPK newPortPK = null;
            if (portPK instanceof VMKVMPortPK) {
                oldPortPK = (VMKVMPortPK) portPK;
                // A new key object keeps the same port ID but gets the new sub ID, while oldPortPK
                // still names the row as it was stored.
                newPortPK = new VMKVMPortPK( oldPortPK.getId() );
                port = this.getPort(ctx, oldPortPK);
                ((VMKVMPortPK)newPortPK).setSubID(((VMwareVirtualMachinePK)vm.getPrimaryKey()).getSubID());
                port.setPrimaryKey(newPortPK);
                port.setCydavikPortId(((VMwareVirtualMachine)vm).getObjectID());
            }
            if (port != null) {
                BeanHelper.getApplianceDatabaseHelper().
                    updatePort((PortPK) port.getPrimaryKey(), port);
                // The event carries the old key, so listeners are told about the port under the
                // key they already know.
                sendEvent(new UpdatePortEvent(oldPortPK));
            }
            return newPortPK;
        }
        catch (ApplianceManagerException ex) {
            // Rethrown unchanged so the caller does not get a manager exception wrapped inside
            // another one.
            throw ex;
        }
        catch (Exception ex) {
            throw new ApplianceManagerException(ex);
        }
    }

    /**
     * Adjusts the category associated with the blade chassis ports, mapping old names to new names.
     */
    public void updateBladeChassisCategory(CommandExecutorContext ctx, Map oldNameToNewName) throws ApplianceManagerException{
        try{
        	final AssociationManager associationManager = BeanHelper.getAssociationManager();
        	associationManager.updateBladeChassisCategory(ctx, oldNameToNewName);
        }catch(ApplianceCategoryException e){
            throw new ApplianceManagerException(e);
        }
    }
    
                                            
    /**
     * Refreshes the nodes and admin interfaces of new, deleted and updated blade chassis.
     * Blade chassis have a special kind of node interface associated
     * with them and they also have a node entity associated with them.
     */
    public void refreshBladeChassisInterfaces(CommandExecutorContext ctx, Collection newBladeChassis, 
            Collection deletedBladeChassis, Collection updatedBladeChassis)  throws ApplianceManagerException {
        NodeManager nodeManager = BeanHelper.getNodeManager();
        Port port = null;
        BladeChassis chassis = null;
        BladeChassisPK chassisPK = null;
        Node node = null;
        Interface iface = null;
        WebBrowserInterface adminInterface = null;
        Collection interfaces = null;
        Iterator it = null;

	// The node security cache is refreshed once at the end, and only if any of the three
	// collections was non-empty.
	boolean securityCacheUpdate = false;

        if(newBladeChassis != null){
        	if( newBladeChassis.size() > 0 ) {
        		securityCacheUpdate = true;
        	}
            it = newBladeChassis.iterator();
            while(it.hasNext()){
                chassis = (BladeChassis)it.next();
                port = getPort(ctx, chassis.getConnectedTo());
                // Disabled ports get no node. The true flag is passed for new chassis, the same
                // value the update path uses when no node exists yet.
                if(port.getIsEnabled()) {
                    nodeManager.assignPortToNode(port, port.getPortName(), true);
                }
            }
        }
        if(deletedBladeChassis != null){
        	if( deletedBladeChassis.size() > 0 ) {
        		securityCacheUpdate = true;
        	}
            it = deletedBladeChassis.iterator();
            while(it.hasNext()){
                chassis = (BladeChassis)it.next();
                // A chassis on a virtual port owns that port, so its admin interface and the port
                // itself are removed. A chassis on a real port keeps its port, which is reassigned
                // to a node instead.
                if ( chassis.getConnectedTo() instanceof VirtualBladeChassisPortPK ) {
                	Node bcNode = null;
                	adminInterface = null;
                	try {
                		// The node is looked up by the chassis appliance ID in text form; a lookup
                		// failure is only logged, and the port is still deleted below.
                		bcNode = nodeManager.getNodeByEntityID( ((AppliancePK) chassis.getPrimaryKey()).getId().toString() );
                	}catch(NodeManagerException e){
                		this.logger.error( e );
                	}
                	if ( bcNode != null ) {
                		interfaces = nodeManager.getInterfacesForNode( (NodePK) bcNode.getPrimaryKey() );
                		Iterator interfaceIt = interfaces.iterator();
                		while( interfaceIt.hasNext() ) {
                			iface = (Interface)interfaceIt.next();
                			if (iface instanceof WebBrowserInterface){
                				if ( ((WebBrowserInterface)iface).isBladeChassisAdminInterface() ) {
                					adminInterface = (WebBrowserInterface)iface;
                					break;
                				}
                			}
                		}	
                	}
                	if(adminInterface != null){
                		try {
                			// Errors from deleting the interface are logged and skipped, so
                			// deleting the port and sending the event still go ahead.
                			nodeManager.deleteInterface( ctx, (InterfacePK) adminInterface.getPrimaryKey(), true, false );
                		} catch (InterfaceNotFoundException e){
                			this.logger.warn(e.getMessage(), e);
                		} catch (PermissionOnNodeDeniedException e) {
                			this.logger.warn(e.getMessage(), e);
                		} catch (NodeNotFoundException e) {
                			this.logger.warn(e.getMessage(), e);
                		}
                	}

                	// The port is read before the delete so its key and name can still go into the
                	// event.
                	port = getPort(ctx, chassis.getConnectedTo());
                	Collection portPKs = new ArrayList();
                	portPKs.add(port.getPrimaryKey());
                	Collection portNames = new ArrayList();
                	portNames.add(port.getPortName());
                	databaseOperations.deletePort(chassis.getConnectedTo());
                	this.sendEvent(new DeletePortsEvent(portPKs, portNames, true));
                } else {
                	port = getPort(ctx, chassis.getConnectedTo());
            		if( port.getIsEnabled() ) {
            			nodeManager.assignPortToNode(port, port.getPortName(), true);
            		}
                }
            }
        }
        if(updatedBladeChassis != null){
        	if( updatedBladeChassis.size() > 0 ) {
        		securityCacheUpdate = true;
        	}
            it = updatedBladeChassis.iterator();
            while(it.hasNext()){
                chassis = (BladeChassis)it.next();
                chassisPK = (BladeChassisPK)chassis.getPrimaryKey();
                node = null;
                adminInterface = null;
                try {
                    node = nodeManager.getNodeByEntityID(chassisPK.getId().toString());
                } catch (NodeManagerException e) {
                	this.logger.warn(e.getMessage(), e);
                	// If the node cannot be looked up, this chassis is skipped and the rest are
                	// still processed.
                	continue;
                }
                if (node != null) {
                	interfaces = nodeManager.getInterfacesForNode( (NodePK) node.getPrimaryKey() );
                	Iterator interfaceIt = interfaces.iterator();
                	while( interfaceIt.hasNext() ) {
                		iface = (Interface)interfaceIt.next();
                		if (iface instanceof WebBrowserInterface){
                			if(((WebBrowserInterface)iface).isBladeChassisAdminInterface()){
                				adminInterface = (WebBrowserInterface)iface;
                				break;
                			}
                		}
                	}	
                }

                // If the chassis is updated with an empty admin URL, delete the interface.
                if(chassis.getAdminModuleHostname() == null || chassis.getAdminModuleHostname().equals("")){ 
                	if(adminInterface != null){
                		try {
                			nodeManager.deleteInterface( ctx, (InterfacePK) adminInterface.getPrimaryKey(), true, false );
                		} catch (InterfaceNotFoundException e){
                			this.logger.warn(e.getMessage(), e);
                		} catch (PermissionOnNodeDeniedException e) {
                			this.logger.warn(e.getMessage(), e);
                		} catch (NodeNotFoundException e) {
                			this.logger.warn(e.getMessage(), e);
                		}
                	}
                }
                else{
                	// When the node or its admin interface is missing, assigning the port rebuilds
                	// them. A new node is created only when none exists.
                	if(node == null || adminInterface == null){
                		port = getPort(ctx, chassis.getConnectedTo());
                		if(port.getIsEnabled()) {
                			nodeManager.assignPortToNode(port, port.getPortName(), node == null);
                		}
                	}
                	else{
                		boolean updateAdminInterface = false;
                		// update
                		String addressWithProtocol = chassis.getAdminModuleHostname();
                		if(chassis.getAdminModuleHostname().indexOf("http") == -1){
                			addressWithProtocol = "http://"+chassis.getAdminModuleHostname();
                		}
                		Integer tcpPort = new Integer(80);
                		if(addressWithProtocol.startsWith("https")){
                			tcpPort = new Integer(443);
                		}
                		// Each field is written only when it differs, so the interface is saved
                		// and an event sent only when something really changed.
                		if( ! StringUtil.isSameString(addressWithProtocol, adminInterface.getHostAddress())){
                			adminInterface.setHostAddress(addressWithProtocol);
                			updateAdminInterface = true;
                		}
                		if( ! StringUtil.isSameString(chassis.getUsername(), adminInterface.getUsername())){
                			adminInterface.setUsername(chassis.getUsername());
                			updateAdminInterface = true;
                		}
                		if( ! tcpPort.equals(adminInterface.getTcpPort()) ){
                			adminInterface.setTcpPort(tcpPort);
                			updateAdminInterface = true;
                		}
                		if( ! StringUtil.isSameString(chassis.getUsernameField(), adminInterface.getUsernameField())){
                			adminInterface.setUsernameField(chassis.getUsernameField());
                			updateAdminInterface = true;
                		}
                		if( ! StringUtil.isSameString(chassis.getPassword(), adminInterface.getPassword())){
                			adminInterface.setPassword(chassis.getPassword());
                			updateAdminInterface = true;
                		}
                		if( ! StringUtil.isSameString(chassis.getPasswordField(), adminInterface.getPasswordField())){
                			adminInterface.setPasswordField(chassis.getPasswordField());
                			updateAdminInterface = true;
                		}

                		if(updateAdminInterface){
                			try {
                				nodeManager.updateInterface(ctx, adminInterface);
                                // The event sends the node's full interface list as it stands
                                // after the update.
                                sendEvent(new UpdateNodeEvent(
                                    adminInterface.getNodePK(), nodeManager.getInterfacesForNode(adminInterface.getNodePK())));
                			} catch (InterfaceNotFoundException e){
                				this.logger.warn(e.getMessage(), e);
                			} catch (InterfaceActiveException e){
                				this.logger.warn(e.getMessage(), e);
                			}
                		}
                	}
                }
            }
        }

	if( securityCacheUpdate ) {
    	// Resync the security cache
        try {
			BeanHelper.getNodeSecurityManager().fireSecurityCacheUpdate();
		} catch (NodeSecurityException e) {
			throw new ApplianceManagerException(e);
		}
	}
   }
    
    /**
     * Deletes a file, or a directory and everything under it, depth first. It stops at the first
     * entry that cannot be deleted and returns false, so some contents may already be gone.
     */
    public static boolean deleteDir(final File dir) {
    	if (dir.isDirectory()) {
    		final String[] children = dir.list();
    		// list() returns null when the directory cannot be read
    		if (children != null) {
    			for (int i=0; i<children.length; i++) {
    				final boolean success = deleteDir(new File(dir, children[i]));
    				if (!success) {
    					return false;
    				}
    			}
    		}
    	}
    	// A directory can only be deleted once it is empty, so this runs after its children are
    	// removed; a path that does not exist returns false.
    	return dir.delete();
    }
    
}
