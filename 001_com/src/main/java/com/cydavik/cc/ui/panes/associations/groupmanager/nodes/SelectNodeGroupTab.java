/*
 * Lets the user choose the nodes that make up a node group, with a device combo box that filters
 * the list of available nodes. loadData2 waits for NodeGroupSelectCache to finish loading nodes,
 * builds lstAllModel as the full sorted list and then calls loadAppliances. loadAppliances fills
 * the combo box and builds two maps: one from each appliance to its ports, and one from each child
 * appliance id to its parent. When an entry is selected, ApplianceItemListener rebuilds the
 * available list, either by showing lstAllModel or by filtering allNodes through those maps.
 * populateData moves a group's current nodes into the selected list, and getRule turns that list
 * back into a NodeSetRule.
 */
package com.cydavik.cc.ui.panes.associations.groupmanager.nodes;

import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.node.NodeSetRule;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceInfo;
import com.cydavik.cc.bl.objects.dto.node.NodeData;
import com.cydavik.cc.bl.objects.persistable.appliance.BladeChassis;
import com.cydavik.cc.bl.objects.persistable.appliance.Dsam;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.BladeChassisPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DsamPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.RDMAppliancePK;
import com.cydavik.cc.bl.objects.persistable.node.NodeGroup;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.actions.TransferSortedListAction;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerContext;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupPane;
import com.cydavik.cc.ui.panes.associations.groupmanager.SelectGroupTab;
import com.cydavik.cc.ui.utils.comparator.CCComparator;
import com.cydavik.cc.ui.utils.comparator.HierComparator;
import com.cydavik.cc.ui.utils.list.SortedListModel;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.SwingConstants;

public class SelectNodeGroupTab extends SelectGroupTab {
    /**
     * Set at the end of loadData2 so the node list and remove action are built only once;
     * populateData and the item listener both call loadData2 and rely on this guard.
     */
    protected boolean didLoad = false;
    /**
     * Guards loadAppliances so the combo entries and the listener are added only once; a second
     * run would add every item again and register a second listener.
     */
    protected boolean didLoadAppliances = false;

    /**
     * Every node from the cache; the listener's filters and the placeholder case in populateData
     * scan this collection.
     */
    protected Collection allNodes;
    /**
     * Sorted model over all nodes; while the 'all' entry is selected it is also the
     * lstAvailableModel instance, and the listener's identity check depends on that.
     */
    protected SortedListModel lstAllModel;
    protected NodeGroup nodeGroup;

    /**
     * Maps an appliance PK to its port PKs; a blade chassis or dsam with a parent adds its ports
     * to the parent's entry, so selecting the parent also covers nodes on its children.
     */
    protected Map appliancePortPKs;
    /**
     * Maps a child appliance's id, as a string, to its parent's PK; the listener looks up NodeData
     * entity ids in it to find nodes that are those child appliances.
     */
    protected Map applianceChildAppliancesIDStrings;

    public SelectNodeGroupTab(CCContext ctx, GroupManagerContext groupManagerContext,
            GroupPane parentGroupPane) {
        super(ctx, groupManagerContext, parentGroupPane);
    }

    // loading is deferred until loadData2 is called
    @Override
    public void loadData() {
    }

    public void loadData2() {
        if (didLoad) {
            return;
        }

        NodeGroupSelectCache nodeCache = NodeGroupSelectCache.getInstance(ctx);

        // Polls every 250 ms until the cache reports the node load finished, so this call blocks
        // for as long as the cache takes; an interrupt just leads to the next poll.
        while (!nodeCache.isLoadFinished()) {
            try {
                Thread.yield();
                Thread.sleep(250);
            } catch (InterruptedException ignore) {
            }
        }

        allNodes = nodeCache.getAllNodes();
        allNodes.iterator();
        lstAllModel = new SortedListModel(getListComparator());
        lstAllModel.setElements(nodeCache.getAllNodes());

        // The remove action is given lstAllModel alongside the selected and available lists.
        TransferToAvailableAction transferAction = new TransferToAvailableAction(ctx,
                ctx.getResourceBundle().getString("btn_remove"), lstSelected, lstAvailable,
                lstAllModel, 0);
        btnRemoveSelected.setAction(transferAction);
        btnRemoveSelected.putClientProperty("help_page", "selectGroup.html#removeSelected");
        btnRemoveSelected.setIcon(ctx.getImageIcon("mv_right2left.png"));
        btnRemoveSelected.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.FALSE);

        // Appliances are loaded after lstAllModel exists because loadAppliances registers the
        // listener, and that listener may show lstAllModel as the available list.
        loadAppliances();

        didLoad = true;
    }

    @Override
    public void initComponents() {
        super.initComponents();

        // This tab filters by device, so the device combo is shown here; loadAppliances fills it
        // later.
        lblDeviceName.setVisible(true);
        cmbDeviceName.setVisible(true);

        tltBorder.setTitle(ctx.getResourceBundle().getString("tlt_nodes"));
        lblSearchAvailable.setText(ctx.getResourceBundle().getString("lbl_search_for_node"));
        lblSearchSelected.setText(ctx.getResourceBundle().getString("lbl_search_for_node"));
    }

    @Override
    public String getTitle() {
        return resource.getString("tab_select_nodes");
    }

    @Override
    public boolean hasChanges() {
        // Any difference between the selected elements and m_objDefaultSelectedList, the baseline
        // kept by the base class, counts as a change.
        return (!lstSelectedModel.getAllElements().equals(m_objDefaultSelectedList));
    }

    @Override
    public DefaultListCellRenderer getListCellRenderer() {
        return new NodesDataListCellRenderer();
    }

    @Override
    public Comparator getListComparator() {
        // Orders nodes by name; the same comparator sorts lstAllModel and each filtered available
        // model the listener creates.
        return new NodeDataNameComparator(1);
    }

    @Override
    public Rule getRule() {
        // An empty selection gives null and no rule. Otherwise each selected node's PK goes into a
        // set, so a repeated PK appears once; for example, nodes with PKs 4 and 7 give a
        // NodeSetRule over {4, 7}.
        List<NodePK> nodePks = new ArrayList<NodePK>(lstSelectedModel.getAllElements().size());

        if (lstSelectedModel.getAllElements().size() == 0) {
            return null;
        }

        for (int i = 0; i < lstSelectedModel.getAllElements().size(); i++) {
            NodeData node = (NodeData) lstSelectedModel.getAllElements().get(i);
            nodePks.add(node.getNodePK());
        }

        return new NodeSetRule(new HashSet(nodePks));
    }

    @Override
    public void populateData(Object group) {
        // Makes sure allNodes, lstAllModel and the combo entries exist before the group's nodes
        // are looked up.
        if (!didLoad) {
            loadData2();
        }
        nodeGroup = (NodeGroup) group;
        // Only a NodeSetRule holds explicit node PKs; with any other rule the selected list is
        // left as it is and only the defaults are stored.
        if (nodeGroup.getRule() instanceof NodeSetRule) {
            NodeSetRule nodeSetRule = (NodeSetRule) nodeGroup.getRule();
            Set nodePKs = (Set) nodeSetRule.getValue();
            Iterator it = nodePKs.iterator();
            while (it.hasNext()) {
                NodePK nodePK = (NodePK) it.next();
                // The combo entry decides where the nodes come from. With a device, 'all' or
                // non-device entry chosen, matching nodes are moved out of the shown available
                // list. With the placeholder chosen nothing is shown, so matches are taken from
                // allNodes and removed from lstAllModel instead.
                Object selItem = cmbDeviceName.getSelectedItem();
                if (!(selItem instanceof String)
                        || !(selItem.equals(resource.getString("lbl_please_select_device")))) {
                    for (int i = 0; i < lstAvailableModel.getAllElements().size(); i++) {
                        NodeData node = (NodeData) lstAvailableModel.getAllElements().get(i);
                        if (node.getNodePK().equals(nodePK)) {
                            lstAvailableModel.removeElement(node);
                            lstSelectedModel.addElement(node);
                        }
                    }
                } else {
                    // Stops at the first node with this PK, so each PK adds at most one node in
                    // this branch.
                    Iterator anit = allNodes.iterator();
                    while (anit.hasNext()) {
                        NodeData node = (NodeData) anit.next();
                        if (node.getNodePK().equals(nodePK)) {
                            lstSelectedModel.addElement(node);
                            lstAllModel.removeElement(node);
                            break;
                        }
                    }
                }
            }
        }

        // The access policy checkbox is hidden whenever an existing group is loaded into this tab.
        chkCreateAccessPolicy.setVisible(false);

        // Saves the combo entry shown after loading together with the other defaults.
        m_objDefaultDeviceName = cmbDeviceName.getSelectedItem();
        storeDefaults();
    }

    @Override
    public boolean isSelectedListEmpty() {
        return lstSelectedModel.isEmpty();
    }

    public void loadAppliances() {
        if (didLoadAppliances) {
            return;
        }

        NodeGroupSelectCache nodeCache = NodeGroupSelectCache.getInstance(ctx);

        // Waits on a separate cache flag, isApplianceLoaded, using the same 250 ms polling loop as
        // loadData2.
        while (!nodeCache.isApplianceLoaded()) {
            try {
                Thread.yield();
                Thread.sleep(250);
            } catch (InterruptedException ignore) {
            }
        }

        // The three fixed strings come first, and the listener recognises them by comparing the
        // item with the same resource strings; appliances follow as ApplianceInfo objects.
        cmbDeviceName.addItem(resource.getString("lbl_please_select_device"));
        cmbDeviceName.addItem(resource.getString("lbl_all"));
        cmbDeviceName.addItem(resource.getString("lbl_non_device_nodes"));

        appliancePortPKs = new HashMap();
        applianceChildAppliancesIDStrings = new HashMap();

        // Only RDM appliances are added to the combo. A blade chassis or dsam with a parent adds
        // its ports to that parent's entry and is recorded as a child; one without a parent is
        // skipped.
        Iterator it = nodeCache.getAllAppliances().iterator();
        int appcount = 0;
        ApplianceInfo appliance = null;
        Collection portPKs = null;
        while (it.hasNext()) {
            appcount++;
            appliance = (ApplianceInfo) it.next();
            // rdm
            if (appliance.getAppliancePk() instanceof RDMAppliancePK) {
                portPKs = ctx.getAccess().getPortAccess()
                        .getAllPortsBelongTo(appliance.getAppliancePk(), true);
                // An entry can already exist if a child chassis or dsam was processed earlier, so
                // the ports are added to it rather than replacing it.
                Collection ports = (Collection) appliancePortPKs.get(appliance.getAppliancePk());
                if (ports == null) {
                    appliancePortPKs.put(appliance.getAppliancePk(), portPKs);
                } else {
                    ports.addAll(portPKs);
                }
                cmbDeviceName.addItem(appliance);

                // blade chassis
            } else if (appliance.getAppliancePk() instanceof BladeChassisPK) {
                BladeChassis chassis = (BladeChassis) ctx.getAccess().getApplianceAccess()
                        .getAppliance(appliance.getAppliancePk(), false);
                if (chassis.getParentAppliancePk() != null) {
                    portPKs = ctx.getAccess().getPortAccess()
                            .getAllPortsBelongTo(appliance.getAppliancePk(), true);
                    // Keyed by the parent PK, so the chassis's ports count toward its parent's
                    // combo entry.
                    Collection ports = (Collection) appliancePortPKs.get(chassis
                            .getParentAppliancePk());
                    if (ports == null) {
                        appliancePortPKs.put(chassis.getParentAppliancePk(), portPKs);
                    } else {
                        ports.addAll(portPKs);
                    }
                    // Keyed by the id's string form, which the listener matches against NodeData
                    // entity ids.
                    applianceChildAppliancesIDStrings.put(appliance.getAppliancePk().getId()
                            .toString(), chassis.getParentAppliancePk());
                }

                // dsam
            } else if (appliance.getAppliancePk() instanceof DsamPK) {
                // A dsam is handled exactly like a blade chassis: its ports go to the parent's
                // entry and its id is recorded as a child.
                Dsam dsam = (Dsam) ctx.getAccess().getApplianceAccess()
                        .getAppliance(appliance.getAppliancePk(), false);
                if (dsam.getParentAppliancePk() != null) {
                    portPKs = ctx.getAccess().getPortAccess()
                            .getAllPortsBelongTo(appliance.getAppliancePk(), true);
                    Collection ports = (Collection) appliancePortPKs.get(dsam.getParentAppliancePk());
                    if (ports == null) {
                        appliancePortPKs.put(dsam.getParentAppliancePk(), portPKs);
                    } else {
                        ports.addAll(portPKs);
                    }
                    applianceChildAppliancesIDStrings.put(appliance.getAppliancePk().getId()
                            .toString(), dsam.getParentAppliancePk());
                }
            }
        }

        didLoadAppliances = true;

        // The listener is attached only after the combo is filled, so adding the items above does
        // not trigger it.
        cmbDeviceName.addItemListener(new ApplianceItemListener());
    }

    /**
     * Rebuilds the available list whenever a combo entry becomes selected; deselection events are
     * ignored.
     */
    private class ApplianceItemListener implements ItemListener {
        @Override
        public void itemStateChanged(ItemEvent e) {
            ApplianceInfo selectedAppliance = null;
            Object selectedItem = e.getItem();
            int stateChange = e.getStateChange();
            if (stateChange == ItemEvent.SELECTED) {
                // Loads data first in case the combo changes before populateData has run.
                loadData2();
                NodeGroupSelectCache.getInstance(ctx);

                // If the available list is still lstAllModel from an earlier 'all' choice, a new
                // model is created so the filtering below cannot empty the full list, and both
                // buttons get actions bound to it. Otherwise the current filtered model is just
                // cleared.
                if (lstAvailableModel == lstAllModel) {
                    lstAvailableModel = new SortedListModel(getListComparator());
                    lstAvailable.setModel(lstAvailableModel);
                    TransferSortedListAction transferAction = new TransferSortedListAction(ctx, ctx
                            .getResourceBundle().getString("btn_add"), lstAvailable, lstSelected,
                            0);
                    btnAddSelected.setAction(transferAction);
                    btnAddSelected.setIcon(ctx.getImageIcon("mv_left2right.png"));
                    btnAddSelected.setHorizontalTextPosition(SwingConstants.LEFT);
                    btnAddSelected.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.FALSE);

                    TransferToAvailableAction transferAction2 = new TransferToAvailableAction(ctx
                            .getResourceBundle().getString("btn_remove"), lstSelected, lstAvailable,
                            lstAllModel, 0);
                    btnRemoveSelected.setAction(transferAction2);
                    btnRemoveSelected.putClientProperty("help_page",
                            "selectGroup.html#removeSelected");
                    btnRemoveSelected.setIcon(ctx.getImageIcon("mv_right2left.png"));
                    btnRemoveSelected.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.FALSE);
                } else {
                    lstAvailableModel.removeAllElements();
                }

                Collection appliancePorts = null;
                // An appliance entry looks up its port PKs. If the map holds none for it,
                // appliancePorts stays null and the loop below takes its last branch, which lists
                // every unselected node.
                if (selectedItem instanceof ApplianceInfo) {
                    selectedAppliance = (ApplianceInfo) e.getItem();

                    appliancePorts = (Collection) appliancePortPKs.get(selectedAppliance
                            .getAppliancePk());
                } else if (selectedItem instanceof String) {
                    // The placeholder leaves the available list empty, since it was cleared or
                    // replaced above and nothing is added.
                    if (selectedItem.equals(resource.getString("lbl_please_select_device"))) {
                        return;
                    } else if (selectedItem.equals(resource.getString("lbl_all"))) {
                        // 'All' shows lstAllModel directly instead of filtering, and returns
                        // before the loop.
                        lstAvailableModel = lstAllModel;
                        lstAvailable.setModel(lstAvailableModel);
                        TransferSortedListAction transferAction = new TransferSortedListAction(ctx,
                                ctx.getResourceBundle().getString("btn_add"), lstAvailable,
                                lstSelected, 0);
                        btnAddSelected.setAction(transferAction);
                        btnAddSelected.setIcon(ctx.getImageIcon("mv_left2right.png"));
                        btnAddSelected.setHorizontalTextPosition(SwingConstants.LEFT);
                        btnAddSelected.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.FALSE);

                        transferAction = new TransferSortedListAction(ctx.getResourceBundle()
                                .getString("btn_remove"), lstSelected, lstAvailable,
                                0);

                        transferAction = new TransferSortedListAction(ctx, ctx.getResourceBundle()
                                .getString("btn_remove"), lstSelected, lstAvailable,
                                0);
                        btnRemoveSelected.setAction(transferAction);
                        btnRemoveSelected.putClientProperty("help_page",
                                "selectGroup.html#removeSelected");
                        btnRemoveSelected.setIcon(ctx.getImageIcon("mv_right2left.png"));
                        btnRemoveSelected.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.FALSE);
                        return;
                    }
                }
                // For an appliance, an unselected node is added if it is one of that appliance's
                // child appliances or has an out-of-band interface on one of its ports. For the
                // non-device entry, it is added if it is neither. For any other entry, every
                // unselected node is added.
                Iterator it = allNodes.iterator();
                while (it.hasNext()) {
                    NodeData node = (NodeData) it.next();
                    if (selectedAppliance != null && appliancePorts != null) {

                        // A node whose entity id maps to this appliance as its parent is one of
                        // its child chassis or dsam appliances.
                        if (node.getEntityId() != null
                                && selectedAppliance.getAppliancePk().equals(
                                        applianceChildAppliancesIDStrings.get(node.getEntityId()))) {
                            if (!lstSelectedModel.contains(node)) {
                                lstAvailableModel.addElement(node);
                            }
                        } else {
                            Collection interfaces = node.getInterfaces();
                            if (interfaces != null) {
                                Iterator iter = interfaces.iterator();

                                while (iter.hasNext()) {
                                    Interface iface = (Interface) iter.next();
                                    // Only out-of-band interfaces link a node to a port; other
                                    // interface types are ignored here.
                                    if (iface instanceof OutOfBandInterface) {
                                        OutOfBandInterface oobInterface = (OutOfBandInterface) iface;
                                        if (appliancePorts.contains(oobInterface.getPortPK())) {
                                            if (!lstSelectedModel.contains(node)) {
                                                lstAvailableModel.addElement(node);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else if (resource.getString("lbl_non_device_nodes").equals(selectedItem)) {
                        Collection interfaces = node.getInterfaces();
                        // A node whose interface collection is null is never listed under the
                        // non-device entry.
                        if (interfaces != null) {
                            Iterator iter = interfaces.iterator();
                            boolean isNonDeviceNode = true;
                            if (node.getEntityId() != null
                                    && applianceChildAppliancesIDStrings.containsKey(node
                                            .getEntityId())) {
                                isNonDeviceNode = false;
                            } else {
                                while (iter.hasNext()) {
                                    Interface iface = (Interface) iter.next();
                                    if (iface instanceof OutOfBandInterface) {
                                        isNonDeviceNode = false;
                                        break;
                                    }
                                }
                            }
                            if (isNonDeviceNode) {
                                if (!lstSelectedModel.contains(node)) {
                                    lstAvailableModel.addElement(node);
                                }
                            }
                        }
                    } else {
                        // Reached for any other string entry, or for an appliance with no port
                        // entry.
                        if (!lstSelectedModel.contains(node)) {
                            lstAvailableModel.addElement(node);
                        }
                    }
                }
            }
        }
    }

    public int getSelectedNodesNumber() {
        // Counts the same selected elements that getRule turns into PKs.
        return lstSelectedModel.getSize();
    }

    @Override
    protected String getHelpPage() {
        return "selectNodeGroup.html";
    }

    /**
     * Shows a NodeData by its name and any other object by toString; a null value shows as empty
     * text.
     */
    private class NodesDataListCellRenderer extends DefaultListCellRenderer {
        public NodesDataListCellRenderer() {
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object obj, int row,
                boolean isSelected, boolean hasFocus) {
            final StringBuffer txt = new StringBuffer(30);
            if (obj instanceof NodeData) {
                final NodeData nodeData = (NodeData) obj;
                txt.append(nodeData.getName());
            } else if (obj != null) {
                txt.append(obj.toString());
            }
            return super.getListCellRendererComponent(list, txt.toString(), row, isSelected,
                    hasFocus);
        }
    }

    /**
     * Gives CCComparator each node's name to order with HierComparator.
     */
    private class NodeDataNameComparator extends CCComparator {
        public NodeDataNameComparator(int mode) {
            super(HierComparator.getInstance());
        }

        @Override
        protected String getValueForObject(Object obj) {
            // Assumes every element is NodeData; any other type throws ClassCastException.
            return ((NodeData) obj).getName();
        }
    }
}
