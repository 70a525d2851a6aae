/*
 * Builds a flat list of VirtualServerInfo entries for the configured VMware virtual centers and
 * ESX hosts known to the appliance manager. Appliance IDs are found by matching the stored
 * "class.name" property against each class name, and each appliance is loaded by its primary key.
 * getVirtualServerInfo then pairs each appliance with a child count and, when one can be resolved,
 * the PK of its node. Within each virtual center, entries for its configured ESX hosts are added
 * before the entry of the center itself. The ESX hosts found by their own class-name lookup are
 * added after all centers.
 */
package com.cydavik.cc.bl.command.executor.impl.virtualization;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.virtualization.result.GetVirtualServersInfoCommandResult;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.objects.dto.virtualization.VirtualServerInfo;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareESX;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareServerAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualCenter;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareESXPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareServerAppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareVirtualCenterPK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.VirtualizationUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Returns information about all virtual servers and devices in the system
 */
public class GetVirtualServersInfoCommandExecutor extends AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(Command cmd) throws Exception {
        ApplianceManager applianceManager = BeanHelper.getApplianceManager();
        NodeManager nodeManager = BeanHelper.getNodeManager();

        // Either lookup may return null, which the loops below treat as no appliances; an empty
        // collection likewise adds nothing.
        Collection colVirtualCenterServers = applianceManager.getApplianceIDsByApplianceProperty("class.name",
                VMwareVirtualCenter.class.getName());

        Collection<Integer> colESXServers = applianceManager.getApplianceIDsByApplianceProperty("class.name",
                VMwareESX.class.getName());

        List<VirtualServerInfo> lstVirtualServerInfo = new ArrayList<VirtualServerInfo>();
        if (colVirtualCenterServers != null) {
            for (Iterator iterator = colVirtualCenterServers.iterator(); iterator.hasNext();) {
                Integer appliancePKId = (Integer) iterator.next();

                VMwareVirtualCenterPK virtualCenterPK = new VMwareVirtualCenterPK(appliancePKId);
                VMwareVirtualCenter virtualCenter = (VMwareVirtualCenter) applianceManager.getAppliance(
                        ctx, virtualCenterPK);

                // Counts only the configured ESX hosts under this center and becomes the center's
                // child-device count: a center with three ESX hosts of which two are configured
                // reports 2, whatever their VM counts.
                int totalVirtualCenterChildrenCount = 0;
                if (virtualCenter.getEsxServersList() != null) {
                    for (Iterator iterator2 = virtualCenter.getEsxServersList().iterator(); iterator2.hasNext();) {
                        VMwareESX esxServer = (VMwareESX) iterator2.next();
                        if (esxServer.getConfigured()) {
                            totalVirtualCenterChildrenCount++;
                            VirtualServerInfo info = getVirtualServerInfo(esxServer, esxServer.getVirtualMachinesCount(), nodeManager);
                            lstVirtualServerInfo.add(info);
                        }
                    }
                }

                // An unconfigured center adds no entry of its own, but its configured ESX hosts
                // were still added above.
                if (virtualCenter.getConfigured()) {
                    VirtualServerInfo info = getVirtualServerInfo(virtualCenter, totalVirtualCenterChildrenCount, nodeManager);
                    lstVirtualServerInfo.add(info);
                }
            }
        }

        if (colESXServers != null) {
            for (Iterator iterator = colESXServers.iterator(); iterator.hasNext();) {
                Integer appliancePKId = (Integer) iterator.next();

                VMwareESXPK esxServerPK = new VMwareESXPK(appliancePKId);
                VMwareESX esxServer = (VMwareESX) applianceManager.getAppliance(ctx, esxServerPK);
                esxServerPK = (VMwareESXPK) esxServer.getPrimaryKey();

                if (esxServer.getConfigured()) {
                    // For an ESX host the child count is its VM count, whereas for a center it is
                    // the number of configured hosts.
                    VirtualServerInfo info = getVirtualServerInfo(esxServer, esxServer.getVirtualMachinesCount(), nodeManager);
                    lstVirtualServerInfo.add(info);
                }

            }
        }

        return new GetVirtualServersInfoCommandResult(lstVirtualServerInfo);
    }

    /**
     * Builds the info for a virtual server; the node PK stays unset when no node is found.
     */
    private VirtualServerInfo getVirtualServerInfo(VMwareServerAppliance virtualServer, int virtualMachinesCount, NodeManager nodeManager) {
        VirtualServerInfo info = new VirtualServerInfo();
        info.setVmWareServerAppliance(virtualServer);
        Node node = null;
        try {
            // Any failure here, including a null node from the lookup that makes getPrimaryKey
            // throw, is logged and swallowed, so one missing node does not abort the whole
            // listing; the entry is still returned with its appliance and child count.
            String entityId = VirtualizationUtils.getVirtualNodeEntityIdFromPK((VMwareServerAppliancePK) virtualServer.getPrimaryKey());
            node = nodeManager.getNodeByEntityID(entityId);
            info.setNodePK((NodePK) node.getPrimaryKey());
        } catch (Exception e) {
            logger.error("Could not find node for virtual appliance with ip: " + virtualServer.getIpAddress());
        }
        info.setConfiguredChildDevices(virtualMachinesCount);
        return info;
    }
}
