/*
 * Resolves a virtual node entity ID to its VMware virtual center or ESX appliance, collects the
 * node PKs belonging to that appliance, its hosts and its virtual machines, and then synchronizes
 * the appliance through the virtualization service. The entity ID is split into named tokens, and
 * the center ID takes precedence over the ESX ID when both are present. mapApplianceIdToNodePK
 * fills the appliance-ID-to-node-PK map before synchronization runs, so the map reflects the hosts
 * and VMs held before the sync. The map is returned together with the appliance in the result.
 */
package com.cydavik.cc.bl.command.executor.impl.virtualization;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.virtualization.PollVirtualServerByNodeEntityIdCommand;
import com.cydavik.cc.bl.command.objects.impl.virtualization.result.PollVirtualServerByNodeEntityIdCommandResult;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareESX;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareServerAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualCenter;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualMachine;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareAppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareESXPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareVirtualCenterPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareVirtualMachinePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VirtualAppliancePK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.VirtualizationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Parses the nodeEntityId to identify the appliance containing the virtual server and polls the appliance
 * Also syncs the VMs on that appliance 
 */
public class PollVirtualServerByNodeEntityIdCommandExecutor extends AbstractCommandExecutor {

    private static final long serialVersionUID = 8937382924326309048L;

    @Override
    public CommandResult executeImpl(Command command) throws Exception {
        PollVirtualServerByNodeEntityIdCommand cmd = (PollVirtualServerByNodeEntityIdCommand) command;

        String nodeEntityId = cmd.getNodeEntityId();

        Map<String, String> tokenizedVirtualNodeEntityId = VirtualizationUtils.tokenizeVirtualNodeEntityId(nodeEntityId);

        ApplianceManager applianceManager = BeanHelper.getApplianceManager();
        NodeManager nodeManager = BeanHelper.getNodeManager();

        Integer virtualCenterId = null;
        Integer esxServerId = null;

        VMwareServerAppliance virtualServer = null;

        VMwareAppliancePK virtualAppliancePK = null;

        Map<Integer, NodePK> applianceIdToNodePkMap = new HashMap<Integer, NodePK>();

        // Integer.parseInt throws NumberFormatException for a null or non-numeric token, so a
        // missing VMWARE_VIRTUAL_CENTER_ID simply leaves the ID null and the ESX ID is tried next.
        try {
            virtualCenterId = Integer.parseInt(tokenizedVirtualNodeEntityId.get("VMWARE_VIRTUAL_CENTER_ID"));
        } catch (NumberFormatException e) {
            // NOT an issue
        }

        try {
            esxServerId = Integer.parseInt(tokenizedVirtualNodeEntityId.get("VMWARE_ESX_ID"));
        } catch (NumberFormatException e) {
            // NOT an issue
        }

        // An entity ID carrying both tokens resolves to the virtual center, because the ESX ID is
        // used only when no center ID was parsed.
        if (virtualCenterId != null)
            virtualAppliancePK = new VMwareAppliancePK(virtualCenterId);
        else if (esxServerId != null)
            virtualAppliancePK = new VMwareAppliancePK(esxServerId);

        virtualServer = (VMwareServerAppliance) applianceManager.getAppliance(ctx, virtualAppliancePK);

        ArrayList<VMwareVirtualMachine> lstVirtualMachines = null;

        // Get all the virtual machines and the esx servers associated with the virtual appliance
        if (virtualServer instanceof VMwareVirtualCenter) {
            VMwareVirtualCenter virtualCenter = (VMwareVirtualCenter) virtualServer;
            if (virtualCenter.getConfigured()) {
                VMwareVirtualCenterPK virtualCenterPK = (VMwareVirtualCenterPK) virtualCenter.getPrimaryKey();
                // The center is keyed by its own ID, while the hosts inside it below are keyed by
                // their sub ID.
                mapApplianceIdToNodePK(virtualCenterPK.getId(), virtualCenterPK, applianceIdToNodePkMap, nodeManager);
            }

            // get all virtual machines on the virtual center
            lstVirtualMachines = (ArrayList<VMwareVirtualMachine>) virtualCenter.getAllVirtualMachines();

            // add on mapping for esx servers
            if (virtualCenter.getEsxServersList() != null) {
                for (Iterator iterator = virtualCenter.getEsxServersList().iterator(); iterator.hasNext();) {
                    VMwareESX esxServer = (VMwareESX) iterator.next();

                    // Only configured hosts get a mapping; the virtual machines below are mapped
                    // whether or not they are configured.
                    if (esxServer.getConfigured()) {
                        VMwareESXPK esxServerPK = (VMwareESXPK) esxServer.getPrimaryKey();
                        mapApplianceIdToNodePK(esxServerPK.getSubID(), esxServerPK, applianceIdToNodePkMap, nodeManager);
                    }
                }
            }
        } else if (virtualServer instanceof VMwareESX) {
            VMwareESX esxServer = (VMwareESX) virtualServer;

            if (esxServer.getConfigured()) {
                VMwareESXPK esxServerPK = (VMwareESXPK) esxServer.getPrimaryKey();
                // A directly addressed ESX host is keyed by its ID, not by its sub ID as when it
                // is reached through a center.
                mapApplianceIdToNodePK(esxServerPK.getId(), esxServerPK, applianceIdToNodePkMap, nodeManager);
            }

            lstVirtualMachines = (ArrayList<VMwareVirtualMachine>) esxServer.getVirtualMachinesList();
        }

        // map the virtual machines to entity id
        if (lstVirtualMachines != null) {
            for (Iterator iterator = lstVirtualMachines.iterator(); iterator.hasNext();) {
                VMwareVirtualMachine virtualMachine = (VMwareVirtualMachine) iterator.next();
                VMwareVirtualMachinePK virtualMachinePK = (VMwareVirtualMachinePK) virtualMachine.getPrimaryKey();
                // VMs are keyed by sub ID; a VM without a node is left out of the map rather than
                // mapped to null.
                mapApplianceIdToNodePK(virtualMachinePK.getSubID(), virtualMachinePK, applianceIdToNodePkMap, nodeManager);
            }
        }

        // Any sync failure is rethrown wrapped in ApplianceManagerException, whereas exceptions
        // from the node lookups above propagate unwrapped.
        try {
            BeanHelper.getVirtualizationService().synchronize(virtualServer, cmd.isSyncAll());
        } catch (Exception e) {
            throw new ApplianceManagerException(e);
        }

        return new PollVirtualServerByNodeEntityIdCommandResult(virtualServer, applianceIdToNodePkMap);
    }

    /**
     * Puts the PK of the node belonging to the given appliance into the map, if such a node exists.
     */
    private void mapApplianceIdToNodePK(Integer applianceId, VirtualAppliancePK appliancePK, Map<Integer, NodePK> applianceIdToNodePkMap,
            NodeManager nodeManager) throws Exception {

        // Lookup exceptions propagate to the caller and abort the whole command; only a null node
        // is tolerated. A later put with the same ID replaces the earlier entry.
        String virtualNodeEntityId = VirtualizationUtils.getVirtualNodeEntityIdFromPK(appliancePK);
        Node node = nodeManager.getNodeByEntityID(virtualNodeEntityId);

        if (node != null)
            applianceIdToNodePkMap.put(applianceId, (NodePK) node.getPrimaryKey());
    }

}
