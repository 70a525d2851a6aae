/*
 * Swing pane for group power control: the user picks a node group, moves its power-control
 * interfaces from an available table to a selected table, chooses a power operation and a sequence
 * interval, and sends one request for all selected interfaces. initComponents builds the widgets
 * and must run first, because execute fills the node group combo and the shared
 * group-to-interfaces map that NodeGroupItemListener reads to rebuild both tables. After each add
 * or remove, SetSequenceTfAction rebuilds the operation list through fillInOperations, whose
 * capability checks read both tables. The OK button runs ChangePowerStatusHeavyAction, which
 * validates, optionally logs audit entries and warns, then calls the node access layer and opens a
 * PowerStatusDialog.
 */
package com.cydavik.cc.ui.panes.nodes.powercontrol;

import com.telmezo.plaf.TelmezoLookAndFeel;
import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.dto.node.InterfaceDetails;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.dto.nodegroup.NodeGroupData;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RILOPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.DRACPowerControlInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.IPMIPowerControlInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.RILOPowerControlInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.RSAPowerControlInterfacePK;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.panes.ports.NodeAccessAuditDialog;
import com.cydavik.cc.ui.panes.poweroperations.PowerStatusDialog;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.combo.SortedComboBoxModel;
import com.cydavik.cc.ui.utils.comparator.CCComparator;
import com.cydavik.cc.ui.utils.comparator.HierComparator;
import com.cydavik.cc.ui.utils.comparator.NodeGroupNameComparator;
import com.cydavik.cc.ui.utils.component.IntTextField;
import com.cydavik.cc.ui.utils.component.SourceTargetTablesComponentPane;
import com.cydavik.cc.ui.utils.renderers.NodeGroupListCellRenderer;
import com.cydavik.cc.ui.utils.table.sorting.TableSortComparator;
import com.cydavik.cc.ui.utils.table.sorting.TableSortModel;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * Widgets sit on a two-column grid, matching getColumnsCount, with rows 1 to 6 used top to bottom:
 * group label, group combo, interface tables, operation and interval labels, their fields, then
 * the buttons.
 */
public class GroupPowerControlPane extends CCActionPane
{
    private static final long serialVersionUID = -7209265300829477049L;
    /**
     * Returned by validate only in the branch where the operation is POWER_CYCLE and the selected
     * combo item is a String.
     */
    private static final String EMPTY_STRING = "";
    // layout insets
    protected static final Insets ARROWS_INSETS = new Insets(0, 5, 0, 5);
    /**
     * Written into the interval field whenever the operation or the loaded data changes, and sent
     * as the interval for POWER_CYCLE, whose field is disabled.
     */
    private static final int DEFAULT_SEQUENCE_INTERVAL = 0;

    // components
    protected JTextField tfSequenceInterval;
    protected JComboBox cmbNodeGroup;
    protected SortedComboBoxModel cmbNodeGroupModel;
    protected JComboBox cmbOperation;
    protected JButton btnAddSelected;
    protected JButton btnRemoveSelected;
    protected JButton btnOK;
    protected JButton btnCancel;

    // data
    private Map /*<NodeGroupData, Collection <InterfaceDetails>>*/ groupDataToPowerInterfaces;
    /**
     * Replaced with a fresh map on every group selection, so it only ever holds the PK-to-name
     * pairs of the current group's interfaces.
     */
    private Map/* <InterfacePK, String> */interfacePKToInterfaceName;
    /**
     * Entries are removed as their interfaces are placed into the selected table, so a preselected
     * PK takes effect on the first group selection containing it and not on later ones.
     */
    private Collection preselectedInterfacePks = new ArrayList();

    // models
    private GroupPowerTableModel tblModelAvailableInterfaces;
    /**
     * The available and selected models both sort through InterfaceSortComparator and hold
     * InterfaceDetails rows; the selected one is what the OK action sends.
     */
    private GroupPowerTableModel tblModelSelectedInterfaces;

    // components
    private SourceTargetTablesComponentPane sourceTargetTablesComponent;

    /**
     * Only registers the help page here; the widgets and models are created later in
     * initComponents.
     */
    public GroupPowerControlPane(CCContext ctx)
    {
        super(ctx);
        this.putClientProperty("help_page", "groupPowerControl.html");
    }

    /**
     * Builds and lays out all widgets. fillInOperations is called last because its capability
     * checks read both table models and the source/target component, which must already exist.
     */
    @Override
	public void initComponents()
    {
        JLabel lblNodeGroup = new JLabel(resource.getString("lbl_node_group"));
        this.add(lblNodeGroup, new GridBagConstraints(0, 1, 2, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(4, 4, 2, 2), 0, 0));

        // The comparator orders groups for the combo; the listener added below rebuilds the tables
        // on every item event, including those raised by execute when it adds and selects groups.
        cmbNodeGroupModel = new SortedComboBoxModel(new NodeGroupNameComparator(1));
        cmbNodeGroup = new JComboBox(cmbNodeGroupModel);
        cmbNodeGroup.putClientProperty("help_page", "groupPowerControl.html#nodeGroup");
        cmbNodeGroup.setRenderer(new NodeGroupListCellRenderer());
        cmbNodeGroup.addItemListener(new NodeGroupItemListener());
        this.add(cmbNodeGroup, new GridBagConstraints(0, 2, 2, 1, 0.1, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                        0, 4, 8, 4), 10, 0));

        // for node interface table
        tblModelAvailableInterfaces = new GroupPowerTableModel(ctx);
        tblModelSelectedInterfaces = new GroupPowerTableModel(ctx);

        // The component owns the two tables and their add/remove buttons; the final argument is
        // passed through as given.
        sourceTargetTablesComponent = new SourceTargetTablesComponentPane(
                ctx, tblModelAvailableInterfaces, tblModelSelectedInterfaces, true);
        sourceTargetTablesComponent.setBorder(new TitledBorder(new LineBorder(
                TelmezoLookAndFeel.LIGHTER_BLUE_COLOR, 1, true), resource
                .getString("tlt_node_interface_for_power_control")));
        // Runs after every add or remove click, so the interval field state and the offered
        // operations follow the current content of the selected table.
        sourceTargetTablesComponent
                .addAfterAddRemoveButtonAction(new SetSequenceTfAction());
        this.add(sourceTargetTablesComponent, new GridBagConstraints(0, 3, 2,
                1, 1, 0.9, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 2, 8, 2), 0, 0));

        JLabel lblOperation = new JLabel(resource.getString("lbl_operation") + "*");
        this.add(lblOperation, new GridBagConstraints(0, 4, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4,
                        4, 2, 2), 0, 0));

        // Combo items may be PowerControlOperation values or plain Strings;
        // PowerOperationComparator derives a sort key for both kinds.
        cmbOperation = new JComboBox(new SortedComboBoxModel(new PowerOperationComparator(1)));
        cmbOperation.putClientProperty("help_page", "groupPowerControl.html#operation");
        cmbOperation.addItemListener(new OperationItemListener());
        this.add(cmbOperation, new GridBagConstraints(0, 5, 1, 1, 0.1, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                        0, 4, 2, 2), 10, 0));
        // Fixes the width at 150 pixels while keeping the combo's own preferred height.
        cmbOperation.setPreferredSize(new Dimension (150, cmbOperation.getPreferredSize().height));

        JLabel lblSequenceInterval = new JLabel(resource
                .getString("lbl_sequence_interval"));
        this.add(lblSequenceInterval, new GridBagConstraints(1, 4, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4,
                        4, 2, 2), 0, 0));

        tfSequenceInterval = new IntTextField(0, 120);
        tfSequenceInterval.putClientProperty("help_page", "groupPowerControl.html#sequenceInterval");
        tfSequenceInterval.setEditable(true);
        tfSequenceInterval.setColumns(3);
        this.add(tfSequenceInterval, new GridBagConstraints(1, 5, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                        4, 2, 4), 10, 0));

        // The OK action also acts as the Validator for this pane; registering it as the enter
        // button lets Enter trigger the same action.
        btnOK = new JButton(new ChangePowerStatusHeavyAction());
        btnOK.putClientProperty("help_page", "groupPowerControl.html#ok");
        this.setEnterButton(btnOK);
        btnCancel = new JButton(new HideAction(this, resource.getString("btn_close")));
        btnCancel.putClientProperty("help_page", "groupPowerControl.html#close");
        setEscapeButton(btnCancel);

        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] {
                btnOK, btnCancel}, false);
        this.add(pnlButtons, new GridBagConstraints(0, 6, 2, 1, 0.0, 0.1,
                GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(
                        0, 0, 4, 5), 0, 0));

        // Fills the operation combo once with the default set; later refills come from
        // SetSequenceTfAction.
        fillInOperations();

        // The inherited state controller is switched off for this pane.
        getStateControler().setStateControllerEnabled(false);
    }

    public String getTitle()
    {
        return resource.getString("main_group_power_control");
    }

    public int getColumnsCount()
    {
        return 2;
    }

    public void actionPerformed(ActionEvent ae)
    {
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    protected void preExecute()
    {
        super.preExecute();
    }

    /**
     * Reloads the group-to-interfaces map and filters it in place. For each group, the value is
     * replaced by a new list holding only those InterfaceDetails whose interface the nodes cache
     * resolves and whose node has no secondary port. Example: a group with three interfaces, one
     * missing from the cache and one on a node with a secondary port, keeps a list of one.
     */
    protected Object execute() {
        // Cleared first so that running execute again does not duplicate groups in the combo.
        cmbNodeGroup.removeAllItems();
        groupDataToPowerInterfaces = ctx
                .getAccess()
                .getNodeGroupAccess()
                .getNodeGroupToPowerInterfacesRelation();
        Set nodeGroups = groupDataToPowerInterfaces.keySet();
        Iterator it = nodeGroups.iterator();
        while (it.hasNext()) {
            NodeGroupData nodeGroup = (NodeGroupData) it.next();
            cmbNodeGroup.addItem(nodeGroup);
            ArrayList alInterfacesToAdd = new ArrayList();
            Collection powerInterfaces = (Collection) groupDataToPowerInterfaces.get(nodeGroup);
            Iterator it1 = powerInterfaces.iterator();
            while(it1.hasNext()) {
                InterfaceDetails details = (InterfaceDetails) it1.next();
                InterfacePK ipk = details.getPk();
                Interface in = ctx.getNodesCache().getInterface(ipk);
                if (in != null) {
                    if (!GUIUtils.nodeHasSecondaryPort(ctx, in.getNodePK())) {
                        alInterfacesToAdd.add(details);
                    }
                }
            }
            // Only the value for an existing key is replaced, so the keys being iterated do not
            // change.
            groupDataToPowerInterfaces.put(nodeGroup, alInterfacesToAdd);

        }
        // select the first node group if any groups have been retrieved
        if(cmbNodeGroup.getModel().getSize() > 0) {
            cmbNodeGroup.setSelectedIndex(0);
        }

        // The interval text is reset to 0 either way. The field ends up disabled only when
        // POWER_CYCLE is the selected operation and enabled otherwise, the same rule
        // OperationItemListener applies.
        tfSequenceInterval.setText(String.valueOf(DEFAULT_SEQUENCE_INTERVAL));
        tfSequenceInterval.setEditable(false);
        tfSequenceInterval.setEnabled(false);
        // do not allow the user to change the sequence interval only if the
        // operation selected in the combobox is POWER_CYCLE
        if (PowerControlOperation.POWER_CYCLE.equals(cmbOperation
                .getSelectedItem())) {
            tfSequenceInterval.setText(String.valueOf(DEFAULT_SEQUENCE_INTERVAL));
            tfSequenceInterval.setEditable(false);
            tfSequenceInterval.setEnabled(false);
        } else {
            tfSequenceInterval.setText(String.valueOf(DEFAULT_SEQUENCE_INTERVAL));
            tfSequenceInterval.setEditable(true);
            tfSequenceInterval.setEnabled(true);
        }
        return null;
    }

    /**
     * Sets the inherited shouldShowPanel flag before delegating, so the superclass's
     * post-processing sees it as true.
     */
    protected void postExecute(Object obj) {
        shouldShowPanel = true;
        super.postExecute(obj);
    }

    /**
     * Rebuilds both tables from the shared map on every item event of the group combo, which
     * includes the deselect and select pair of a single change. Preselected interfaces go straight
     * into the selected table without the cache check. All others are checked again against the
     * cache and the secondary-port rule before being listed as available.
     */
    private class NodeGroupItemListener implements ItemListener
    {
        /*
         * (non-Javadoc)
         *
         * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
         * NodeGroupData - selected node group
         */
        public void itemStateChanged(ItemEvent e)
        {
            tblModelAvailableInterfaces.removeAllItems();
            tblModelSelectedInterfaces.removeAllItems();
            interfacePKToInterfaceName = new HashMap();
            if (cmbNodeGroup.getSelectedItem() != null
                    && cmbNodeGroup.getSelectedItem() instanceof NodeGroupData) {
                NodeGroupData selectedGroup = (NodeGroupData) cmbNodeGroup.getSelectedItem();
                // The map is filled by execute before any group is added to the combo, so a
                // selected group always has an entry here.
                Collection powerInterfaces = (Collection)groupDataToPowerInterfaces.get(selectedGroup);
                Iterator it = powerInterfaces.iterator();
                while(it.hasNext()) {
                    InterfaceDetails details = (InterfaceDetails) it.next();
                    // Example: preselected {A} and group interfaces A and B give A in the selected
                    // table and B in the available one. A is dropped from the preselection, so
                    // reselecting this group later lists A as available.
                    if (preselectedInterfacePks.contains(details.getPk())) {
                        tblModelSelectedInterfaces.addItem(details);
                        preselectedInterfacePks.remove(details.getPk());
                    } else {
                        InterfacePK ipk = details.getPk();
                        Interface in = ctx.getNodesCache().getInterface(ipk);
                        if (in != null) {
                            if (!GUIUtils.nodeHasSecondaryPort(ctx, in.getNodePK())) {
                                tblModelAvailableInterfaces.addItem(details);
                            }
                        }
                    }
                    // Every interface of the group is recorded, whichever table it ends up in or
                    // whether it was skipped.
                    interfacePKToInterfaceName.put(details.getPk(), details.getName());
                }
            }
            // Both models are changed in bulk without per-row events, so each must announce a full
            // data change for its table to repaint.
            tblModelAvailableInterfaces.fireTableDataChanged();
            tblModelSelectedInterfaces.fireTableDataChanged();
        }
    }

    /**
     * Rebuilds the operation list. The three base operations are always offered, while graceful
     * off and suspend are added only when the capability checks below return true. The
     * PowerControlOperation values are static constants, so each localized label is set on the
     * shared instance.
     */
    private void fillInOperations()
    {
        cmbOperation.removeAllItems();
        PowerControlOperation powerOn = PowerControlOperation.POWER_ON;
        powerOn.setLocalizedStringMessage(resource.getString("cmb_power_on"));
        PowerControlOperation powerOff = PowerControlOperation.POWER_OFF;
        powerOff.setLocalizedStringMessage(resource.getString("cmb_power_off"));
        PowerControlOperation powerCycle = PowerControlOperation.POWER_CYCLE;
        powerCycle.setLocalizedStringMessage(resource.getString("cmb_power_cycle"));
        cmbOperation.addItem(powerOn);
        cmbOperation.addItem(powerOff);
        cmbOperation.addItem(powerCycle);
        if (hasGracefulShutdownSelectedInterfaces())
        {
            PowerControlOperation powerGracefulOff = PowerControlOperation.POWER_GRACEFUL_OFF;
            powerGracefulOff.setLocalizedStringMessage(resource.getString("cmb_power_graceful_off"));
            cmbOperation.addItem(powerGracefulOff);
        }

        if (hasSuspendSelectedInterfaces())
        {
        	PowerControlOperation suspend = PowerControlOperation.POWER_SUSPEND;
            suspend.setLocalizedStringMessage(resource.getString("cmb_power_suspend"));
            cmbOperation.addItem(suspend);
        }
        // POWER_OFF is selected after every rebuild, so an operation chosen before an add or
        // remove click is not kept.
        cmbOperation.setSelectedItem(powerOff);
    }

    /**
     * Returns true only if at least one interface supports graceful shutdown and none lacks it.
     * When the selected table is empty, the rows highlighted in the available table are examined;
     * with nothing highlighted, the check counts as capable. The selected table's entries are then
     * checked. An interface the cache does not resolve counts as capable in the highlighted pass
     * and is ignored in the selected-table pass. Example: two selected interfaces, one supporting
     * and one not, give false.
     */
    private boolean hasGracefulShutdownSelectedInterfaces()
    {
        boolean hasNotGraceFullInterfaces = false;
        boolean hasGraceFullInterfaces = false;

        // if no nodes has been moved yet to the right table,
        // apply operation on all available nodes
        if (tblModelSelectedInterfaces.getAllItems().size() == 0)
        {
            // check if some interfaces are selected in left side
            if (sourceTargetTablesComponent.getTblAvailible()
                    .getSelectedRows().length != 0)
            {
                // Highlighted row indexes are used directly as positions in the model's item list.
                for (int counter = 0; counter < sourceTargetTablesComponent
                        .getTblAvailible().getSelectedRows().length; counter++)
                {
                    InterfaceDetails ifaceDetails = (InterfaceDetails) tblModelAvailableInterfaces
                            .getAllItems().get(
                                    sourceTargetTablesComponent.getTblAvailible()
                                            .getSelectedRows()[counter]);
                    PowerControlInterface selectedInterfaces = (PowerControlInterface) ctx
                            .getNodesCache().getInterface(ifaceDetails.getPk());
                    if (selectedInterfaces instanceof PowerControlInterface)
                    {
                        if (selectedInterfaces
                                .isGracefulShutdownSupported())
                        {
                            hasGraceFullInterfaces = true;
                        } else
                        {
                            hasNotGraceFullInterfaces = true;
                        }
                    } else
                    {
                        if (!hasGraceFullInterfaces)
                        {
                            hasGraceFullInterfaces = true;
                        }
                    }
                }
            } else
            {
                hasGraceFullInterfaces = true;
            }
        }
        // This loop runs in every case; with an empty selected table it adds nothing to the result
        // of the pass above.
        for (Iterator it = tblModelSelectedInterfaces.getAllItems().iterator(); it
                .hasNext();)
        {
            InterfaceDetails ifaceDetails = (InterfaceDetails) it.next();
            PowerControlInterface iface = (PowerControlInterface) ctx.getNodesCache().getInterface(
                    ifaceDetails.getPk());
            if (iface instanceof PowerControlInterface)
            {
                PowerControlInterface powerInterface = iface;
                if (powerInterface.isGracefulShutdownSupported())
                {
                    hasGraceFullInterfaces = true;
                } else
                {
                    hasNotGraceFullInterfaces = true;
                }
            }
        }
        return (hasGraceFullInterfaces && !hasNotGraceFullInterfaces);
    }

    /**
     * Same two-pass rule as the graceful-shutdown check, applied to isSuspendSupported. Suspend is
     * offered only when at least one examined interface supports it and none lacks it, or when the
     * selected table is empty and no available row is highlighted.
     */
    private boolean hasSuspendSelectedInterfaces()
    {
        boolean hasNotSuspendInterfaces = false;
        boolean hasSuspendInterfaces = false;

        // if no nodes has been moved yet to the right table,
        // apply operation on all available nodes
        if (tblModelSelectedInterfaces.getAllItems().size() == 0)
        {
            // check if some interfaces are selected in left side
            if (sourceTargetTablesComponent.getTblAvailible().getSelectedRows().length != 0)
            {
                for (int counter = 0; counter < sourceTargetTablesComponent.getTblAvailible().getSelectedRows().length; counter++)
                {
                    InterfaceDetails ifaceDetails = (InterfaceDetails) tblModelAvailableInterfaces.getAllItems().get(
                            sourceTargetTablesComponent.getTblAvailible().getSelectedRows()[counter]);
                    PowerControlInterface selectedInterfaces = (PowerControlInterface) ctx.getNodesCache().getInterface(ifaceDetails.getPk());
                    if (selectedInterfaces instanceof PowerControlInterface)
                    {
                        if (selectedInterfaces.isSuspendSupported())
                        {
                            hasSuspendInterfaces = true;
                        }
                        else
                        {
                            hasNotSuspendInterfaces = true;
                        }
                    }
                    else
                    {
                        if (!hasSuspendInterfaces)
                        {
                            hasSuspendInterfaces = true;
                        }
                    }
                }
            }
            else
            {
                hasSuspendInterfaces = true;
            }
        }
        for (Iterator it = tblModelSelectedInterfaces.getAllItems().iterator(); it.hasNext();)
        {
            InterfaceDetails ifaceDetails = (InterfaceDetails) it.next();
            PowerControlInterface iface = (PowerControlInterface) ctx.getNodesCache().getInterface(ifaceDetails.getPk());
            if (iface instanceof PowerControlInterface)
            {
                PowerControlInterface powerInterface = iface;
                if (powerInterface.isSuspendSupported())
                {
                    hasSuspendInterfaces = true;
                }
                else
                {
                    hasNotSuspendInterfaces = true;
                }
            }
        }
        return (hasSuspendInterfaces && !hasNotSuspendInterfaces);
    }

    protected String getStatusMessage()
    {
        return resource.getString("stm_load_pane");
    }

    /**
     * On every operation change, the interval is reset to 0. The field is disabled for
     * POWER_CYCLE, whose interval is fixed, and enabled for any other operation, regardless of
     * what SetSequenceTfAction set before.
     */
    private class OperationItemListener implements ItemListener
    {
        /*
         * (non-Javadoc)
         *
         * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
         */
        public void itemStateChanged(ItemEvent e)
        {
            // do not allow the user to change the sequence interval only
            // if the operation selected in the combobox is POWER_CYCLE
            if (PowerControlOperation.POWER_CYCLE.equals(cmbOperation.getSelectedItem()) )
            {
                tfSequenceInterval.setText(String.valueOf(DEFAULT_SEQUENCE_INTERVAL));
                tfSequenceInterval.setEnabled(false);
                tfSequenceInterval.setEditable(false);

            }
            else
            {
                tfSequenceInterval.setText(String.valueOf(DEFAULT_SEQUENCE_INTERVAL));
                tfSequenceInterval.setEnabled(true);
                tfSequenceInterval.setEditable(true);
            }
        }
    }

    /**
     * The OK action. validate returns the first problem as a message, or null when there is none.
     * execute sends the power request for the selected table's interfaces and opens the status
     * dialog. shouldDisplayMessage tells the caller whether a returned message should be shown.
     */
    private class ChangePowerStatusHeavyAction extends CCProgressAction implements Validator
    {
        private static final long serialVersionUID = 0;
        private boolean shouldDisplayMessage = true;
        /**
         * Filled anew by each execute run; it is reused afterwards to open PowerStatusDialog.
         */
        private List interfacePKs;

        public ChangePowerStatusHeavyAction()
        {
            super(GroupPowerControlPane.this.ctx, GroupPowerControlPane.this.resource.getString("btn_ok"));
        }

        protected Object execute()
        {
            boolean isAuditEnabled = false;
            String user = "";
            String ip = "";
            NodeAccessAuditDialog accessAudit = null;
            // When auditing applies to this user, the audit dialog must be confirmed before
            // anything is sent. Cancelling returns null, so no audit entry is logged and no
            // request is made.
            if (ctx.getNodesCache().isAuditEnabledForThisUser())
            {
                accessAudit = new NodeAccessAuditDialog(ctx,
                        ctx.getNodesCache().getAuditText());
                accessAudit.show();

                if (!accessAudit.isOk())
                {
                    return null;
                }

                user = ctx.getAccess().getLoginID().getUsername();
                ip = ctx.getAccess().getLoginInfo().getRemoteAddr();
                // The remote address may be absent; "UNKNOWN" is then written to the audit entry
                // instead of null.
                if (ip == null)
                {
                    ip = "UNKNOWN";
                }
                isAuditEnabled = true;
            }

            interfacePKs = new ArrayList();
            Object o = cmbOperation.getSelectedItem();
            Integer result = null;
            // Only a PowerControlOperation leads to a request. For a plain String item, result
            // stays null and interfacePKs stays empty.
            if (!(o instanceof String))
            {
                PowerControlOperation operation = (PowerControlOperation) cmbOperation.getSelectedItem();
                InterfaceDetails details = null;
                InterfacePK interfacePK = null;
                InterfaceAvailability availability = null;
                // Walks the selected table in row order. The PKs are collected in that order, and
                // one audit entry is logged per interface, tied to its node. The node is null when
                // the cache does not resolve the interface.
                for (int i = 0; i < tblModelSelectedInterfaces.getRowCount(); i++)
                {
                    details = (InterfaceDetails) tblModelSelectedInterfaces.get(i);
                    interfacePK = details.getPk();
                    availability = this.ctx.getDevicePortsMonitor()
                            .getInterfaceAvailability(interfacePK);

                    if (isAuditEnabled)
                    {
                        Interface auditInterface = this.ctx.getNodesCache().getInterface(
                                interfacePK);
                        NodePK nodePK = (auditInterface != null) ? auditInterface.getNodePK() : null;
                        this.ctx.getAccess().getSystemAccess()
                                .logAuditTrailMessage(
                                        MessageCode.NODE_ACCESSED,
                                        new Object[] {
                                                user,
                                                ip,
                                                resource.getString("msg_audit_power_iface"),
                                                accessAudit.getValue() }, nodePK);
                    }
                    interfacePKs.add(interfacePK);
                }
                // POWER_CYCLE always sends the default of 0. Any other operation parses the field
                // text, which validate checks is not empty.
                Integer sequenceInterval = DEFAULT_SEQUENCE_INTERVAL;
                if (!PowerControlOperation.POWER_CYCLE.equals(operation))
                {
                    sequenceInterval = Integer.valueOf(tfSequenceInterval.getText());
                }

                // display warning if POWER_WARNING_MSG_ENABLED is 'true'
                Collection requestSettings = new ArrayList();
                requestSettings.add("POWER_WARNING_MSG_ENABLED");
                HashMap resultSettings = (HashMap) ctx.getAccess().getConfigurationAccess().getConfiguration(requestSettings);
                // The configured value is concatenated with "" so any type compares by its string
                // form. Only exactly "true" shows the warning; a missing value becomes "null" and
                // skips it. Declining the warning returns null before the request is sent.
                if ("true".equals(resultSettings.get("POWER_WARNING_MSG_ENABLED") + "")){
                    PowerOperationsWarningDialog powd = new PowerOperationsWarningDialog(ctx);
                    powd.setDialogParams(cmbOperation.getSelectedItem().toString(), tblModelSelectedInterfaces.getAllItems());
                    powd.pack();
                    powd.center();
                    powd.setVisible(true);
                    if (!powd.isYesButtonPressed()) return null;
                }
                // The returned id identifies this power operation and is handed to
                // PowerStatusDialog together with the sent PKs.
                result = ctx.getAccess().getNodeAccess()
                        .setInterfacesPowerStatus(interfacePKs, operation, sequenceInterval);
            }

            Integer powerOperationId = result;
            // The status pane lists the interface names in table order, followed by the localized
            // "request sent" message naming the operation.
            ctx.getStatusPane().setStatus(
                    resource.getString("ssm_interfaces")
                            + getInterfaceNames(),
                    resource
                            .getMessage(
                                    "ssm_power_operation_reques_sent",
                                    new String[] { cmbOperation
                                            .getSelectedItem().toString() }));
            ctx.getStatusPane().showPane();

            // Selected rows can only come from NodeGroupItemListener, which fills the tables only
            // when a NodeGroupData is selected. The group name is therefore available for the
            // dialog title here.
            NodeGroupData nodeGroup = (NodeGroupData) cmbNodeGroup.getSelectedItem();
            String dialogTitle = resource.getMessage("ttl_power_status_dialog_node_group", new String [] { nodeGroup.getName() } );
            new PowerStatusDialog(ctx,
                    interfacePKs, powerOperationId, dialogTitle);
            return result;
        }

        protected String getStatusMessage()
        {
            return resource
                    .getMessage(
                            "ssm_power_operation_reques_sent",
                            new String[] { cmbOperation.getSelectedItem()
                                    .toString() });
        }

        /**
         * False only after validate has returned the "no interfaces selected" message; every later
         * check leaves it true.
         */
        public boolean shouldDisplayMessage()
        {
            return shouldDisplayMessage;
        }

        /**
         * Checks run in a fixed order and stop at the first failure: an empty selected table, then
         * an empty interval for any operation other than POWER_CYCLE, then graceful-off support.
         */
        public String validate()
        {
            shouldDisplayMessage = false;
            if (tblModelSelectedInterfaces.getRowCount() == 0)
            {
                return resource
                        .getString("hdr_group_power_control_interfaces_not_selected");
            }
            shouldDisplayMessage = true;
            Object o = cmbOperation.getSelectedItem();
            if (!PowerControlOperation.POWER_CYCLE.equals(o) )
            {
                // check that the sequence interval has been set
                if (ValidationUtils.checkEmptyString(tfSequenceInterval.getText()))
                {
                    return resource.getString("hdr_group_power_control_sequence_interval_missing");
                }
            }
            else
            {
                if (o instanceof String)
                {
                    return EMPTY_STRING;
                }
            }

            // For graceful off, IPMI, DRAC and RSA interfaces pass on their PK type alone. A RILO
            // interface passes only if the cached interface reports graceful-shutdown support, and
            // any other type fails. Example: selected IPMI, a RILO without support, then another
            // type gives a message naming the RILO interface, since the loop stops at the first
            // failure.
            if (PowerControlOperation.POWER_GRACEFUL_OFF.equals
                    (cmbOperation.getSelectedItem() ) )
            {
                InterfaceDetails fistNonIpmiDetails = null;
                for (int i = 0; i < tblModelSelectedInterfaces.getRowCount(); i++)
                {
                    if (!(((InterfaceDetails)tblModelSelectedInterfaces.get(i)).getPk()
                            instanceof IPMIPowerControlInterfacePK) &&
                        !(((InterfaceDetails)tblModelSelectedInterfaces.get(i)).getPk()
                            instanceof DRACPowerControlInterfacePK) &&
                        !(((InterfaceDetails)tblModelSelectedInterfaces.get(i)).getPk()
                            instanceof RSAPowerControlInterfacePK))
                    {
                        if (!(((InterfaceDetails)tblModelSelectedInterfaces.get(i)).getPk()
                            instanceof RILOPowerControlInterfacePK))
                        {
                            fistNonIpmiDetails =
                                (InterfaceDetails)tblModelSelectedInterfaces.get(i);
                            break;
                        }

                        RILOPowerControlInterface rilo = (RILOPowerControlInterface)
                            ctx.getNodesCache().getInterface (
                                ((InterfaceDetails)tblModelSelectedInterfaces.get(i)).getPk());
                        if (!rilo.isGracefulShutdownSupported()) {
                            fistNonIpmiDetails =
                                (InterfaceDetails)tblModelSelectedInterfaces.get(i);
                            break;
                        }
                    }
                }
                if (fistNonIpmiDetails != null)
                {
                    return resource.getMessage
                            ("hdr_graceful_shutdown_is_not_supported",
                            new Object[] {fistNonIpmiDetails.getName() });
                }
                return null;
            }

            return null;
        }
    }

    public String getInvitationMessage()
    {
        return resource.getString("hdr_group_power_control_invitation");
    }

    /**
     * Joins the selected table's interface names with ", " in row order; for example, rows a, b
     * and c give "a, b, c". An empty table gives an empty string.
     */
    private String getInterfaceNames()
    {
        StringBuffer sbResult = new StringBuffer();
        InterfaceDetails intface;
        for (int i = 0; i < tblModelSelectedInterfaces.getRowCount(); i++)
        {
            intface = (InterfaceDetails) tblModelSelectedInterfaces.get(i);
            if (i != 0)
                sbResult.append(", ");
            sbResult.append(intface.getName());
        }
        return sbResult.toString();
    }

    /**
     * A null argument is ignored and keeps the previous collection. The given collection is kept
     * by reference, and NodeGroupItemListener removes matched PKs from it. It only affects tables
     * built by a group selection made after this call.
     */
    public void setPreselectedInterfaces(Collection interfacePks) {
        if (interfacePks == null) {
            return;
        }
        this.preselectedInterfacePks = interfacePks;
    }

    /**
     * Sorts rows on the inherited sortColumn, using the same values the table cells display. The
     * string forms are compared with HierComparator.
     */
    private class InterfaceSortComparator extends TableSortComparator
    {
        public int compare(Object o1, Object o2)
        {
            InterfaceDetails details1 = (InterfaceDetails)o1;
            InterfaceDetails details2 = (InterfaceDetails)o2;

            Object value1 = getValue(details1, sortColumn);
            Object value2 = getValue(details2, sortColumn);

            String strValue1 = value1.toString();
            String strValue2 = value2.toString();

            return HierComparator.getInstance().compare(strValue1, strValue2);
        }
    }

    /**
     * Maps a column to a cell value: 0 is the outlet port name, or "N/A" when there is none; 1 is
     * the node name; 2 is the interface name. A null row or any other column gives null.
     */
    private Object getValue(InterfaceDetails details, int columnIndex) {
        if(details == null) {
            return null;
        }
        switch (columnIndex) {
        case 0:
            if (details.getOutletPortName() == null) {
                return "N/A";
            }
            return details.getOutletPortName();
        case 1: return details.getNodeName();
        case 2: return details.getName();
        }
        return null;
    }

    /**
     * Read-only table model with three String columns over the inherited lstItems list. The row
     * count is 0 while that list is null.
     */
    private class GroupPowerTableModel extends TableSortModel
    {
        private static final long serialVersionUID = 1L;
        private CCContext ctx;
        private CCResourceBundle resource;

        public GroupPowerTableModel(CCContext ctx)
        {
            // Each model gets its own comparator instance, created against the enclosing pane so
            // it can use getValue.
            super(new GroupPowerControlPane.InterfaceSortComparator());
            this.ctx = ctx;
            this.resource = ctx.getResourceBundle();
        }

        public int getRowCount()
        {
            return (lstItems != null) ? lstItems.size() : 0;
        }

        public int getColumnCount()
        {
            return 3;
        }

        public String getColumnName(int col) {
            switch (col) {
            case 0: return resource.getString("th_outlet");
            case 1: return resource.getString("th_node");
            case 2: return resource.getString("th_interface");
            }
            return null;
        }

        public Class getColumnClass(int columnIndex)
        {
            return String.class;
        }

       /**
        * cells are not editable
        */
       public boolean isCellEditable(int rowIndex, int columnIndex)
       {
            return false;
       }

       public Object getValueAt(int rowIndex, int columnIndex) {
           InterfaceDetails details = (InterfaceDetails) lstItems.get(rowIndex);
           return getValue(details, columnIndex);
       }
    }

    /**
     * Enables the interval field when the tables component reports at least one selected item and
     * disables it otherwise. It then rebuilds the operation list, so graceful off and suspend
     * reflect the new table contents.
     */
    private class SetSequenceTfAction extends AbstractAction
    {
        public void actionPerformed(ActionEvent e)
        {
            if (sourceTargetTablesComponent.getSelectedItems().size() > 0)
            {
                tfSequenceInterval.setEnabled(true);
                tfSequenceInterval.setEditable(true);
            }
            else
            {
                tfSequenceInterval.setEnabled(false);
                tfSequenceInterval.setEditable(false);
            }
            fillInOperations();
        }
    }

    /**
     * Sort key is the String itself or the operation's toString; any other object yields null. The
     * keys are compared through HierComparator.
     */
    private class PowerOperationComparator extends CCComparator
    {

        protected PowerOperationComparator(int mode)
        {
            super(HierComparator.getInstance());
        }

        protected String getValueForObject(Object obj)
        {
            if(obj instanceof String) {
                return (String) obj;
            } else if(obj instanceof PowerControlOperation) {
                return ((PowerControlOperation)obj).toString();
            }
            return null;
        }
    }
}
