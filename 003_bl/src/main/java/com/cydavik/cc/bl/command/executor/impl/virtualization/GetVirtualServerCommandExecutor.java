/*
 * Synchronizes a stored VMware server (a virtual center or a standalone ESX host) with the
 * virtualization service, then brings the stored appliance tree and its virtual nodes into line
 * with the result. executeImpl loads the stored server, runs synchronizeVirtualServer inside a
 * one-hour user transaction, and returns the selected server with the configured interface types
 * of its virtual machines. synchronizeVirtualServer edits and saves a copy of the root server: it
 * drops missing ESX hosts and VMs and detects VMs that moved between hosts of a center. It then
 * adds nodes for new hosts, re-keys nodes of moved VMs and deletes nodes of missing appliances,
 * applying the same removals to the root object.
 */
package com.cydavik.cc.bl.command.executor.impl.virtualization;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnNodeDeniedException;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.virtualization.GetVirtualServerCommand;
import com.cydavik.cc.bl.command.objects.impl.virtualization.result.GetVirtualServerCommandResult;
import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.connection.objects.CCConnectionSelectorNodePK;
import com.cydavik.cc.bl.event.objects.appliance.UpdateVirtualApplianceEvent;
import com.cydavik.cc.bl.event.objects.node.AddNodeEvent;
import com.cydavik.cc.bl.event.objects.node.DeleteNodeEvent;
import com.cydavik.cc.bl.event.objects.node.UpdateNodeEvent;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.security.NodeSecurityManager;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareESX;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareServerAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualCenter;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualMachine;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareAppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareESXPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareServerAppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareVirtualMachinePK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InterfaceType;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VIWebInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VMKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VMPowerInterface;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.VirtualizationUtils;
import com.cydavik.cc.bl.virtualization.interfaces.VirtualizationService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Executor for GetVirtualServerCommand; it uses the context, loggers and sendEvent it inherits
 * from AbstractCommandExecutor.
 */
public class GetVirtualServerCommandExecutor extends AbstractCommandExecutor {

    private static final long serialVersionUID = 0;

    /**
     * Failures during synchronization are rolled back and logged rather than thrown, so a result
     * is still built from the in-memory tree afterwards; only a wrong appliance type or a failure
     * before or after the transaction reaches the caller.
     */
    @Override
    public CommandResult executeImpl(final Command command) throws Exception {

        final GetVirtualServerCommand cmd = (GetVirtualServerCommand) command;
        final VirtualServerCommandExecutorHelper virtualServerCommandExecutorHelper = 
            new VirtualServerCommandExecutorHelper(this.ctx, this.logger);
        
        // Any appliance that is not a VMwareServerAppliance is rejected before any manager is
        // looked up, so the casts of the appliance and its key below cannot fail on type.
        if (!(cmd.getAppliance() instanceof VMwareServerAppliance)) {
            throw new ApplianceManagerException(CommandCenterCoreMessages
                    .getString("com.cydavik.cc.bl.command.executor.impl.appliance.GetVMWareSystemCommandExecutor.EXCEPTION_WRONG_APPLIANCE_TYPE"));
        }

        final ApplianceManager applianceManager = BeanHelper.getApplianceManager();
        final NodeManager nodeManager = BeanHelper.getNodeManager();
        final NodeSecurityManager securityManager = BeanHelper.getNodeSecurityManager();
        final ConnectionManager connectionManager = BeanHelper.getConnectionManager();
        final VirtualizationService virtualizationService = BeanHelper.getVirtualizationService();
        Map vmToConfiguredInterfaceTypesMap = null;

        final VMwareServerAppliance appliance = (VMwareServerAppliance) cmd.getAppliance();
        final VMwareServerAppliancePK pk = (VMwareServerAppliancePK) appliance.getPrimaryKey();
        VMwareServerAppliance server = null;
        VMwareServerAppliance rootServer = null;
        String serverName = null;
        
        // The command's appliance only supplies the key; the stored appliance is loaded and used
        // from here on.
        server = (VMwareServerAppliance) applianceManager.getAppliance(this.ctx, pk, false);
        rootServer = server;
        
        // An ESX key that loads a virtual center means one host of that center was selected: the
        // center stays the root and the selected server becomes its host with the key's sub ID.
        // The casts through Object keep the compiler from rejecting the test on static types.
        if((Object) pk instanceof VMwareESXPK && server instanceof VMwareVirtualCenter) {
            server = ((VMwareVirtualCenter)rootServer).getESXServerByID(((VMwareESXPK)(Object)pk).getSubID());
        }
        
        // The name is taken from the selected server, so a host selected inside a center is
        // reported under the host's name in the audit messages.
        serverName = server.getName();
        
        final ArrayList<VMwareServerAppliancePK> virtualServersPKs = new ArrayList<VMwareServerAppliancePK>();
        virtualServersPKs.add(pk);
        
        List vms = null;
        if(rootServer instanceof VMwareVirtualCenter) {
            vms = ((VMwareVirtualCenter)rootServer).getAllVirtualMachines();
        } else if (rootServer instanceof VMwareESX) {
            vms = ((VMwareESX)rootServer).getVirtualMachinesList();
        }
        
        try {
            
            this.auditTrailLogger.info(MessageCode.SYNCHRONIZATION_STARTED_FOR_VIRTUAL_SERVER, new String[]{serverName});

            // The one-hour timeout is set before begin() because a UserTransaction timeout applies
            // only to transactions started after it is set.
            this.ctx.getEJBSessionContext().getUserTransaction().setTransactionTimeout(3600);
            this.ctx.getEJBSessionContext().getUserTransaction().begin();
            

            synchronizeVirtualServer(server, rootServer, virtualServersPKs, 
                    applianceManager, 
                    nodeManager,
                    securityManager,
                    connectionManager,
                    virtualizationService,
                    virtualServerCommandExecutorHelper); 
            // Commit happens only after the whole synchronization, so nodes and appliances are
            // written together or not at all.
            this.ctx.getEJBSessionContext().getUserTransaction().commit();
            this.auditTrailLogger.info(MessageCode.SYNCHRONIZATION_COMPLETE_FOR_VIRTUAL_SERVER, new String[]{serverName});
        }
        catch(final Exception e) {
            e.printStackTrace();
            // Rollback errors are ignored so that the failure is still written to the audit trail
            // and the log.
            try {
                this.ctx.getEJBSessionContext().getUserTransaction().rollback();
            } 
            catch(final Exception err) {}
            this.auditTrailLogger.info(MessageCode.SYNCHRONIZATION_FAILED_FOR_VIRTUAL_SERVER, new String[] {serverName });
            this.logger.error(e);
        }
        
        if(server instanceof VMwareVirtualCenter) {
            vms = ((VMwareVirtualCenter)server).getAllVirtualMachines();
        } else if (server instanceof VMwareESX) {
            vms = ((VMwareESX)server).getVirtualMachinesList();
        }
        

        //Make sure we see the newly added VM's of this server.
        if(rootServer instanceof VMwareVirtualCenter) {
            vms = ((VMwareVirtualCenter)rootServer).getAllVirtualMachines();
        } else if (rootServer instanceof VMwareESX) {
            vms = ((VMwareESX)rootServer).getVirtualMachinesList();
        }
        
        // The VM list comes from the root, so when one host of a center was selected the map still
        // covers every VM of the center.
        vmToConfiguredInterfaceTypesMap = nodeManager.getConfiguredInterfaceTypesForVirtualMachines(this.ctx, vms);
        
        // The result carries the selected server, which is the ESX host rather than the center
        // when an ESX key was given.
        return new GetVirtualServerCommandResult(server, vmToConfiguredInterfaceTypesMap);
    }

    /**
     * Must run inside a transaction; only VMwareVirtualCenter and VMwareESX roots are handled.
     * Edits go to a saved copy, while rootServer receives the same removals and new VM keys so the
     * caller's tree matches what was stored. A permission denial or any other error is rethrown
     * after printing.
     */
    public void synchronizeVirtualServer(final VMwareServerAppliance selectedServer, 
            final VMwareServerAppliance rootServer, 
            final Collection selectedServersPKs, 
            final ApplianceManager applianceManager,
            final NodeManager nodeManager, 
            final NodeSecurityManager securityManager, 
            final ConnectionManager connectionManager,
            final VirtualizationService virtualizationService,
            final VirtualServerCommandExecutorHelper virtualServerCommandExecutorHelper) throws Exception {
        
        // This key decides which hosts of a center are scanned for moved VMs.
        final VMwareServerAppliancePK selectedServerPK = (VMwareServerAppliancePK) selectedServer.getPrimaryKey();  
        
        final Date now = new Date();
        // Keys of moved VMs as they were under their old host; these copies are removed so the
        // moves are not stored twice.
        final Collection oldMovedVMPKs = new ArrayList();
        // The same moved VMs as found under their new host, matched by object ID; these copies are
        // kept and saved.
        final Collection newMovedVMs = new ArrayList();
        // Existing nodes of moved VMs, keyed by VM object ID, captured while the old key can still
        // find them.
        final Map vmOIDToNode = new HashMap();
        // Hosts found as new parents of moved VMs but not yet stored; they get a node after the
        // save.
        final Collection newESXes = new ArrayList();
        // Keys of missing VMs and hosts whose nodes are deleted after the save.
        final Collection deletedVMandESXPKs = new ArrayList();
        // The returned list holds the hosts and VMs the service reports as missing; it is checked
        // with contains, so appliance equality decides the matches.
        List missingDevices = virtualizationService.synchronize(rootServer, true);
        List vms = null;
        
        if(rootServer instanceof VMwareVirtualCenter) {
            vms = ((VMwareVirtualCenter)rootServer).getAllVirtualMachines();
        } else if (rootServer instanceof VMwareESX) {
            vms = ((VMwareESX)rootServer).getVirtualMachinesList();
        }
        
        // The copy is what gets saved; it starts with the values of rootServer and is then trimmed
        // below.
        VMwareServerAppliance vServer = null;
        if(rootServer instanceof VMwareVirtualCenter) {
            vServer = new VMwareVirtualCenter();
            ((VMwareVirtualCenter)vServer).copyValuesFrom((VMwareVirtualCenter)rootServer, true);
        } else if (rootServer instanceof VMwareESX) {
            vServer = new VMwareESX();
            ((VMwareESX)vServer).copyValuesFrom((VMwareESX)rootServer, true);
        }

        try {
            //Update the cloned instance
            if(vServer instanceof VMwareVirtualCenter) {
                final VMwareVirtualCenter vc = (VMwareVirtualCenter)vServer;
                
                if(vServer == selectedServer) {
                	selectedServer.setLastSynchronizationDate(now);
                }
                
                // Hosts of the copy; both loops below walk this list, so removals are collected
                // first and applied after iteration.
                final List esxes = vc.getEsxServersList();
                final List deletedEsxes = new ArrayList();
                VMwareESX esx = null;
                VMwareVirtualMachine vm = null;
                VMwareESX newESX = null;
                Node vmNode = null;
                
                for (final Iterator esxIt = esxes.iterator(); esxIt.hasNext();) {
                    esx = (VMwareESX) esxIt.next();
                    
                    // A missing host is queued for node deletion and removal, but its VMs are
                    // still scanned below when it qualifies.
                    if(missingDevices.contains(esx)) {
                        deletedVMandESXPKs.add(esx.getPrimaryKey());
                        deletedEsxes.add(esx);
                    }
                    
                    // Hosts without a key are skipped here. A keyed host is scanned when it is the
                    // selected one, or for every host when the whole center was selected.
                    if (esx.getPrimaryKey() != null &&
                            (selectedServerPK.equals(esx.getPrimaryKey()) || rootServer == selectedServer)) {
                        final List deletedVMs = new ArrayList();
                        
                        //We keep the date the reflect the root discovered server only.
                        esx.setLastSynchronizationDate(now);
                        
                        //Delete any VM that was moved in a different ESX server.
                        for (final Iterator vmIt = esx.getVirtualMachinesList().iterator(); vmIt.hasNext();) {
                            vm = (VMwareVirtualMachine) vmIt.next();
                            
                            if (vm.getPrimaryKey() != null) {
                                // Move the VM to the new parent ESX (if not null)
                                newESX = vc.getNewESXParentByVirtualMachine(vm, ((VMwareESXPK) esx.getPrimaryKey()).getSubID());
                                if (newESX == null) {
                                    
                                    if(missingDevices.contains(vm)) {
                                        deletedVMandESXPKs.add(vm.getPrimaryKey());
                                        deletedVMs.add(vm);
                                    }
                                    continue;
                                }

                                // Keeping the keyless parent here stops the second loop from
                                // dropping it as an unknown host.
                                if (newESX.getPrimaryKey() == null) {
                                    // New ESX server created (not yet in the DB)
                                    newESXes.add(newESX);
                                }
                                
                                // Generate an Audit trail message for the VM that
                                // moved 
                                vmNode = this.getNodeForVirtualAppliance(
                                        (VMwareAppliancePK) vm.getPrimaryKey(),
                                        nodeManager);
                                // A VM with no node is still moved in the tree;
                                // updateVirtualMachine then does nothing for it.
                                if(vmNode != null) {
                                    vmOIDToNode.put(vm.getObjectID(), vmNode);
                                }
                                
                                // Both copies are recorded: the old one for removal, the new one
                                // for saving and re-keying its node.
                                oldMovedVMPKs.add(vm.getPrimaryKey());
                                deletedVMs.add(vm);

                                final VMwareVirtualMachine movedVM = newESX.getVirtualMachineByOID(vm.getObjectID());
                                newMovedVMs.add(movedVM);
                            }
                        }
                        // Remove the ESX vm's to be deleted.
                        final VMwareESX rEsx = ((VMwareVirtualCenter) rootServer).getESXServer( esx);
                        rEsx.removeVirtualMachines( deletedVMs);
                        
                    }
                }

                // Hosts are collected and removed after the loop so the list is not changed while
                // it is iterated.
                final List esxesToRemove = new ArrayList();
                
                // Delete empty server without primary key.
                // Only add the vm's to be deleted.
                for (final Iterator esxIt = esxes.iterator(); esxIt.hasNext();) {
                    esx = (VMwareESX) esxIt.next();
                    
                    final List vmsToRemove = new ArrayList() ;

                    if (esx.getPrimaryKey() == null && !newESXes.contains(esx)) {
                        // ESX servers without a primary key that were not newly
                        // discovered are dropped from this virtual center.
                        esxesToRemove.add(esx);
                        continue;
                    }

                    for (final Iterator vmIt = esx.getVirtualMachinesList().iterator(); vmIt.hasNext();) {
                        vm = (VMwareVirtualMachine) vmIt.next();
                        
                        // Keyless VMs are dropped unless they are moved-VM copies recorded above,
                        // so a moved VM is stored once under its new host.
                        if (vm.getPrimaryKey() == null) {
                            if(!newMovedVMs.contains(vm))
                                vmsToRemove.add(vm);
                            continue;
                        }
                        
                        // Keyed VMs are dropped when they are missing or are the old copy of a
                        // moved VM.
                        if( deletedVMandESXPKs.contains(vm.getPrimaryKey()) || 
                            oldMovedVMPKs.contains(vm.getPrimaryKey())) {
                            vmsToRemove.add(vm);
                        }
                    }
                    esx.removeVirtualMachines(vmsToRemove);
                }
                vc.removeESXServers(esxesToRemove);
                // Missing ESX servers leave the stored tree too, not only the result; their nodes are
                // deleted below.
                vc.removeESXServers(deletedEsxes);
                ((VMwareVirtualCenter) rootServer).removeESXServers( deletedEsxes);
            } else if(vServer instanceof VMwareESX) {
                // A standalone host has no move detection: every missing device is queued for node
                // deletion.
                final VMwareESX esx = (VMwareESX)vServer;
                VMwareVirtualMachine vm = null;
                VMwareAppliance vAppliance = null;
                final List vmsToRemove = new ArrayList();
                final List deletedVMs = new ArrayList();

                
                for(final Iterator missingIt = missingDevices.iterator(); missingIt.hasNext(); ) {
                    vAppliance = (VMwareAppliance) missingIt.next();
                    deletedVMandESXPKs.add(vAppliance.getPrimaryKey());
                }
                
                for (final Iterator vmIt = esx.getVirtualMachinesList().iterator(); vmIt.hasNext();) {
                    vm = (VMwareVirtualMachine) vmIt.next();
                    
                    // The saved copy loses missing and keyless VMs, while the root object loses
                    // only the missing ones.
                    if(missingDevices.contains(vm) || vm.getPrimaryKey() == null) {
                        vmsToRemove.add(vm);
                    }
                    
                    if(missingDevices.contains(vm)) {
                        deletedVMs.add(vm);
                    }
                }
                
                esx.removeVirtualMachines(vmsToRemove);
                ((VMwareESX)rootServer).removeVirtualMachines(deletedVMs);
            }
            
            // Add or update all the ESX servers to the DB
            applianceManager.updateAppliance(this.ctx, vServer, false, false);
            // The key is read from the copy after it has been saved.
            this.sendEvent(new UpdateVirtualApplianceEvent((AppliancePK) vServer.getPrimaryKey()));
                       
            // Add a virtual node with a WebServer interface for all new ESX
            // servers
            VMwareESX esx = null;
            NodePK nodePK = null;
            Interface viWebInterface = null;
            ArrayList interfaceList = null;
            // Looked up once and reused for every new host.
            final InterfaceType viWebInterfaceType = nodeManager.getInterfaceTypeByInterfaceClass(VIWebInterface.class.getName());
            
            for (final Iterator esxIt = newESXes.iterator(); esxIt.hasNext();) {
                esx = (VMwareESX)esxIt.next();
                // Each new host gets a virtual node and a web interface bound to the saved copy,
                // and one AddNodeEvent carrying just that interface.
                nodePK = virtualServerCommandExecutorHelper.addOrUpdateVirtualNode(esx, nodeManager);
                viWebInterface = virtualServerCommandExecutorHelper.addOrUpdateVIWebInterface(esx, vServer, nodePK, viWebInterfaceType, nodeManager);
                interfaceList = new ArrayList();
                interfaceList.add(viWebInterface);
                this.sendEvent(new AddNodeEvent(nodePK, interfaceList));
            }
  
            
            VMwareVirtualMachine virtualMachine = null;
            Node node = null;
            Integer esxId = null;
            VMwareESX parentEsx = null;

            // Update all the Virtual Machine
            for (final Iterator vmIt = newMovedVMs.iterator(); vmIt.hasNext();) {
                virtualMachine = (VMwareVirtualMachine) vmIt.next();
                node = (Node) vmOIDToNode.get(virtualMachine.getObjectID());
                // The VM's key, read after the save, names its new parent host; that host is read
                // from the copy for the audit message.
                esxId = ((VMwareVirtualMachinePK)(virtualMachine.getPrimaryKey())).getEsxID();

                parentEsx = ((VMwareVirtualCenter)vServer).getESXServerByID(esxId);
                updateVirtualMachine(virtualMachine, parentEsx, node, nodeManager, applianceManager, securityManager, connectionManager);
            
                // The root's copy of the moved VM gets the same key, so later lookups in the
                // caller's tree use the stored key.
                parentEsx = ((VMwareVirtualCenter)rootServer).getESXServerByID(esxId) ;
                VMwareVirtualMachine movedVM = parentEsx.getVirtualMachineByOID(virtualMachine.getObjectID());
                movedVM.setPrimaryKey(virtualMachine.getPrimaryKey());
            }

            VMwareAppliancePK vAppliancePK = null;
            // Node deletion runs after the save; the saved copy is passed so the audit message
            // names the synchronized server.
            for(final Iterator applianceIt = deletedVMandESXPKs.iterator(); applianceIt.hasNext(); ) {
                vAppliancePK = (VMwareAppliancePK) applianceIt.next();
                deleteVirtualApplianceNode(vAppliancePK, vServer, nodeManager, securityManager, connectionManager);
            }
            
            //notify the security manager to update its cached information on resultant subtrees
            securityManager.fireSecurityCacheUpdate();
            
        } catch (final Exception ex) {
            // Errors are printed and rethrown, so the caller's transaction is rolled back
            // instead of committing whatever was written before the failure.
            ex.printStackTrace();
            throw ex;
        }
    }
    
    /**
     * Re-points the node of a moved VM to the VM's new key: checks permission, closes the node's
     * connections, re-keys the node and updates any interface still bound to another key. A denial
     * throws and aborts the whole synchronization.
     */
    private void updateVirtualMachine(final VMwareVirtualMachine vm, 
                                      final VMwareESX parentEsx, 
                                      final Node node,                                       
                                      final NodeManager nodeManager,
                                      final ApplianceManager applianceManager,
                                      final NodeSecurityManager securityManager,
                                      final ConnectionManager connectionManager) throws Exception {
        
        if (node == null) {
            // Does not create a node if it did not exists prior to being
            // moved...
            return;
        }
        
        final VMwareVirtualMachinePK virtualMachinePK = (VMwareVirtualMachinePK) vm.getPrimaryKey();       
        final NodePK nodePK = (NodePK)node.getPrimaryKey();
       
        // If user can not view or edit this node, then avoid changing it.
        if (!securityManager.isUserHavingControlPermissionOnNode(this.ctx.getLoggedUserName(), nodePK)) {
            // The denial reuses the node-delete message text.
            throw new PermissionOnNodeDeniedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.node.DeleteNodeCommandExecutor.EXCEPTION_DENIED_NODE_DELETE"));
        }

        // Close the interface connections before updating the node
        final Collection nodeInterfacesConnections = connectionManager.getConnections(new CCConnectionSelectorNodePK(nodePK));
        CCConnection connection = null;
        for (final Iterator iterator = nodeInterfacesConnections.iterator(); iterator.hasNext();) {
            connection = (CCConnection) iterator.next();
            connectionManager.closeConnection(connection.getConnectionID());
        }
        
        // Re-key the node to the VM's new primary key.
        final String virtualNodeEntityId = com.cydavik.cc.bl.util.VirtualizationUtils.getVirtualNodeEntityIdFromPK(virtualMachinePK);
        // The entity ID is derived from the new VM key in the same way getNodeForVirtualAppliance
        // derives it, so lookups by the new key find this node.
        node.setEntityId(virtualNodeEntityId);

        // there should always be a vmkvm interface after a VM is moved.
        // update this interface to reflect new host and move entity id
        nodeManager.updateNode(node);
        Interface intface = null;
        boolean shouldUpdateInterface = false;
        VMKVMInterface vmKVMInterface = null;
        VMPowerInterface vmPowerInterface = null;
        // The interfaces are read after the node update and are also the ones sent in
        // UpdateNodeEvent.
        final Collection interfaces = nodeManager.getInterfacesForNode(nodePK);
        for (final Iterator interfacesIt = interfaces.iterator(); interfacesIt.hasNext();) {
            intface = (Interface) interfacesIt.next();
            shouldUpdateInterface = false;

            if (intface instanceof VMKVMInterface) {
                vmKVMInterface = (VMKVMInterface) intface;
                // An interface already bound to the new key is skipped, so it is neither written
                // nor given a new port.
                if (vmKVMInterface.getAppliancePK().equals((VMwareAppliancePK) vm.getPrimaryKey())) {
                    continue;
                }
                vmKVMInterface.setAppliancePK((VMwareAppliancePK) vm.getPrimaryKey());
                //update the session info for the vm KVM interface
                PortPK newPortPK = applianceManager.updateVirtualPort(ctx, vmKVMInterface.getPortPK(), vm);
                //update the interface to point to the new session info record if it got updated.
                if (newPortPK != null) {
                    // A null port key from updateVirtualPort leaves the existing port in place.
                    vmKVMInterface.setPortPK(newPortPK);
                }
                shouldUpdateInterface = true;
            } else if (intface instanceof VMPowerInterface) {

                vmPowerInterface = (VMPowerInterface) intface;
                if (vmPowerInterface.getAppliancePK().equals((VMwareAppliancePK) vm.getPrimaryKey())) {
                    continue;
                }
                vmPowerInterface.setAppliancePK((VMwareAppliancePK) vm.getPrimaryKey());
                shouldUpdateInterface = true;
            } else if(intface.getCustomProperty() != null) {
                // The WEB and Telnet interface, must be redefine.
                intface.setCustomProperty((VMwareAppliancePK) vm.getPrimaryKey());
                // Interfaces with a custom property have it replaced by the new VM key; interfaces
                // without one stay unchanged.
                shouldUpdateInterface = true;
            }

            // Only interfaces changed in this pass are written back.
            if (shouldUpdateInterface) {
                nodeManager.updateInterface(this.ctx, intface);
            }

        }

        // update the node widget to reflect new values.
        this.sendEvent(new UpdateNodeEvent(nodePK, interfaces));
        // The audit entry names the VM and its new parent host.
        this.auditTrailLogger.info(MessageCode.VM_MOVED_TO_VIRTUAL_HOST, 
                                   new Object[]{vm.getName(), 
                                                parentEsx.getName()});
    }
    
    /**
     * The entity ID is derived from the appliance key; callers treat a null result as the
     * appliance having no node.
     */
    private Node getNodeForVirtualAppliance(final VMwareAppliancePK appliancePK, 
                                            final NodeManager nodeManager) throws Exception {
        
        final String virtualNodeEntityId = com.cydavik.cc.bl.util.VirtualizationUtils.getVirtualNodeEntityIdFromPK(appliancePK);
        return nodeManager.getNodeByEntityID(virtualNodeEntityId);
    }
    
    /**
     * Deletes the node of a missing VM or host, if there is one; without a node it does nothing.
     * The server parameter only chooses the audit message and supplies its name.
     */
    private void deleteVirtualApplianceNode(final VMwareAppliancePK appliancePK, 
            		final VMwareServerAppliance rootServer,
            		final NodeManager nodeManager, 
            		final NodeSecurityManager securityManager,
            		final ConnectionManager connectionManager) throws Exception {
        
        Node node = getNodeForVirtualAppliance(appliancePK, nodeManager);
        
        if(node != null) {
            // The permission check comes before any connection is closed, so a denial leaves the
            // node and its connections untouched.
            final NodePK nodePK = (NodePK)node.getPrimaryKey();
            // If user can not view or edit this node, then avoid deleting it.
            if (!securityManager.isUserHavingControlPermissionOnNode(
                    this.ctx.getLoggedUserName(), nodePK)) {
                throw new PermissionOnNodeDeniedException(
                        CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.command.executor.impl.node.DeleteNodeCommandExecutor.EXCEPTION_DENIED_NODE_DELETE"));
            }
            
            // Close the interface connections before deleting the interfaces
            final Collection nodeInterfacesConnections = connectionManager
                    .getConnections(new CCConnectionSelectorNodePK(nodePK));
            CCConnection connection = null;
            for (final Iterator iterator = nodeInterfacesConnections.iterator(); iterator
                    .hasNext();) {
                connection = (CCConnection) iterator.next();
                connectionManager.closeConnection(connection
                        .getConnectionID());
            }
            
            // The node goes only after its connections are closed, and the DeleteNodeEvent follows
            // the delete.
            nodeManager.deleteNode(this.ctx, nodePK, true, true);
            this.sendEvent(new DeleteNodeEvent(nodePK));
            
            // The key type and server type choose the message: a VM key under an ESX root logs
            // removal from a virtual host, a VM key under a center logs removal from the center,
            // and an ESX key logs removal from the center. Keys of any other type log nothing.
            if(appliancePK instanceof VMwareVirtualMachinePK) {
                if(rootServer instanceof VMwareESX) {
	                this.auditTrailLogger.info(
	                		MessageCode.VM_REMOVED_FROM_VIRTUAL_HOST,
	                        new Object[] { node.getName(),
	                                       rootServer.getName() });
                } else {
            	    this.auditTrailLogger.info(
            	    		MessageCode.VM_REMOVED_FROM_VIRTUAL_CENTER,
            	            new Object[] { node.getName(),
            	                           rootServer.getName() });
                }
            } else if(appliancePK instanceof VMwareESXPK) {
                this.auditTrailLogger.info(
                		MessageCode.ESX_REMOVED_FROM_VIRTUAL_CENTER,
                        new Object[] { node.getName(),
                                       rootServer.getName() });
            }
        }
    }
    
}
