/*
 * Builds a node asset report screen: a collapsible filter panel with five mutually exclusive
 * scopes (all nodes, node group, interface type, device group, hand-picked devices), an Apply
 * button and a sortable results table with Save and Close. preExecute empties every filter control
 * and the table, then execute refills the combo boxes and the available-devices list; ClearAction
 * reruns that pair. Radio clicks reach actionPerformed, which enables only the chosen scope's
 * control. Apply runs GetNodeAssetReportHeavyAction, which turns the scope into parameters and
 * loads entries into tblModel. Double-click or Enter on a row opens the details of the underlying
 * entry.
 */
package com.cydavik.cc.ui.panes.reports;

import com.telmezo.plaf.TelmezoLookAndFeel;
import com.cydavik.cc.bl.command.objects.impl.report.GetNodeAssetReportCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.node.NodeGroup;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InterfaceType;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfaceTypePK;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.TransferSortedListAction;
import com.cydavik.cc.ui.panes.reports.details.NodeAssetReportDetailsDialog;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.ManageReportsUtil;
import com.cydavik.cc.ui.utils.MouseEventUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.combo.SortedComboBoxModel;
import com.cydavik.cc.ui.utils.comparator.ApplianceGroupComparator;
import com.cydavik.cc.ui.utils.comparator.DeviceNameComparator;
import com.cydavik.cc.ui.utils.comparator.InterfaceTypeComparator;
import com.cydavik.cc.ui.utils.comparator.NodeGroupComparator;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.component.CollapsablePane;
import com.cydavik.cc.ui.utils.list.SortedListModel;
import com.cydavik.cc.ui.utils.renderers.ApplianceGroupListCellRenderer;
import com.cydavik.cc.ui.utils.renderers.ApplianceListCellRenderer;
import com.cydavik.cc.ui.utils.renderers.InterfaceTypeListCellRenderer;
import com.cydavik.cc.ui.utils.renderers.NodeGroupListCellRenderer;
import com.cydavik.cc.ui.utils.table.TableSorter;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ActionMap;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Implements ReportWithApplyButton by exposing btnApply through getApplyButton; the pane is also
 * its own ActionListener for the radio buttons and the Save and Close buttons, so every one of
 * those clicks lands in actionPerformed.
 */
public class NodeAssetReportPane extends CCActionPane implements ReportWithApplyButton {
    private static final long serialVersionUID = -7209265300829477049L;
    /**
     * Action commands given to the Save and Close buttons; actionPerformed compares against these
     * and treats any other command as a radio button change.
     */
    private static final String CMD_CLOSE = "CMD_CLOSE";
    private static final String CMD_SAVE_TO_FILE = "CMD_SAVE_TO_FILE";

    /**
     * The five scope radio buttons share one ButtonGroup in initComponents, so at most one is
     * selected at a time; each one enables only its own control through
     * updateControlsOnReportTypeChange.
     */
    private JRadioButton rbtAllNodes;

    private JRadioButton rbtNodeGroup;
    private JComboBox cmbNodeGroup;

    private JRadioButton rbtInterfaceType;
    private JComboBox cmbInterfaceType;

    private JRadioButton rbtDeviceGroup;
    private JComboBox cmbDeviceGroup;

    private JRadioButton rbtDevices;

    /**
     * The table displays sorter, not tblModel, so a selected view row must be mapped through the
     * sorter before it can index tblModel's entries.
     */
    protected JTable tblAssets;
    protected NodeAssetTableModel tblModel;

    protected JButton btnSaveToFile;
    protected JButton btnClose;
    protected JButton btnClear;

    private JList lstAvailableDevices;
    private JList lstSelectedDevices;

    private JButton btnAddSelected;
    private JButton btnRemoveSelected;

    /**
     * Both lists keep DeviceNameComparator order; the elements of the selected model are what the
     * Devices scope sends as report parameters.
     */
    private SortedListModel lstAvailableDevicesModel;
    private SortedListModel lstSelectedDevicesModel;

    /**
     * One instance handles both double-clicks and the Enter key on the table, so both paths share
     * the same showDetails logic.
     */
    private NodeAssetReportDetailsInvokerListener nodeAssetReportDetailsInvokerListener;
    private TableSorter sorter;
    private JButton btnApply;

    public NodeAssetReportPane(CCContext ctx) {
        super(ctx);
        // Registers the help page for the pane as a whole; each control below registers its own
        // anchor on the same page.
        this.putClientProperty("help_page", "nodeAssetReport.html");
    }

    /*
     * (non-Javadoc)
     *
     * @see com.cydavik.cc.ui.panes.CCActionPane#initComponents()
     */
    @Override
    public void initComponents() {
        // Filter panel layout: radio buttons and their combo boxes in column 0, the Devices radio
        // and the available/selected lists in column 1, Apply and Clear in row 7.
        JPanel pnlTop = new JPanel();
        pnlTop.setLayout(new GridBagLayout());
        pnlTop.setBorder(new LineBorder(TelmezoLookAndFeel.LIGHTER_BLUE_COLOR, 1, true));

        // radio buttons group for selecting the report type
        ButtonGroup radioGroup = new ButtonGroup();

        rbtAllNodes = new JRadioButton(resource.getString("rbt_all_nodes"));
        radioGroup.add(rbtAllNodes);
        rbtAllNodes.addActionListener(this);
        rbtAllNodes.putClientProperty("help_page", "nodeAssetReport.html#allNodesButton");

        pnlTop.add(rbtAllNodes, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(4, 4, 0, 2), 0, 0));

        rbtNodeGroup = new JRadioButton(resource.getString("rbt_node_group"));
        radioGroup.add(rbtNodeGroup);
        rbtNodeGroup.addActionListener(this);
        rbtNodeGroup.putClientProperty("help_page", "nodeAssetReport.html#nodeGroupButton");
        pnlTop.add(rbtNodeGroup, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(4, 4, 0, 2), 0, 0));
        cmbNodeGroup = new JComboBox();
        cmbNodeGroup.putClientProperty("help_page", "nodeAssetReport.html#nodeGroupCombo");
        cmbNodeGroup.setRenderer(new NodeGroupListCellRenderer());
        // The sorted model keeps node groups in NodeGroupComparator order whatever order execute
        // adds them in.
        cmbNodeGroup.setModel(new SortedComboBoxModel(new NodeGroupComparator()));
        // Combo boxes get a left inset of 23 against 4 for the radio buttons, so each sits
        // indented under the button that enables it.
        pnlTop.add(cmbNodeGroup, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 23, 2, 2), 0, 0));

        rbtInterfaceType = new JRadioButton(resource.getString("rbt_interface_type"));
        radioGroup.add(rbtInterfaceType);
        rbtInterfaceType.addActionListener(this);
        rbtInterfaceType.putClientProperty("help_page", "nodeAssetReport.html#interfaceTypeButton");
        pnlTop.add(rbtInterfaceType, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(4, 4, 0, 2), 0, 0));
        cmbInterfaceType = new JComboBox();
        cmbInterfaceType.putClientProperty("help_page", "nodeAssetReport.html#interfaceTypeCombo");
        cmbInterfaceType.setRenderer(new InterfaceTypeListCellRenderer());
        cmbInterfaceType.setModel(new SortedComboBoxModel(new InterfaceTypeComparator()));
        pnlTop.add(cmbInterfaceType, new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 23, 2, 2), 0, 0));

        rbtDeviceGroup = new JRadioButton(resource.getString("rbt_dev_group"));
        radioGroup.add(rbtDeviceGroup);
        rbtDeviceGroup.addActionListener(this);
        rbtDeviceGroup.putClientProperty("help_page", "nodeAssetReport.html#deviceGroupButton");
        pnlTop.add(rbtDeviceGroup, new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(4, 4, 0, 2), 0, 0));
        cmbDeviceGroup = new JComboBox();
        cmbDeviceGroup.putClientProperty("help_page", "nodeAssetReport.html#deviceGroupCombo");
        cmbDeviceGroup.setRenderer(new ApplianceGroupListCellRenderer());
        cmbDeviceGroup.setModel(new SortedComboBoxModel(new ApplianceGroupComparator()));
        pnlTop.add(cmbDeviceGroup, new GridBagConstraints(0, 6, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 23, 0, 2), 0, 0));

        rbtDevices = new JRadioButton(resource.getString("rbt_devices"));
        radioGroup.add(rbtDevices);
        rbtDevices.addActionListener(this);
        rbtDevices.putClientProperty("help_page", "nodeAssetReport.html#devicesButton");
        // The Devices radio sits at the top of column 1, directly above the device panel that
        // spans rows 1 to 6 there.
        pnlTop.add(rbtDevices, new GridBagConstraints(1, 0, 2, 1, 0, 0.2, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 3, 0, 2), 0, 0));

        // available and selected devices panel
        JPanel pnlDevices = new JPanel();
        pnlDevices.setLayout(new GridBagLayout());
        pnlDevices.setBorder(new LineBorder(TelmezoLookAndFeel.LIGHTER_BLUE_COLOR, 1, true));
        JLabel lblAvailable = new JLabel(resource.getString("lbl_available"));
        pnlDevices.add(lblAvailable, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 10, 2, 4), 0, 0));

        JLabel lblSelected = new JLabel(resource.getString("lbl_selected"));
        pnlDevices.add(lblSelected, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 10, 2, 4), 0, 0));

        // Holds every appliance loaded by execute that has not been moved to the selected list.
        lstAvailableDevicesModel = new SortedListModel(new DeviceNameComparator(1));
        lstAvailableDevices = new JList();
        lstAvailableDevices.setModel(lstAvailableDevicesModel);
        lstAvailableDevices.putClientProperty("help_page", "nodeAssetReport.html#availableDevicesList");
        lstAvailableDevices.setCellRenderer(new ApplianceListCellRenderer());
        lstAvailableDevices.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);


        JScrollPane jspAvailableDevices = new JScrollPane(lstAvailableDevices);
        jspAvailableDevices.setPreferredSize(new Dimension(150, 100));

        lstSelectedDevicesModel = new SortedListModel(new DeviceNameComparator(1));
        lstSelectedDevices = new JList();
        lstSelectedDevices.setModel(lstSelectedDevicesModel);
        lstSelectedDevices.putClientProperty("help_page", "nodeAssetReport.html#selectedDevicesList");
        lstSelectedDevices.setCellRenderer(new ApplianceListCellRenderer());
        lstSelectedDevices.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);


        JScrollPane jspSelectedDevices = new JScrollPane(lstSelectedDevices);
        jspSelectedDevices.setPreferredSize(new Dimension(150, 100));

        // The same action class serves both directions: this one moves the available list's
        // selection into the selected list, and the next one is built with the two lists swapped
        // for Remove.
        TransferSortedListAction transferNodesAction = new TransferSortedListAction(resource.getString("btn_list_add"),
                lstAvailableDevices, lstSelectedDevices, 0);
        btnAddSelected = new JButton(transferNodesAction);
        btnAddSelected.setText(resource.getString("btn_add"));
        btnAddSelected.setIcon(ctx.getImageIcon("mv_left2right.png"));
        btnAddSelected.setHorizontalTextPosition(AbstractButton.LEFT);
        btnAddSelected.putClientProperty("help_page", "nodeAssetReport.html#addSelectedButton");
        transferNodesAction = new TransferSortedListAction(resource.getString("btn_list_remove"), lstSelectedDevices,
                lstAvailableDevices, 0);
        btnRemoveSelected = new JButton(transferNodesAction);
        btnRemoveSelected.setText(resource.getString("btn_remove"));
        btnRemoveSelected.setIcon(ctx.getImageIcon("mv_right2left.png"));
        btnRemoveSelected.putClientProperty("help_page", "nodeAssetReport.html#removeSelectedButton");


        pnlDevices.add(jspAvailableDevices, new GridBagConstraints(0, 1, 1, 2, 0.4, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 10, 10, 10), 0, 0));
        // Add is anchored to the bottom of row 1 and Remove to the top of row 2 while both lists
        // span those two rows, so the two buttons meet in the middle between the lists.
        pnlDevices.add(btnAddSelected, new GridBagConstraints(1, 1, 1, 1, 0.2, 0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
                new Insets(20, 2, 2, 2), 0, 0));

        pnlDevices.add(jspSelectedDevices, new GridBagConstraints(2, 1, 1, 2, 0.4, 0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 10, 10, 10), 0, 0));
        pnlDevices.add(btnRemoveSelected, new GridBagConstraints(1, 2, 1, 1, 0.2, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 2), 0, 0));
        // The device panel spans rows 1 to 6 of column 1, beside the radio and combo column, and
        // takes the panel's vertical weight of 0.6.
        pnlTop.add(pnlDevices, new GridBagConstraints(1, 1, 1, 6, 0.0, 0.6, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 8, 4, 4), 0, 0));

        // final and bottom
        btnApply = new JButton(new GetNodeAssetReportHeavyAction(ctx));
        // Apply's action reads whichever scope control is active at click time, not when the pane
        // was filled.
        btnApply.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
        btnApply.putClientProperty("help_page", "nodeAssetReport.html#applyButton");
        btnClear = new JButton(new ClearAction(ctx, resource.getString("btn_clear")));
        // Passes the pane's state controller to the Clear button under a client property.
        btnClear.putClientProperty("OK_APPLY_BUTTON", getStateControler());
        pnlTop.add(btnApply, new GridBagConstraints(1, 7, 1, 7, 1.0, 0.2, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
                new Insets(2, 2, 2, 2), 0, 0));
        pnlTop.add(btnClear, new GridBagConstraints(2, 7, 1, 1, 0, 0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(2,
                2, 2, 2), 0, 0));

        // the main panel
        CollapsablePane twister = new CollapsablePane(pnlTop, resource.getString("tlt_filter"));
        // The filter panel goes into grid row 1 with no vertical weight; the results table takes
        // row 2 with all remaining weight, and the button strip row 3.
        this.add(twister, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
                10, 4, 4, 4), 0, 0));

        // construct the table and it's control buttons
        tblModel = new NodeAssetTableModel(ctx);
        // The sorter wraps tblModel and listens to header clicks once setTableHeader is called; it
        // must be installed as the table model so rows render in sorted order.
        sorter = new TableSorter(tblModel);
        // Anonymous table subclass that gives each cell a tooltip with its full text, so values
        // cut off by a narrow column can still be read.
        tblAssets = new CCTable() {
            private static final long serialVersionUID = -6304736951849750556L;

            @Override
            public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
                JComponent component = (JComponent) super.prepareRenderer(renderer, rowIndex, vColIndex);
                Object cell = this.getValueAt(rowIndex, vColIndex);
                String cellContent = (cell == null) ? null : cell.toString();
                // Null or blank cell text yields a null tooltip, which turns the tooltip off for
                // that cell instead of showing an empty box.
                component.setToolTipText(cellContent == null || cellContent.trim().length() == 0 ? null : cellContent);

                return component;
            }
        };
        sorter.setTableHeader(tblAssets.getTableHeader());
        tblAssets.setModel(sorter);
        tblAssets.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tblAssets.putClientProperty("help_page", "nodeAssetReport.html#assetsTable");

        JScrollPane scrTblAssets = new JScrollPane(tblAssets);
        scrTblAssets.setPreferredSize(new Dimension(400, 100));
        this.add(scrTblAssets, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(2, 4, 4, 4), 0, 0));

        // manage buttons
        btnSaveToFile = new JButton(resource.getString("btn_save_to_file"));
        btnSaveToFile.putClientProperty("help_page", "nodeAssetReport.html#manageReportButton");
        btnSaveToFile.setActionCommand(CMD_SAVE_TO_FILE);
        btnSaveToFile.addActionListener(this);
        btnClose = new JButton(resource.getString("btn_close"));
        btnClose.putClientProperty("help_page", "nodeAssetReport.html#closeButton");
        btnClose.setActionCommand(CMD_CLOSE);
        btnClose.addActionListener(this);
        this.setEscapeButton(btnClose);

        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] { btnSaveToFile, btnClose }, false);
        this.add(pnlButtons, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(
                0, 0, 4, 5), 0, 0));

        // Adding the listener only to tblAssets means mouseClicked can rely on the event's
        // component being this table.
        nodeAssetReportDetailsInvokerListener = new NodeAssetReportDetailsInvokerListener(ctx);
        tblAssets.addMouseListener(nodeAssetReportDetailsInvokerListener);

        // selectNextRowCell is the action name JTable binds to Enter; replacing it here sends
        // Enter to EnterAction and from there to the details listener.
        ActionMap actionMap = tblAssets.getActionMap();
        // no more moving around the table on ENTER
        actionMap.put("selectNextRowCell", new EnterAction());
    }

    @Override
    public void showPane() {
        // Each time the pane is shown, any sort the user applied is cancelled and columns 0 and 1
        // are set to status 1, so the table reopens in the same order.
        sorter.cancelSorting();
        sorter.setSortingStatus(0, 1);
        sorter.setSortingStatus(1, 1);
        super.showPane();
    }

    /**
     * Swing key bindings fire actions with the focused component as the event source, so the
     * listener receives the table itself and its instanceof JTable check passes.
     */
    private class EnterAction extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            nodeAssetReportDetailsInvokerListener.actionPerformed(e);
        }

    }

    /**
     * Resets the filters and reloads the option lists by calling preExecute and then execute
     * directly, then updates state and validation so the cleared form is the new baseline.
     */
    private class ClearAction extends AbstractAction implements Validator {
        CCContext ctx;

        public ClearAction(CCContext ctx, String name) {
            super(name);
            this.ctx = ctx;
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        @Override
        public void actionPerformed(ActionEvent event) {
            preExecute();
            execute();
            // Saving state only after the controls are refilled makes the freshly loaded values
            // the saved snapshot; validation then runs against that snapshot.
            stateController.saveState();
            validatorController.performValidation();
            ctx.getMainPane().setStatus(resource.getString("msg_cleared_successfully"));
        }

        @Override
        public boolean shouldDisplayMessage() {
            return false;
        }

        /**
         * Returns null when the state controller reports that a save is required and an empty
         * string otherwise; shouldDisplayMessage above returns false for this validator.
         */
        @Override
        public String validate() {
            if (stateController.isSaveRequired()) {
                return null;
            }
            return "";
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.cydavik.cc.ui.panes.CCActionPane#getTitle()
     */
    @Override
    public String getTitle() {
        return resource.getString("main_node_asset");
    }

    public int getColumnsCount() {
        return 1;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent ae) {
        // The wait cursor is set on the option component before any branch runs and reset after
        // the last one, covering the file write and the control updates.
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        String cmd = ae.getActionCommand();

        // The radio buttons never get an explicit action command, so their events carry Swing's
        // default, the button text, and fall into the final branch.
        if (cmd.equals(CMD_CLOSE)) {
            this.hidePane();
        } else if (cmd.equals(CMD_SAVE_TO_FILE)) {
            // The export text is built from tblModel's entries in model order, not in the sorted
            // view order, and before the user is asked for a file.
            String data = ManageReportsUtil.getNodeAssetReportDataFromEntries(tblModel.getEntries(), ctx);
            String fileName = ManageReportsUtil.getFileName(ctx);
            boolean error = false;

            // When no file name comes back, nothing is written and no message is shown.
            if (fileName != null) {
                try {
                    // A missing file, a denied access and an I/O error all set the same flag, so
                    // each leads to the one generic error dialog below.
                    OutputStreamWriter osw = ManageReportsUtil.getExportFileOutputStreamWriter(fileName, ctx.getLocale());
                    osw.write(data);
                    osw.close();
                } catch (FileNotFoundException fnfe) {
                    error = true;
                } catch (java.lang.SecurityException se) {
                    error = true;
                } catch (java.io.IOException ioe) {
                    error = true;
                }

                if (error) {
                    JOptionPane
                            .showMessageDialog(this, resource.getString("msg_writing_reports_data_error"),
                                    resource.getString("msg_error"), JOptionPane.ERROR_MESSAGE);
                }
            }
        } else {
            // handle radio buttons here
            updateControlsOnReportTypeChange();
        }
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Updates the display of the trio: available list, selected list, buttons
     * 
     * @param enable
     */
    private void enableSelectDevicesDisplay(boolean enable) {
        // The two lists and both transfer buttons always change together, so the device picker is
        // either fully usable or fully inert.
        lstAvailableDevices.setEnabled(enable);
        lstSelectedDevices.setEnabled(enable);
        btnAddSelected.setEnabled(enable);
        btnRemoveSelected.setEnabled(enable);
    }

    /**
     * Updates the report type controls based on the current selection
     */
    private void updateControlsOnReportTypeChange() {
        // Exactly one branch runs while a radio is selected; if none is selected, no branch runs
        // and every control keeps its current enabled state.
        if (rbtAllNodes.isSelected()) { // disable everything
            cmbNodeGroup.setEnabled(false);
            cmbDeviceGroup.setEnabled(false);
            cmbInterfaceType.setEnabled(false);
            enableSelectDevicesDisplay(false);
        } else if (rbtNodeGroup.isSelected()) { // enable node group only
            cmbNodeGroup.setEnabled(true);
            cmbDeviceGroup.setEnabled(false);
            cmbInterfaceType.setEnabled(false);
            enableSelectDevicesDisplay(false);
        } else if (rbtInterfaceType.isSelected()) { // enable interface type
            cmbInterfaceType.setEnabled(true);
            cmbNodeGroup.setEnabled(false);
            cmbDeviceGroup.setEnabled(false);
            enableSelectDevicesDisplay(false);
        } else if (rbtDeviceGroup.isSelected()) { // enable device group only

            cmbDeviceGroup.setEnabled(true);
            cmbInterfaceType.setEnabled(false);
            cmbNodeGroup.setEnabled(false);
            enableSelectDevicesDisplay(false);
        } else if (rbtDevices.isSelected()) { // enable the selected and
            // available devices only
            enableSelectDevicesDisplay(true);
            cmbNodeGroup.setEnabled(false);
            cmbDeviceGroup.setEnabled(false);
            cmbInterfaceType.setEnabled(false);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.cydavik.cc.ui.panes.CCActionPane#preExecute()
     */
    @Override
    protected void preExecute() {
        // Selecting All nodes first guarantees that updateControlsOnReportTypeChange below finds a
        // selected radio and disables every scope control.
        rbtAllNodes.setSelected(true);
        // Combos and lists are emptied so execute can add items again without duplicates;
        // setSelectedItem(null) clears any selection left after the removal.
        cmbNodeGroup.removeAllItems();
        cmbNodeGroup.setSelectedItem(null);
        cmbInterfaceType.removeAllItems();
        cmbInterfaceType.setSelectedItem(null);
        cmbDeviceGroup.removeAllItems();
        cmbDeviceGroup.setSelectedItem(null);
        lstAvailableDevicesModel.removeAllElements();
        lstSelectedDevicesModel.removeAllElements();
        updateControlsOnReportTypeChange();

        // An empty table leaves Save with nothing to write, so it stays disabled until a report
        // returns rows.
        tblModel.setReportEntries(new ArrayList(0));
        btnSaveToFile.setEnabled(false);
        super.preExecute();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.cydavik.cc.ui.panes.CCActionPane#execute()
     */
    @Override
    protected Object execute() {
        // retrieve all the node groups
        Collection nodeGroups = ctx.getAccess().getNodeGroupAccess().getAllNodeGroups();
        // Sources are read in a fixed order: node groups, interface types, device groups, then
        // appliances from the devices cache. A null from any of them returns FALSE at once, so the
        // later controls stay empty; a null interface-type collection, for example, leaves both
        // the device-group combo and the available list blank. An empty collection is not treated
        // as an error and simply adds nothing.
        if (nodeGroups == null) { // error or none
            return Boolean.FALSE;
        }

        Iterator nodeGroupIterator = nodeGroups.iterator();
        while (nodeGroupIterator.hasNext()) {
            cmbNodeGroup.addItem(nodeGroupIterator.next());
        }

        // retrieve the stored interface types
        Collection interfaceTypes = ctx.getAccess().getNodeAccess().getAllInterfaceTypes(true);
        if (interfaceTypes == null) { // error or none
            return Boolean.FALSE;
        }

        Iterator interfaceTypeIterator = interfaceTypes.iterator();
        while (interfaceTypeIterator.hasNext()) {
            cmbInterfaceType.addItem(interfaceTypeIterator.next());
        }

        // retrieve the stored
        // appliance groups

        Collection deviceGroups = ctx.getAccess().getApplianceGroupAccess().getAllApplianceGroups();
        if (deviceGroups == null) { // error or none
            return Boolean.FALSE;
        }

        Iterator deviceGroupIterator = deviceGroups.iterator();
        while (deviceGroupIterator.hasNext()) {
            cmbDeviceGroup.addItem(deviceGroupIterator.next());
        }

        Collection devices = ctx.getDevicesPortsCache().getAllAppliances();
        if (devices == null) { // error or none
            return Boolean.FALSE;
        }

        Iterator deviceIterator = devices.iterator();
        while (deviceIterator.hasNext()) {
            // Every appliance starts in the available list, since preExecute has already emptied
            // the selected list.
            Appliance device = (Appliance) deviceIterator.next();
            lstAvailableDevicesModel.addElement(device);
        }

        return Boolean.TRUE;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.cydavik.cc.ui.panes.CCActionPane#postExecute(java.lang.Object)
     */
    @Override
    protected void postExecute(Object obj) {
        // Sets the inherited shouldShowPanel flag to true before delegating, whatever obj holds.
        this.shouldShowPanel = true;
        super.postExecute(obj);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.cydavik.cc.ui.panes.CCActionPane#getStatusMessage()
     */
    @Override
    protected String getStatusMessage() {
        return resource.getString("msg_waiting_for_nodes_asset_report");
    }

    /**
     * Progress action behind Apply: execute turns the active scope into report parameters, fetches
     * entries into tblModel and returns null on success, a prompt string when no scope value was
     * chosen, or FALSE when the fetch returned null.
     */
    private class GetNodeAssetReportHeavyAction extends CCProgressAction {
        private static final long serialVersionUID = 3464566591639667104L;

        public GetNodeAssetReportHeavyAction(CCContext ctx) {
            super(ctx, resource.getString("btn_apply"));
        }

        @Override
        protected String getStatusMessage() {
            return resource.getString("msg_waiting_for_nodes_asset_report");
        }

        @Override
        protected Object execute() {
            // params stays null when the chosen combo has no selection or no devices were moved to
            // the selected list; the branch order differs from the layout, which does not matter
            // since only one radio can be selected.
            GetNodeAssetReportCommand.NodeAssetReportParameters params = null;
            if (rbtAllNodes.isSelected()) {
                params = new GetNodeAssetReportCommand.NodeAssetReportParameters();
            } else if (rbtDeviceGroup.isSelected()) {
                ApplianceGroup group = (ApplianceGroup) cmbDeviceGroup.getSelectedItem();
                if (group != null) {
                    params = new GetNodeAssetReportCommand.NodeAssetReportParameters((ApplianceGroupPK) group.getPrimaryKey());
                }
            } else if (rbtInterfaceType.isSelected()) {
                InterfaceType type = (InterfaceType) cmbInterfaceType.getSelectedItem();
                if (type != null) {
                    params = new GetNodeAssetReportCommand.NodeAssetReportParameters((InterfaceTypePK) type.getPrimaryKey());
                }
            } else if (rbtNodeGroup.isSelected()) {
                NodeGroup group = (NodeGroup) cmbNodeGroup.getSelectedItem();
                if (group != null) {
                    params = new GetNodeAssetReportCommand.NodeAssetReportParameters((NodeGroupPK)group.getPrimaryKey());
                }
            } else if (rbtDevices.isSelected()) {
                // The Devices scope sends primary keys rather than appliances: three selected
                // appliances give a list of three keys.
                List devices = lstSelectedDevicesModel.getAllElements();
                if (devices != null && devices.size() != 0) {
                    Collection appliancesPks = new ArrayList(devices.size());
                    Iterator selectedDeviceIterator = devices.iterator();
                    while (selectedDeviceIterator.hasNext()) {
                        Appliance appliance = (Appliance) selectedDeviceIterator.next();
                        appliancesPks.add(appliance.getPrimaryKey());
                    }
                    params = new GetNodeAssetReportCommand.NodeAssetReportParameters(appliancesPks);
                }
            }

            Object result = null;
            // Without parameters, the table is emptied and the prompt text is returned without
            // querying the report access.
            if (params == null) {
                tblModel.setReportEntries(new ArrayList(0));
                result = resource.getString("msg_select_at_least_something");
            } else {
                Collection reportEntries = ctx.getAccess().getReportAccess().getNodeAssetReport(params);
                // The audit message is logged after every query, whether or not entries come back.
                ctx.getAccess().getSystemAccess().logAuditTrailMessage(MessageCode.NODE_ASSET_REPORT_INVOKED, null);
                if (reportEntries != null) {
                    tblModel.setReportEntries(reportEntries);

                    // A successful but empty report shows an info dialog and still returns null.
                    if (reportEntries.size() == 0) {
                        JOptionPane.showMessageDialog(ctx.getOptionComponent(), resource.getString("msg_no_report_records_found"),
                                resource.getString("msg_info"), JOptionPane.INFORMATION_MESSAGE);
                    }
                } else {
                    tblModel.setReportEntries(new ArrayList(0));
                    result = Boolean.FALSE;
                }
            }
            // Save is enabled only when rows exist; the first row is then selected and the table
            // focused, so Enter can open its details at once.
            btnSaveToFile.setEnabled(tblModel.getRowCount() != 0);
            tblAssets.getSelectionModel().setSelectionInterval(0, 0);
            tblAssets.grabFocus();
            return result;
        }

    }

    /**
     * Opens NodeAssetReportDetailsDialog for the selected row, either on a double-click or on the
     * Enter-key action.
     */
    private class NodeAssetReportDetailsInvokerListener extends MouseAdapter implements ActionListener {
        private CCContext ccCtx;

        public NodeAssetReportDetailsInvokerListener(CCContext ccCtx) {
            this.ccCtx = ccCtx;
        }

        /**
         * Returns quietly when no row is selected. The view row is mapped through the sorter to
         * tblModel's index: if sorting puts model row 3 first, selecting view row 0 opens entry 3.
         * If the table's model is not a TableSorter, nothing opens.
         */
        private void showDetails(JTable table) {
            int rowIndex = table.getSelectedRow();
            if (rowIndex < 0) { // no selection
                return;
            }
            TableModel model = table.getModel();

            if (model instanceof TableSorter) { // sorted model
                int realRowIndex = ((TableSorter) model).modelIndex(rowIndex);
                NodeAssetReportDetailsDialog dialog = new NodeAssetReportDetailsDialog(ccCtx, tblModel.getEntry(realRowIndex));
                dialog.show();
            }
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
         */
        @Override
        public void mouseClicked(MouseEvent me) {
            // Single clicks are ignored; only a double-click opens details.
            if (MouseEventUtils.isDoubleClick(me)) {
                JTable table = (JTable) me.getComponent();
                showDetails(table);
            }
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            Object o = e.getSource();
            // Events from sources other than a table are ignored.
            if (o instanceof JTable) {
                JTable table = (JTable) o;
                showDetails(table);
            }
        }

    }

    /**
     * Exposes the Apply button required by ReportWithApplyButton.
     */
    @Override
    public JButton getApplyButton() {
        return btnApply;
    }

}
