/*
 * Base tab for VMware appliance nodes. It polls the appliance behind the edited virtual node and
 * keeps the result in protected fields that subclasses read after calling execute. The node's
 * entity id is split into a device type and up to three numeric ids. When the poll returns
 * nothing, or the addressed ESX server under a virtual center has a state other than 1, the tab
 * marks the appliance unreachable and tries to load it from stored appliance data instead, with a
 * message dialog either way. Two hyperlink types let subclasses open a topology dialog, which
 * first re-polls with full sync, or a summary page for the selected virtual machine.
 */
package com.cydavik.cc.ui.panes.nodes.virtualization;

import com.cydavik.cc.bl.command.objects.impl.virtualization.result.PollVirtualServerByNodeEntityIdCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareESX;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareServerAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualCenter;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualMachine;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareESXPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareServerAppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareVirtualCenterPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.util.VirtualizationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.nodes.NodePane;
import com.cydavik.cc.ui.panes.nodes.NodePaneTab;
import com.cydavik.cc.ui.panes.nodes.virtualization.actions.ConnectToSummaryPageAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;

import java.awt.Dimension;
import java.awt.Window;
import java.util.Map;

@SuppressWarnings("serial")
public abstract class NodePaneVMwareVirtualApplianceTab extends
        NodePaneTab
{
    /**
     * Set by a successful poll, or replaced by the stored appliance in the fallback path.
     */
    protected VMwareServerAppliance virtualServer;
    /**
     * Maps appliance ids to node keys. It is taken from a successful poll only, so after a failed
     * poll it keeps the previous value.
     */
    protected Map<Integer, NodePK> mapEsxServerToNodePk;
    protected String virtualDeviceType;
    protected Integer virtualCenterId;
    protected Integer esxServerId;
    protected Integer virtualMachineId;
    protected TopologyVirtualHyperlink linkTopologyView;
    protected SummaryVirtualHyperlink linkSummary;
    /**
     * Set to false on every successful poll and to true whenever the fallback path is entered.
     */
    protected boolean isVirtualApplianceUnreachable;

    public NodePaneVMwareVirtualApplianceTab(final CCContext ctx, final NodePane nodePane)
    {
        super(ctx, nodePane);
    }

    @Override
    public int getTabTitle() {
        return VMWARE_VIRTUAL_APPLIANCE_TAB;
    }


    @Override
    public void initComponents()
    {
        // Subclasses that override initComponents must call super first, or both links stay null
        // when execute and layout use them.
        linkTopologyView = new TopologyVirtualHyperlink(ctx);
        linkSummary = new SummaryVirtualHyperlink(ctx);
    }


    @Override
    public void layoutComponents()
    {
        // placeholder to be overriden
    }


    @Override
    public void execute()
    {
        // A plain poll without full sync; only the topology link asks for syncAll.
        pollVirtualServerByNodeEntityID(false);
    }


    private void pollVirtualServerByNodeEntityID(boolean syncAll)
    {
        // Does nothing unless a node is being edited and it is a virtual node, so all fields keep
        // their earlier values.
        if (super.nodePane.getEditedNode() != null && super.nodePane.getEditedNode().getVirtualNode())
        {
            String virtualNodeEntityId = super.nodePane.getEditedNode().getEntityId();
            Map<String, String> tokenizedVirtualNodeEntityId = VirtualizationUtils.tokenizeVirtualNodeEntityId(virtualNodeEntityId);
            virtualDeviceType = tokenizedVirtualNodeEntityId.get("VIRTUAL_DEVICE_TYPE");

            // Each id is parsed on its own. A missing or non-numeric token throws
            // NumberFormatException, which leaves that field with the value it already held.
            try
            {
                String id = tokenizedVirtualNodeEntityId.get("VMWARE_VIRTUAL_CENTER_ID");
                virtualCenterId = Integer.parseInt(id);
            }
            catch (NumberFormatException e)
            {
            }

            try
            {
                String id = tokenizedVirtualNodeEntityId.get("VMWARE_ESX_ID");
                esxServerId = Integer.parseInt(id);
            }
            catch (NumberFormatException e)
            {
            }

            try
            {
                String id = tokenizedVirtualNodeEntityId.get("VMWARE_VIRTUAL_MACHINE_ID");
                virtualMachineId = Integer.parseInt(id);
            }
            catch (NumberFormatException e)
            {
            }

            PollVirtualServerByNodeEntityIdCommandResult result = ctx.getAccess().getVirtualizationAccess().pollVirtualServerByNodeEntityID(virtualNodeEntityId, syncAll);
            // On success, the same appliance and map are also handed to the topology link so its
            // dialog can use them later.
            if (result != null)
            {
                isVirtualApplianceUnreachable = false;

                virtualServer = result.getVmwareServerAppliance();
                mapEsxServerToNodePk = result.getApplianceIdToNodePkMap();

                linkTopologyView.setVirtualAppliance(virtualServer);
                linkTopologyView.setApplianceIdToNodePkMap(mapEsxServerToNodePk);
            }

            // The fallback runs when the poll failed, or when esxServerId names an ESX server
            // inside a polled virtual center and that server's state is not 1. For example,
            // esxServerId 7 with ESX 7 in state 2 triggers it.
            if (result == null
                || (esxServerId != null
                    && virtualServer != null
                    && virtualServer instanceof VMwareVirtualCenter
                    && ((VMwareVirtualCenter) virtualServer).getESXServerByID(esxServerId) != null
                    && ((VMwareVirtualCenter) virtualServer).getESXServerByID(esxServerId).getState().intValue() != 1))
            {
                isVirtualApplianceUnreachable = true;

                // load appliance from DB if loading from appliance vendor API failed
                VMwareServerAppliancePK virtualServerPK = null;
                // The virtual center id takes precedence over the ESX id. If neither was parsed,
                // nothing is loaded and no dialog appears, but the tab stays marked unreachable.
                if (virtualCenterId != null)
                {
                    virtualServerPK = new VMwareVirtualCenterPK(virtualCenterId);
                }
                else if (esxServerId != null)
                {
                    virtualServerPK = new VMwareESXPK(esxServerId);
                }

                if (virtualServerPK != null)
                {
                    VMwareServerAppliance appliance = (VMwareServerAppliance) ctx.getAccess().getApplianceAccess().getAppliance(virtualServerPK);
                    // A missing stored appliance shows an error dialog and leaves virtualServer as
                    // it was. A found one replaces virtualServer and shows a warning that cached
                    // data is shown.
                    if (appliance == null)
                    {
                        GUIUtils.createMessageDialog(
                            resource.getString("err_virtualization_could_not_load_data_for_appliance"),
                            0, ctx).setVisible(true);
                    }
                    else
                    {
                        virtualServer = appliance;
                        GUIUtils.createMessageDialog(
                            resource.getString("warn_virtualization_cached_appliance_loaded"),
                            2, ctx).setVisible(true);
                    }
                }
            }
        }
    }

    @Override
    public void reset()
    {
    }

    /**
     * Shows a fixed topology label whatever the cell value. Clicking re-polls and opens the
     * topology dialog in a progress action.
     */
    protected class TopologyVirtualHyperlink extends VirtualHyperlink {

        public TopologyVirtualHyperlink(CCContext ctx)
        {
            super(ctx);
        }

        @Override
        protected String transformValue(Object value)
        {
            return NodePaneVMwareVirtualApplianceTab.this.resource.getString("lbl_virtualization_topology_view");
        }

        @Override
        protected void actionPerformed(Object value)
        {
            new CCProgressAction(ctx, "")
            {
                @Override
                protected String getStatusMessage() {
                    return NodePaneVMwareVirtualApplianceTab.this.resource.getString("stm_loading_data");
                }

                @Override
                protected Object execute()
                {
                    try
                    {
                        CCContext ctx;
                        // A full-sync poll. On success it refreshes this link's appliance and map,
                        // which are then passed to the dialog below.
                        pollVirtualServerByNodeEntityID(true);

                        ctx = TopologyVirtualHyperlink.this.ctx;
                        ctx.getWindowsManager().showWindow(VirtualTopologyViewDialog.class);
                        Window topologyViewWindow = ctx.getWindowsManager().getWindow(VirtualTopologyViewDialog.class);
                        // The dialog is sized to 550x700 and placed relative to the context's
                        // option component before the topology is set.
                        topologyViewWindow.setSize(550, 700);
                        topologyViewWindow.setPreferredSize(new Dimension(550, 700));
                        topologyViewWindow.setLocationRelativeTo(
                            ctx.getOptionComponent());
                        ((VirtualTopologyViewDialog) topologyViewWindow).setTopology(TopologyVirtualHyperlink.this.getVirtualAppliance(),
                            TopologyVirtualHyperlink.this.getApplianceIdToNodePkMap());

                        return null;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    // Reached only after an exception, which is printed. The success path returns
                    // null.
                    return false;
                }
            }.invokeAction();
        }
    }


    /**
     * Shows a fixed summary label and opens the summary page for the current appliance. When a
     * virtual machine can be resolved, it is passed as well.
     */
    protected class SummaryVirtualHyperlink extends VirtualHyperlink {

        public SummaryVirtualHyperlink(CCContext ctx)
        {
            super(ctx);
        }

        @Override
        protected String transformValue(Object value)
        {
            return NodePaneVMwareVirtualApplianceTab.this.resource.getString("lbl_virtualization_summary");
        }

        @Override
        protected void actionPerformed(Object value)
        {
            VMwareVirtualCenter virtualCenter = null;
            VMwareVirtualMachine virtualMachine = null;

            if (VMwareVirtualCenter.class.getName().equals(virtualDeviceType) &&
                NodePaneVMwareVirtualApplianceTab.this.virtualServer instanceof VMwareVirtualCenter)
            {
                virtualCenter = (VMwareVirtualCenter) NodePaneVMwareVirtualApplianceTab.this.virtualServer;
            }

            // For ESX and virtual machine types, the machine is looked up under esxServerId inside
            // a virtual center, or directly in a standalone ESX. In every other case, or when no
            // match is found, virtualMachine stays null.
            if (VMwareESX.class.getName().equals(virtualDeviceType) || VMwareVirtualMachine.class.getName().equals(virtualDeviceType))
            {
                if (NodePaneVMwareVirtualApplianceTab.this.virtualServer instanceof VMwareVirtualCenter)
                {
                    virtualCenter = (VMwareVirtualCenter) NodePaneVMwareVirtualApplianceTab.this.virtualServer;
                    VMwareESX esxServer = virtualCenter.getESXServerByID(esxServerId);
                    if (esxServer != null)
                    {
                        virtualMachine = esxServer.getVirtualMachineByID(virtualMachineId);
                    }
                }
                else if (NodePaneVMwareVirtualApplianceTab.this.virtualServer instanceof VMwareESX)
                {
                    VMwareESX esxServer = (VMwareESX) NodePaneVMwareVirtualApplianceTab.this.virtualServer;
                    virtualMachine = esxServer.getVirtualMachineByID(virtualMachineId);
                }
            }

            // Receives the tab's virtualServer even when a virtual machine was found, with the
            // machine as a second argument.
            ConnectToSummaryPageAction connectToSummaryPageAction = new ConnectToSummaryPageAction(ctx,
                NodePaneVMwareVirtualApplianceTab.this.virtualServer, virtualMachine);
            connectToSummaryPageAction.invokeAction();
        }
    }

}
