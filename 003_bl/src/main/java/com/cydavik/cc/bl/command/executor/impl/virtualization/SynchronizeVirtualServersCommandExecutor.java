/*
 * Brings stored VMware vCenter and ESX host appliances, and the nodes built on them, in line with
 * what the virtualization service reports. executeImpl picks the server keys, either the command's
 * own keys or every such appliance. It runs synchronizeVirtualServer for each configured one in a
 * separate user transaction and collects the keys whose run threw. synchronizeVirtualServer
 * refreshes the root tree and walks it to collect missing devices, moved VMs and new hosts in
 * shared local collections. It then prunes and saves the tree, and only after that adds nodes for
 * new hosts, repoints nodes of moved VMs and deletes nodes of missing devices.
 */
package com.cydavik.cc.bl.command.executor.impl.virtualization;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnNodeDeniedException;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.virtualization.SynchronizeVirtualServersCommand;
import com.cydavik.cc.bl.command.objects.impl.virtualization.result.SynchronizeVirtualServersCommandResult;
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
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareVirtualCenterPK;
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Command to synchronize the given virtual servers, or all configured
 * virtual servers when requested
 *
 */
public class SynchronizeVirtualServersCommandExecutor extends AbstractCommandExecutor{
    /**
     * Returns a result holding the keys that failed to synchronize. Skipped unconfigured servers
     * are not counted as failures, and a null key collection yields an empty result.
     */
    @SuppressWarnings("unchecked")
    @Override
    public CommandResult executeImpl(final Command cmd) throws Exception {

        final SynchronizeVirtualServersCommand synchronizeVirtualAppliancesCommand = (SynchronizeVirtualServersCommand )cmd;

        final VirtualServerCommandExecutorHelper virtualServerCommandExecutorHelper =
            new VirtualServerCommandExecutorHelper(this.ctx, this.logger);

        final ApplianceManager applianceManager = BeanHelper.getApplianceManager();

        final NodeManager nodeManager = BeanHelper.getNodeManager();

        final NodeSecurityManager securityManager = BeanHelper.getNodeSecurityManager();

        final ConnectionManager connectionManager = BeanHelper.getConnectionManager();

        final VirtualizationService virtualizationService = BeanHelper.getVirtualizationService();

        Collection<VMwareServerAppliancePK> virtualServersPKs = synchronizeVirtualAppliancesCommand.getVirtualServersPKs();
        // When the all-servers flag is set, the keys carried by the command are ignored and
        // replaced by every vCenter, every host listed under a vCenter, and every standalone ESX
        // appliance.
        if (synchronizeVirtualAppliancesCommand.isAllVirtualServers()){
            virtualServersPKs = getAllVirtualServersPKs(applianceManager);
        }

        // A set, so a key that appears more than once in the input is reported once.
        final Collection<VMwareServerAppliancePK> nonsynchronizedPKs = new HashSet<VMwareServerAppliancePK>();

        if (virtualServersPKs != null){

            VMwareServerAppliancePK pk = null;
            VMwareServerAppliance server = null;
            VMwareServerAppliance rootServer = null;
            String serverName = null;
            for (Iterator pkIt = virtualServersPKs.iterator(); pkIt.hasNext();){
                pk = (VMwareServerAppliancePK)pkIt.next();
                // Loading an ESX key can return its parent vCenter, which is the case handled
                // below. rootServer keeps that parent because synchronization always refreshes the
                // whole tree.
                server = (VMwareServerAppliance)applianceManager.getAppliance(this.ctx, pk, false);
                rootServer = server;

                // Unconfigured servers are skipped silently and do not appear in the failed set.
                if (! server.getConfigured()){
                    continue;
                }
                // The selected host is looked up inside the vCenter by sub-ID, so dates and
                // moved-VM handling can be limited to that host while the vCenter stays the root.
                if (pk instanceof VMwareESXPK && server instanceof VMwareVirtualCenter){
                    server = ((VMwareVirtualCenter)rootServer).getESXServerByID(((VMwareESXPK)pk).getSubID());
                }
                serverName = server.getName();
                try{
                    auditTrailLogger.info(MessageCode.SYNCHRONIZATION_STARTED_FOR_VIRTUAL_SERVER, new String[]{serverName});
                    // The timeout is set to 3600 seconds, one hour, before begin() so that it
                    // applies to the transaction started next.
                    this.ctx.getEJBSessionContext().getUserTransaction().setTransactionTimeout(3600);
                    // Each server gets its own transaction. A failure rolls back only that
                    // server's tree and node changes, and the loop goes on with the next key.
                    this.ctx.getEJBSessionContext().getUserTransaction().begin();
                    synchronizeVirtualServer(server, rootServer, virtualServersPKs, applianceManager, nodeManager,
                        securityManager, connectionManager, virtualizationService, virtualServerCommandExecutorHelper);
                    this.ctx.getEJBSessionContext().getUserTransaction().commit();
                    auditTrailLogger.info(MessageCode.SYNCHRONIZATION_COMPLETE_FOR_VIRTUAL_SERVER, new String[]{serverName});
                }
                catch(Exception e){
                    try{
                        // A failed rollback is swallowed, so the original exception is still
                        // logged and the key still recorded as failed.
                        this.ctx.getEJBSessionContext().getUserTransaction().rollback();
                    }
                    catch (Exception err){
                        //ignore
                    }
                    auditTrailLogger.info(MessageCode.SYNCHRONIZATION_FAILED_FOR_VIRTUAL_SERVER, new String[]{serverName});
                    this.logger.error(e);
                    // With the all-servers flag, a vCenter and each of its hosts are separate
                    // keys, so one failure can be reported once per key of that tree.
                    nonsynchronizedPKs.add(pk);
                }
            }
        }

        return new SynchronizeVirtualServersCommandResult(nonsynchronizedPKs);
    }

    /**
     * Collects keys by the stored class.name property: each vCenter's key followed by the keys of
     * the hosts stored under it, then the standalone ESX appliances. For example, one vCenter with
     * two hosts plus one standalone host gives four keys.
     */
    private Collection<VMwareServerAppliancePK> getAllVirtualServersPKs(final ApplianceManager applianceManager) throws ApplianceManagerException {

        final Collection<Integer> colVirtualCenterServers = applianceManager.getApplianceIDsByApplianceProperty("class.name", "com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualCenter");

        final Collection<Integer> colESXServers = applianceManager.getApplianceIDsByApplianceProperty("class.name", "com.cydavik.cc.bl.objects.persistable.appliance.VMwareESX");

        final ArrayList<VMwareServerAppliancePK> lstVirtualServers = new ArrayList<VMwareServerAppliancePK>();

        if (colVirtualCenterServers != null){
            VMwareVirtualCenterPK virtualCenterPK;
            VMwareVirtualCenter server;
            VMwareESX esxServer;
            for (Iterator iterator = colVirtualCenterServers.iterator(); iterator
                    .hasNext();) {
                virtualCenterPK = new VMwareVirtualCenterPK((Integer)iterator.next());
                lstVirtualServers.add(virtualCenterPK);
                // Each vCenter is loaded only to read its stored host list, and the host keys are
                // taken from those entries.
                server = (VMwareVirtualCenter)applianceManager.getAppliance(this.ctx, virtualCenterPK, false);
                if (server.getEsxServersList() != null){
                    for (final Iterator esxIt = server.getEsxServersList().iterator(); esxIt.hasNext();){
                        esxServer = (VMwareESX)esxIt.next();
                        lstVirtualServers.add((VMwareESXPK)esxServer.getPrimaryKey());
                    }
                }
            }
        }
        if (colESXServers != null){
            VMwareESXPK esxServerPK;
            for (Iterator iterator = colESXServers.iterator(); iterator
                    .hasNext();) {
                // A standalone host's key is built from its appliance ID alone.
                esxServerPK = new VMwareESXPK((Integer)iterator.next());
                lstVirtualServers.add(esxServerPK);
            }
        }

        return lstVirtualServers;
    }

    /**
     * selectedServer is either rootServer itself or a host inside a vCenter root. The refresh
     * always covers the whole root tree, but last-synchronization dates and moved-VM tracking are
     * limited to the selected host unless the whole vCenter was selected.
     */
    private void synchronizeVirtualServer(
        final VMwareServerAppliance selectedServer, final VMwareServerAppliance rootServer,
        final Collection<VMwareServerAppliancePK> selectedServersPKs,
        final ApplianceManager applianceManager,
        final NodeManager nodeManager,
        final NodeSecurityManager securityManager,
        final ConnectionManager connectionManager,
        final VirtualizationService virtualizationService,
        final VirtualServerCommandExecutorHelper virtualServerCommandExecutorHelper) throws Exception {

        final VMwareServerAppliancePK selectedServerPK = (VMwareServerAppliancePK)selectedServer.getPrimaryKey();
        final Date now = new Date();

        // Stored keys of VMs that now appear under another host. These old entries are removed in
        // the pruning pass.
        final Collection<VMwareAppliancePK> oldMovedVMPKs = new ArrayList<VMwareAppliancePK>();
        // The keyless copies of those VMs under their new host. These are kept in the pruning pass
        // and later drive the node updates.
        final Collection<VMwareVirtualMachine> newMovedVMs = new ArrayList<VMwareVirtualMachine>();
        // Maps each moved VM's object ID to its node. The lookup uses the old key, before the
        // node's entity ID is rewritten from the new one.
        final Map<String, Node> vmOIDToNode = new HashMap<String, Node>();
        // Hosts without a key that receive a moved VM. Only these keyless hosts survive pruning
        // and get a new node.
        final Collection<VMwareESX> newESXes = new ArrayList<VMwareESX>();
        // Keys of missing VMs and hosts whose nodes are deleted at the end.
        final Collection<VMwareAppliancePK> deletedVMandESXPKs = new ArrayList<VMwareAppliancePK>();

        //synchronize the tree
        final List<VMwareAppliance> missingDevices = virtualizationService.synchronize(rootServer, true);

        //update the tree
        if (rootServer instanceof VMwareVirtualCenter){

            final VMwareVirtualCenter vc = (VMwareVirtualCenter)rootServer;
            // The vCenter's own date is set only when the whole vCenter was selected, not for a
            // single host inside it.
            if (rootServer==selectedServer) vc.setLastSynchronizationDate(now);
            final List<VMwareESX> esxes = vc.getEsxServersList();
            VMwareESX esx = null;
            VMwareVirtualMachine vm = null;
            VMwareESX newESX = null;
            Node vmNode = null;
            for (final Iterator<VMwareESX> esxIt = esxes.iterator(); esxIt.hasNext();){
                esx = esxIt.next();
                // A missing host is marked for node deletion, but its VMs are still walked below
                // if the host was selected.
                if (missingDevices.contains(esx)) deletedVMandESXPKs.add((VMwareAppliancePK)esx.getPrimaryKey());
                // Keyless hosts are new discoveries and are skipped here. Keyed hosts are
                // processed when they are the selected host or when the whole vCenter is selected.
                if (esx.getPrimaryKey() != null && (selectedServerPK.equals(esx.getPrimaryKey()) || rootServer==selectedServer)){
                    esx.setLastSynchronizationDate(now);
                    for (final Iterator<VMwareVirtualMachine> vmIt = esx.getVirtualMachinesList().iterator(); vmIt.hasNext();){
                        vm = vmIt.next();
                        // VMs without a key are new discoveries and cannot have moved.
                        if (vm.getPrimaryKey() == null){
                            continue;
                        }
                        // A non-null result is treated as the VM's new host. When it is null, the
                        // VM stays where it is and is only checked for being missing.
                        newESX = vc.getNewESXParentByVirtualMachine(vm, ((VMwareESXPK)esx.getPrimaryKey()).getSubID());
                        if (newESX == null){
                            if (missingDevices.contains(vm)) deletedVMandESXPKs.add((VMwareAppliancePK)vm.getPrimaryKey());
                            continue;
                        }
                        // A new host has no key yet. It is recorded so that it survives pruning
                        // and gets a node later.
                        if (newESX.getPrimaryKey() == null){
                            newESXes.add(newESX);
                        }
                        // The node is looked up while the VM still has its old key. After the
                        // move, the entity ID derived from the new key would not find it.
                        vmNode = getNodeForVirtualAppliance((VMwareAppliancePK)vm.getPrimaryKey(), nodeManager);
                        if (vmNode != null){
                            vmOIDToNode.put(vm.getObjectID(), vmNode);
                        }
                        oldMovedVMPKs.add((VMwareAppliancePK)vm.getPrimaryKey());
                        // The entry kept is the copy under the new host with the same object ID,
                        // not the old entry.
                        newMovedVMs.add(newESX.getVirtualMachineByOID(vm.getObjectID()));
                    }
                }
            }

            //remove deleted, moved and unused VMs and ESXes
            final List<VMwareESX> esxesToRemove = new ArrayList<VMwareESX>();
            // Second pass. New hosts that hold no moved VM and hosts reported missing are dropped,
            // along with new VMs that are not the moved copies, and the old entries of deleted or
            // moved VMs. Removal is gathered first and applied afterwards, so the lists are not
            // changed while they are being iterated.
            for (final Iterator<VMwareESX> esxIt = esxes.iterator(); esxIt.hasNext();){
                esx = esxIt.next();
                final List<VMwareVirtualMachine> vmsToRemove = new ArrayList<VMwareVirtualMachine>();
                // A keyless host is kept only when it received a moved VM, and a keyed host is
                // dropped when it is reported missing.
                if ((esx.getPrimaryKey() == null && !newESXes.contains(esx))
                    || (esx.getPrimaryKey() != null && deletedVMandESXPKs.contains(esx.getPrimaryKey()))){
                    esxesToRemove.add(esx);
                    continue;
                }
                // Example: VM A moves from host 1 to host 2. The first pass put A's key in
                // oldMovedVMPKs and A's keyless copy on host 2 in newMovedVMs. Here A is removed
                // from host 1 by its key, and the copy on host 2 is kept because newMovedVMs
                // contains it.
                for (final Iterator<VMwareVirtualMachine> vmIt = esx.getVirtualMachinesList().iterator(); vmIt.hasNext();){
                    vm = vmIt.next();
                    if (vm.getPrimaryKey() == null){
                        if (!newMovedVMs.contains(vm)){
                            vmsToRemove.add(vm);
                        }
                        continue;
                    }
                    if (deletedVMandESXPKs.contains(vm.getPrimaryKey()) || oldMovedVMPKs.contains(vm.getPrimaryKey())){
                        vmsToRemove.add(vm);
                    }
                }
                esx.removeVirtualMachines(vmsToRemove);
            }
            // Hosts are removed only after the loop over esxes ends, so the list is not changed
            // while it is being iterated.
            vc.removeESXServers(esxesToRemove);

        }
        else if (rootServer instanceof VMwareESX){

            // For a standalone host, no move tracking takes place. Every missing device is marked
            // for node deletion, and both missing VMs and keyless new VMs are dropped from the
            // tree.
            final VMwareESX esx = (VMwareESX)rootServer;
            VMwareVirtualMachine vm = null;
            VMwareAppliance vAppliance = null;
            final List<VMwareVirtualMachine> vmsToRemove = new ArrayList<VMwareVirtualMachine>();
            for (final Iterator<VMwareAppliance> missingIt = missingDevices.iterator(); missingIt.hasNext();){
                vAppliance = missingIt.next();
                deletedVMandESXPKs.add((VMwareAppliancePK)vAppliance.getPrimaryKey());
            }
            for (final Iterator<VMwareVirtualMachine> vmIt = esx.getVirtualMachinesList().iterator(); vmIt.hasNext();){
                vm = vmIt.next();
                if (missingDevices.contains(vm) || vm.getPrimaryKey() == null){
                    vmsToRemove.add(vm);
                }
            }
            esx.removeVirtualMachines(vmsToRemove);
        }

        // The pruned tree is saved before any node work. The moved-VM step reads primary keys of
        // copies that had none during the walk, so it must come after this update.
        applianceManager.updateAppliance(this.ctx, rootServer, false, false);
        sendEvent(new UpdateVirtualApplianceEvent((AppliancePK)rootServer.getPrimaryKey()));

        //add new nodes
        VMwareESX esx = null;
        NodePK nodePK = null;
        Interface viWebInterface = null;
        ArrayList<Interface> interfaceList = null;
        // Looked up once and reused for every new host.
        final InterfaceType viWebInterfaceType = nodeManager.getInterfaceTypeByInterfaceClass(VIWebInterface.class.getName());
        for (final Iterator<VMwareESX> esxIt = newESXes.iterator(); esxIt.hasNext();){
            esx = esxIt.next();
            // Each new host gets a node with a VI web interface, announced with an AddNodeEvent
            // that lists that one interface.
            nodePK = virtualServerCommandExecutorHelper.addOrUpdateVirtualNode(esx, nodeManager);
            viWebInterface = virtualServerCommandExecutorHelper.addOrUpdateVIWebInterface(esx, rootServer, nodePK, viWebInterfaceType, nodeManager);
            interfaceList = new ArrayList<Interface>();
            interfaceList.add(viWebInterface);
            sendEvent(new AddNodeEvent(nodePK, interfaceList));
        }

        //update moved nodes
        VMwareVirtualMachine virtualMachine = null;
        Node node = null;
        Integer esxId = null;
        VMwareESX parentEsx = null;
        // newMovedVMs is filled only under a vCenter root, so the cast to VMwareVirtualCenter
        // below holds whenever this loop runs.
        for (final Iterator<VMwareVirtualMachine> vmIt = newMovedVMs.iterator(); vmIt.hasNext();){
            virtualMachine = vmIt.next();
            // The node is null when the VM had none, and updateVirtualMachine then does nothing.
            node = vmOIDToNode.get(virtualMachine.getObjectID());
            esxId = ((VMwareVirtualMachinePK)virtualMachine.getPrimaryKey()).getEsxID();
            parentEsx = ((VMwareVirtualCenter)rootServer).getESXServerByID(esxId);
            updateVirtualMachine(virtualMachine, parentEsx, node, nodeManager, applianceManager, securityManager, connectionManager);
        }

        //delete nodes connected to deleted VMs/ESXes
        VMwareAppliancePK vAppliancePK = null;
        // Deletions run after moves. A VM or host reported missing loses its node here, together
        // with that node's open connections.
        for (final Iterator<VMwareAppliancePK> applianceIt = deletedVMandESXPKs.iterator(); applianceIt.hasNext();){
            vAppliancePK = applianceIt.next();
            deleteVirtualApplianceNode(vAppliancePK, rootServer, nodeManager, securityManager, connectionManager);
        }

        // The security cache is refreshed once, after all node additions, updates and deletions.
        securityManager.fireSecurityCacheUpdate();
    }


    /**
     * Does nothing when no node is bound to the appliance. A missing control permission throws,
     * which rolls back the whole server's transaction in executeImpl and marks its key as failed.
     */
    private void deleteVirtualApplianceNode(final VMwareAppliancePK appliancePK, final VMwareServerAppliance rootServer,
        final NodeManager nodeManager, final NodeSecurityManager securityManager,
        final ConnectionManager connectionManager) throws Exception{
        final Node node = getNodeForVirtualAppliance(appliancePK, nodeManager);
        if (node != null){
            final NodePK nodePK = (NodePK)node.getPrimaryKey();
            //check if user has permission
            if(!securityManager.isUserHavingControlPermissionOnNode(ctx.getLoggedUserName(), nodePK)){
                throw new PermissionOnNodeDeniedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.node.DeleteNodeCommandExecutor.EXCEPTION_DENIED_NODE_DELETE"));
            }

            //close node connection
            final Collection<CCConnection> nodeInterfacesConnections = connectionManager.getConnections(new CCConnectionSelectorNodePK(nodePK));

            CCConnection connection = null;
            for (Iterator<CCConnection> iterator = nodeInterfacesConnections.iterator(); iterator
                    .hasNext();) {
                connection = iterator.next();
                // Every connection on the node is closed before the node is deleted.
                connectionManager.closeConnection(connection.getConnectionID());
            }

            nodeManager.deleteNode(ctx, nodePK, true, true);
            sendEvent(new DeleteNodeEvent(nodePK));
            // The audit message depends on the key type: a VM is logged as removed from a host or
            // from a vCenter according to the root type, and a host is logged as removed from its
            // vCenter.
            if (appliancePK instanceof VMwareVirtualMachinePK){
                if (rootServer instanceof VMwareESX){
                    auditTrailLogger.info(MessageCode.VM_REMOVED_FROM_VIRTUAL_HOST, new Object[]{node.getName(), rootServer.getName()});
                }
                else{
                    auditTrailLogger.info(MessageCode.VM_REMOVED_FROM_VIRTUAL_CENTER, new Object[]{node.getName(), rootServer.getName()});
                }
            }
            else if (appliancePK instanceof VMwareESXPK){
                auditTrailLogger.info(MessageCode.ESX_REMOVED_FROM_VIRTUAL_CENTER, new Object[]{node.getName(), rootServer.getName()});
            }
        }
    }

    /**
     * Repoints a moved VM's node at the VM's new key. This requires control permission, and the
     * node's connections are closed first, as for deletion.
     */
    private void updateVirtualMachine(VMwareVirtualMachine vm, VMwareESX parentEsx, Node node,
        final NodeManager nodeManager, final ApplianceManager applianceManager,
        final NodeSecurityManager securityManager, final ConnectionManager connectionManager) throws Exception{
        if (node != null){
            final VMwareVirtualMachinePK virtualMachinePK = (VMwareVirtualMachinePK)vm.getPrimaryKey();
            final NodePK nodePK = (NodePK)node.getPrimaryKey();
            //check if user has permission
            if(!securityManager.isUserHavingControlPermissionOnNode(ctx.getLoggedUserName(), nodePK)){
                throw new PermissionOnNodeDeniedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.node.DeleteNodeCommandExecutor.EXCEPTION_DENIED_NODE_DELETE"));
            }

            //close node connection
            final Collection<CCConnection> nodeInterfacesConnections = connectionManager.getConnections(new CCConnectionSelectorNodePK(nodePK));

            CCConnection connection = null;
            for (Iterator<CCConnection> iterator = nodeInterfacesConnections.iterator(); iterator
                    .hasNext();) {
                connection = iterator.next();
                connectionManager.closeConnection(connection.getConnectionID());
            }

            //update node entityID
            final String virtualNodeEntityId = VirtualizationUtils.getVirtualNodeEntityIdFromPK(virtualMachinePK);
            node.setEntityId(virtualNodeEntityId);
            nodeManager.updateNode(node);

            //update node interfaces
            Interface intface = null;
            boolean shouldUpdateInterface = false;
            VMKVMInterface vmKVMInterface = null;
            VMPowerInterface vmPowerInterface = null;
            final Collection<Interface> interfaces = nodeManager.getInterfacesForNode(nodePK);
            for (Iterator interfacesIt = interfaces.iterator(); interfacesIt.hasNext();){
                intface = (Interface)interfacesIt.next();
                // Reset for each interface, so only changed interfaces are written back.
                shouldUpdateInterface = false;
                // A KVM interface gets the new appliance key and a port updated for the VM. When
                // updateVirtualPort returns null, the existing port key is kept.
                if (intface instanceof VMKVMInterface){
                    vmKVMInterface = (VMKVMInterface)intface;
                    if (!vmKVMInterface.getAppliancePK().equals((VMwareAppliancePK)vm.getPrimaryKey())){
                        vmKVMInterface.setAppliancePK((VMwareAppliancePK)vm.getPrimaryKey());
                        final PortPK newPortPK = applianceManager.updateVirtualPort(this.ctx, vmKVMInterface.getPortPK(), vm);
                        if (newPortPK != null){
                            vmKVMInterface.setPortPK(newPortPK);
                        }
                        shouldUpdateInterface = true;
                    }
                }
                else if (intface instanceof VMPowerInterface){
                    vmPowerInterface = (VMPowerInterface)intface;
                    if (!vmPowerInterface.getAppliancePK().equals((VMwareAppliancePK)vm.getPrimaryKey())){
                        vmPowerInterface.setAppliancePK((VMwareAppliancePK)vm.getPrimaryKey());
                        shouldUpdateInterface = true;
                    }
                }
                else if (intface.getCustomProperty() != null){
                    intface.setCustomProperty((VMwareAppliancePK)vm.getPrimaryKey());
                    shouldUpdateInterface = true;
                }
                if (shouldUpdateInterface){
                    nodeManager.updateInterface(this.ctx, intface);
                }
            }
            // The event carries every interface of the node, whether it changed or not.
            sendEvent(new UpdateNodeEvent(nodePK, interfaces));
            auditTrailLogger.info(MessageCode.VM_MOVED_TO_VIRTUAL_HOST, new Object[]{vm.getName(), parentEsx.getName()});
        }
    }

    /**
     * Returns the node whose entity ID is derived from the appliance key, or whatever the node
     * manager returns when none matches.
     */
    private Node getNodeForVirtualAppliance(final VMwareAppliancePK appliancePK, final NodeManager nodeManager) throws Exception{
        final String virtualNodeEntityId = VirtualizationUtils.getVirtualNodeEntityIdFromPK(appliancePK);
        return nodeManager.getNodeByEntityID(virtualNodeEntityId);
    }
}
