/*
 * Applies an edit of a VMware virtual appliance (a virtual center or an ESX host) and its virtual
 * machines inside one user transaction, then reflects the result in nodes, interfaces and events.
 * executeImpl first picks the root appliance to lock and save. It then sorts ESX hosts and VMs
 * into keep, add and remove lists, saves the root, and deletes the nodes of removed VMs. Last, it
 * adds or updates nodes and remote-access interfaces for the remaining hosts and VMs through
 * VirtualServerCommandExecutorHelper. The operation-register entry taken before the transaction is
 * released in finally, so the root appliance stays held for the whole update whether it commits or
 * rolls back.
 */
package com.cydavik.cc.bl.command.executor.impl.virtualization;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.lock.ApplianceOperationsRegister;
import com.cydavik.cc.bl.command.executor.impl.AsynchronousCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.virtualization.UpdateVirtualServerCommand;
import com.cydavik.cc.bl.event.objects.appliance.UpdateVirtualApplianceEvent;
import com.cydavik.cc.bl.event.objects.node.AddNodeEvent;
import com.cydavik.cc.bl.event.objects.node.DeleteNodeEvent;
import com.cydavik.cc.bl.event.objects.node.UpdateNodeEvent;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.security.NodeSecurityManager;
import com.cydavik.cc.bl.objects.dto.virtualization.VMwareVirtualMachineInterfaces;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareESX;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareServerAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualCenter;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualMachine;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareESXPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareVirtualCenterPK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InterfaceType;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RDPInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.SSHInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VIWebInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VNCInterface;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Runs as an asynchronous command; all work happens in executeImpl, and the name-joining method is
 * used only for debug logging.
 */
public class UpdateVirtualServerCommandExecutor extends AsynchronousCommandExecutor {
    /**
     * Expects an UpdateVirtualServerCommand; any other Command type fails the cast before the lock
     * is taken. Returns SuccessCommandResult after commit, and rethrows any exception after
     * rolling back.
     */
    @Override
    public CommandResult executeImpl(Command cmd) throws Exception {
        UpdateVirtualServerCommand updateVirtualServerCommand = (UpdateVirtualServerCommand) cmd;
        VirtualServerCommandExecutorHelper virtualServerCommandExecutorHelper =
                new VirtualServerCommandExecutorHelper(this.ctx, this.logger);

        VMwareServerAppliance selectedAppliance = (VMwareServerAppliance) updateVirtualServerCommand.getParentAppliance();
        // Selected VMs decide which unsaved VMs are kept; matching is done with contains, so it
        // relies on VMwareVirtualMachine equality.
        Collection lstSelectedVirtualMachines = updateVirtualServerCommand.getSelectedVms();
        Collection vmsToDelete = updateVirtualServerCommand.getVmsToDelete();
        // Keyed by VMwareVirtualMachine and looked up per VM when its interfaces are created or
        // updated, so a VM with no entry passes null selected interfaces to the helper.
        Map mapVmToInterfaces = updateVirtualServerCommand.getVmToConfiguredInterfaceTypesMap();
        Map commonInterfaceInfo = updateVirtualServerCommand.getCommonInterfaceInfo();

        logger.info("Updating virtual appliance with ip: " + selectedAppliance.getIpAddress());

        // The name strings are built only when debug is enabled, since joining them walks both
        // collections.
        if (logger.isDebugEnabled()) {
            logger.debug("Virtual machines to add/update: " + getVirtualMahchinesNamesAsString(lstSelectedVirtualMachines));
            logger.debug("Virtual machines to delete: " + getVirtualMahchinesNamesAsString(vmsToDelete));
        }

        ApplianceManager applianceManager = BeanHelper.getApplianceManager();
        NodeManager nodeManager = BeanHelper.getNodeManager();
        NodeSecurityManager securityManager = BeanHelper.getNodeSecurityManager();

        ApplianceOperationsRegister operationsRegister = ApplianceOperationsRegister.getInstance();

        // if there is virtual center - we register operation for virtual center
        AppliancePK selectedAppliancePK = (AppliancePK) selectedAppliance.getPrimaryKey();
        VMwareServerAppliance rootAppliance = selectedAppliance;
        AppliancePK rootAppliancePK = selectedAppliancePK;
        // An ESX key with a sub ID marks a host under a virtual center, so the lock and the save
        // move up to that center, whose key is built from the ESX key's id. A standalone ESX or a
        // virtual center keeps its own key as root.
        if (selectedAppliancePK instanceof VMwareESXPK) {
            if (((VMwareESXPK) selectedAppliancePK).getSubID() != null) {
                rootAppliancePK =
                        new VMwareVirtualCenterPK(((VMwareESXPK) selectedAppliancePK).getId());
            }
        }
         // check if such appliance is currently edited
         operationsRegister.registerApplianceOperation(rootAppliancePK,
                                ApplianceOperationsRegister.OPERATION_UPDATE);
        // Registration sits outside the try, so completeApplianceOperation in finally runs only
        // for an operation that was actually registered.
        try {
            // The timeout of 1800 seconds is set before begin so that it applies to this
            // transaction, which covers loading, saving and all node updates below.
            this.ctx.getEJBSessionContext().getUserTransaction().setTransactionTimeout(1800);
            this.ctx.getEJBSessionContext().getUserTransaction().begin();

            //get all interface types
            InterfaceType viWebInterfaceType =
                    nodeManager.getInterfaceTypeByInterfaceClass(VIWebInterface.class.getName());
            InterfaceType vmRDPnterfaceType =
                    nodeManager.getInterfaceTypeByInterfaceClass(RDPInterface.class.getName());
            InterfaceType vmVNCnterfaceType =
                    nodeManager.getInterfaceTypeByInterfaceClass(VNCInterface.class.getName());
            InterfaceType vmSSHnterfaceType =
                    nodeManager.getInterfaceTypeByInterfaceClass(SSHInterface.class.getName());

            // save all related appliances in one transaction
            if (rootAppliancePK != selectedAppliancePK) {
                //replaces the old ESX entry in the esx server list of the virtual center
                VMwareVirtualCenter virtualCenter = (VMwareVirtualCenter) applianceManager
                .getAppliance(this.ctx, rootAppliancePK);
                //first remove the VM host before adding
                final int index = virtualCenter.getEsxServersList().indexOf(selectedAppliance);
                // The selected ESX object, found via indexOf and equality, replaces the matching
                // entry but is appended at the end, so its position in the list changes; if no
                // entry matches, the list is left untouched.
                if(index >-1) {
                    virtualCenter.getEsxServersList().remove(index);
                    virtualCenter.getEsxServersList().add(selectedAppliance);
                }
                // From here on, the virtual center is the object that is walked, saved and sent in
                // events.
                rootAppliance = virtualCenter;
            }

            // Holds the ESX hosts to process: every host of a virtual center, or just the single
            // ESX root. Any other root type leaves the list empty and skips both host loops.
            final List esxDevices = new ArrayList();
            if (rootAppliance instanceof VMwareVirtualCenter) {
                        final VMwareVirtualCenter virtualCenter = (VMwareVirtualCenter) rootAppliance;
                        esxDevices.addAll(virtualCenter.getEsxServersList());
            } else if (rootAppliance instanceof VMwareESX) {
                esxDevices.add(rootAppliance);
            }

            // esxsToRemove collects new hosts left with no VMs; newEsxs collects hosts that keep
            // VMs, new or existing; newVms collects unsaved VMs that are still selected.
            final List esxsToRemove = new ArrayList();
            List vmsToRemove = new ArrayList();
            final List newEsxs = new ArrayList();
            final List newVms = new ArrayList();

            VMwareESX esxServer = null;
            VMwareVirtualMachine virtualMachine = null;

            for (Iterator esxIterator = esxDevices.iterator(); esxIterator.hasNext(); ) {
                esxServer = (VMwareESX) esxIterator.next();

                // Check intervals cascade down: with a virtual center interval of 300, each host
                // gets 300, then each of its VMs gets its host's 300. When an ESX is edited
                // directly, its own interval passes to its VMs.
                if (selectedAppliance instanceof VMwareVirtualCenter) {
                    //virtual center interval overrides the esx interval
                    esxServer.setCheckInterval(selectedAppliance.getCheckInterval());
                }

                if (esxServer.getVirtualMachinesList() != null) {
                    // A fresh list per host, since removeAll below applies only to this host's VM
                    // list.
                    vmsToRemove = new ArrayList();

                    for (Iterator vmIterator = esxServer.getVirtualMachinesList().iterator(); vmIterator.hasNext(); ) {
                        virtualMachine = (VMwareVirtualMachine) vmIterator.next();
                        virtualMachine.setCheckInterval(esxServer.getCheckInterval());

                        // A VM with no primary key has not been saved yet and stays only if it is
                        // among the selected VMs; a saved VM is dropped only if it is listed for
                        // deletion.
                        if (virtualMachine.getPrimaryKey() == null) {
                            //new virtual machine
                            if (lstSelectedVirtualMachines.contains(virtualMachine)) {
                                newVms.add(virtualMachine);
                            } else {
                                //this virtual machine was added to import list but removed later from selected list
                                vmsToRemove.add(virtualMachine);
                            }

                        } else {
                            //existing virtual machine
                            if (vmsToDelete.contains(virtualMachine)) {
                                vmsToRemove.add(virtualMachine);
                            }
                        }
                    }

                    // Removal waits until the iteration ends, so the VM list is not changed while
                    // its iterator is in use, which would risk a ConcurrentModificationException.
                    if (!vmsToRemove.isEmpty()) {
                        esxServer.getVirtualMachinesList().removeAll(vmsToRemove);
                    }
                }

                // Classification runs after VM removal, so a host whose VMs were all deselected or
                // deleted counts as empty. An existing host that ends up empty stays in place and
                // is neither marked nor removed.
                if (esxServer.getPrimaryKey() == null) {
                    //new esx server
                    if (!esxServer.getVirtualMachinesListEmpty()) {
                        newEsxs.add(esxServer);
                    } else {
                        esxsToRemove.add(esxServer);
                    }
                } else {
                    //existing esx server
                    if (!esxServer.getVirtualMachinesListEmpty()) {
                        // Existing hosts that keep VMs are marked configured and also join
                        // newEsxs, so newEsxs is not limited to unsaved hosts.
                        esxServer.setConfigured(true);
                        newEsxs.add(esxServer);
                    }
                }
              }

            // Empty new hosts are dropped only under a virtual center; for a standalone ESX root,
            // esxsToRemove is not used.
            if (rootAppliance instanceof VMwareVirtualCenter) {
                //remove esxs that don't have vms
                if (!esxsToRemove.isEmpty()) {
                    VMwareVirtualCenter virtualCenter = (VMwareVirtualCenter) rootAppliance;
                    virtualCenter.getEsxServersList().removeAll(esxsToRemove);
                }
            }
            // update the virtual appliance
            rootAppliance.setCommonInterfaceInfo(commonInterfaceInfo);
            // Saves the whole root tree, with the host and VM lists as pruned above, inside the
            // open transaction; the update event then carries the root key.
            applianceManager.updateAppliance(this.ctx, rootAppliance,false,false);
            
            sendEvent(new UpdateVirtualApplianceEvent(rootAppliancePK));

            if (rootAppliance instanceof VMwareVirtualCenter) {
                // A virtual center also gets its own node with a VI Web interface, created or
                // updated by the helper.
                NodePK nodePK = virtualServerCommandExecutorHelper.addOrUpdateVirtualNode(rootAppliance, nodeManager);
                Interface viWebInterface = virtualServerCommandExecutorHelper.addOrUpdateVIWebInterface(rootAppliance,
                        rootAppliance,
                        nodePK,
                        viWebInterfaceType,
                        nodeManager);

                ArrayList interfaceList = new ArrayList();
                interfaceList.add(viWebInterface);

                if (newEsxs.contains(esxServer)) {
                    sendEvent(new AddNodeEvent(nodePK, interfaceList));
                } else {
                    sendEvent(new UpdateNodeEvent(nodePK, interfaceList));
                }
            }

            // Nodes of deleted VMs are removed before the remaining VMs are processed; a VM with
            // no virtual node is skipped.
            for (Iterator vmIterator = vmsToDelete.iterator(); vmIterator.hasNext(); ) {
                virtualMachine = (VMwareVirtualMachine) vmIterator.next();

                NodePK vmNodePK = nodeManager.getVirtualNodePKForAppliance(this.ctx, (AppliancePK)
                        virtualMachine.getPrimaryKey());
                
                if (vmNodePK != null) {
                	// The node is loaded before deleteNode, so the Node object is still at hand
                	// for deleteVirtualPortForNode once the node is deleted.
                	Node node = nodeManager.getNode(this.ctx, vmNodePK);
                	nodeManager.deleteNode(this.ctx, vmNodePK, true, false);
                	sendEvent(new DeleteNodeEvent(vmNodePK));
                	applianceManager.deleteVirtualPortForNode(this.ctx, node);
                }
            }
            
            // A copy of the root appliance's ports, shared by every
            // addOrUpdateVirtualMachineInterfaces call in the loop below.
            ArrayList ports = new ArrayList(applianceManager.getAppliancePorts(rootAppliancePK));
            VMwareVirtualMachineInterfaces selectedInterfaces = null;
            NodePK vmNodePK = null;

            for (Iterator esxIterator = esxDevices.iterator(); esxIterator.hasNext(); ) {
                esxServer = (VMwareESX) esxIterator.next();

                // Hosts with no VMs left get neither a node nor interfaces.
                if (esxServer == null || esxServer.getVirtualMachinesListEmpty()) {
                    continue;
                }
                
                // Only hosts with a primary key get a node here. The Add or Update event is chosen
                // by membership in newEsxs, which also holds existing hosts that kept VMs.
                if (esxServer.getPrimaryKey() != null) {
                    NodePK nodePK = virtualServerCommandExecutorHelper.addOrUpdateVirtualNode(esxServer, nodeManager);
                    Interface viWebInterface = virtualServerCommandExecutorHelper.addOrUpdateVIWebInterface(esxServer,
                                    rootAppliance,
                                    nodePK,
                                    viWebInterfaceType,
                                    nodeManager);
                    ArrayList interfaceList = new ArrayList();
                    interfaceList.add(viWebInterface);

                    if (newEsxs.contains(esxServer)) {
                        sendEvent(new AddNodeEvent(nodePK, interfaceList));
                    } else {
                        sendEvent(new UpdateNodeEvent(nodePK, interfaceList));
                    }
                }

                for (Iterator vmIterator = esxServer.getVirtualMachinesList().iterator(); vmIterator.hasNext(); ) {
                    virtualMachine = (VMwareVirtualMachine) vmIterator.next();

                    // VMs without a primary key cannot be mapped to a node, so they are skipped.
                    if (virtualMachine == null || virtualMachine.getPrimaryKey() == null) {
                        continue;
                    }

                    // Selected new VMs get a node and an AddNodeEvent with an empty interface
                    // list. Their interfaces are then created from the map entry and the root's
                    // common interface info.
                    if (newVms.contains(virtualMachine)) {
                        vmNodePK = virtualServerCommandExecutorHelper.addOrUpdateVirtualNode(virtualMachine, nodeManager);
                        //send add node event
                        sendEvent(new AddNodeEvent(vmNodePK, new ArrayList()));

                        //for this vm  the selected interfaces are
                        selectedInterfaces = (VMwareVirtualMachineInterfaces) mapVmToInterfaces.get(virtualMachine);

                        virtualServerCommandExecutorHelper.addOrUpdateVirtualMachineInterfaces(virtualMachine,
                                vmNodePK,
                                rootAppliance.getCommonInterfaceInfo(),
                                ports,
                                selectedInterfaces,
                                vmRDPnterfaceType,
                                vmVNCnterfaceType,
                                vmSSHnterfaceType,
                                nodeManager,
                                applianceManager);
                    } else {
                         // Other saved VMs only have their interfaces updated, and only when a
                         // virtual node already exists for them; no node event is sent.
                         vmNodePK =
                                nodeManager.getVirtualNodePKForAppliance(this.ctx, (AppliancePK)
                                        virtualMachine.getPrimaryKey());
                         
                        if (vmNodePK != null) {
                            //for this vm  the selected interfaces are
                            selectedInterfaces = (VMwareVirtualMachineInterfaces) mapVmToInterfaces.get(virtualMachine);

                            virtualServerCommandExecutorHelper.addOrUpdateVirtualMachineInterfaces(virtualMachine,
                                    vmNodePK,
                                    rootAppliance.getCommonInterfaceInfo(),
                                    ports,
                                    selectedInterfaces,
                                    vmRDPnterfaceType,
                                    vmVNCnterfaceType,
                                    vmSSHnterfaceType,
                                    nodeManager,
                                    applianceManager);
                        }
                    }
                }
            }

            // Update all cached users and groups /////////////////////////////////
            securityManager.fireSecurityCacheUpdate();

            // Commit follows the security cache update; the audit entry names the selected
            // appliance, not the root.
            this.ctx.getEJBSessionContext().getUserTransaction().commit();
            auditTrailLogger.info(MessageCode.DEVICE_PROFILE_MODIFIED, new Object[] {selectedAppliance.getName()});


            return new SuccessCommandResult();
        } catch (Exception e) {
            // Any failure from begin onward rolls back all appliance, node and interface changes,
            // then the same exception is rethrown to the caller.
            this.ctx.getEJBSessionContext().getUserTransaction().rollback();

            e.printStackTrace();

            throw e;
        }
        finally {
            // Releases the root key registered before the try, on success and on failure alike, so
            // the appliance can be edited again.
            operationsRegister.completeApplianceOperation(rootAppliancePK, ApplianceOperationsRegister.OPERATION_UPDATE);
        }
    }

    /**
     * Joins VM names for debug logs: names a, b, c give "a, b, c", and an empty collection gives
     * an empty string. Every element must be a VMwareVirtualMachine, or the cast fails.
     */
    protected String getVirtualMahchinesNamesAsString(Collection colVirtualMachines) {
        StringBuffer buffer = new StringBuffer();

        for (Iterator iterator = colVirtualMachines.iterator(); iterator.hasNext(); ) {
            VMwareVirtualMachine virtualMachine = (VMwareVirtualMachine) iterator.next();

            buffer.append(virtualMachine.getName());

            // The separator is added only when another name follows, so the result has no trailing
            // comma.
            if (iterator.hasNext()) {
                buffer.append(", ");
            }
        }

        return buffer.toString();
    }
}
