/*
 * Shows an availability report for either nodes or devices in one table, with radio buttons to
 * choose the side, an Apply button to fetch the report from the server and a button to save the
 * shown side's entries to a file. The pane keeps one table model per side and puts whichever
 * matches the selected radio button behind a fresh TableSorter, so the table itself never changes.
 * Apply runs GetReportHeavyAction, which fetches both sides, writes an audit entry and fills only
 * the selected side's model. postExecute empties both models, picks a side from the user's command
 * groups and switches models. initComponents must run before postExecute or actionPerformed, since
 * it creates every component and model they use.
 */
package com.cydavik.cc.ui.panes.reports;

import com.cydavik.cc.bl.objects.dto.report.ApplianceAvailabilityReportObject;
import com.cydavik.cc.bl.objects.dto.report.NodeAvailabilityReportObject;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.OperationCanceledException;
import com.cydavik.cc.ui.connection.ReportAccess;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.panes.reports.details.DefaultReportDetailsModel;
import com.cydavik.cc.ui.panes.reports.details.ReportDetailsInvokerListener;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.ManageReportsUtil;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.component.CollapsablePane;
import com.cydavik.cc.ui.utils.table.TableSorter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellRenderer;

/**
 * Both table models, the sorter, the table and the two radio buttons are shared by the pane's
 * handlers, the report action and the inner models, which read and replace each other's
 * reportEntries lists directly.
 */
public class PingPane extends CCActionPane implements ReportWithApplyButton {

    /**
     * Contains the action command String for save to file button.
     */
    private static final String CMD_SVAE_TO_FILE = "CMD_SAVE_TO_FILE";

    /**
     * Contains the action command String for "Nodes" radio button.
     */
    private static final String CMD_RBT_NODES = "CMD_RBT_NODES";

    /**
     * Contains the action command String for "Devices" radio button.
     */
    private static final String CMD_RBT_DEVICES = "CMD_RBT_DEVICES";

    /**
     * Contains the action command String for getting the report.
     */
    private static final String CMD_APPLY = "CMD_APPLY";

    /**
     * "Cancel" button.
     */
    private JButton btnCancel;

    /**
     * Center table to list all node availability report details.
     */
    private JTable tblPings;

    /**
     * Nodes radio button.
     */
    JRadioButton rbtNodes;

    /**
     * Devices radio button.
     */
    JRadioButton rbtDevices;

    /**
     * Table model for devices side report.
     */
    private ApplianceAvailabilityTableModel tblAppliancesModel;

    /**
     * Table model for nodes side report.
     */
    private NodeAvailabilityTableModel tblNodesModel;

    /**
     * SaveReport button.
     */
    private JButton btnSaveToFile;

    /**
     * Default action to get the report from server.
     */
    private GetReportHeavyAction getReportAction;

    /**
     * Mouse listener that opens the details dialog for the table; it is rebuilt by each call to
     * assignTableDetails and is also the target of ENTER through EnterAction.
     */
    private ReportDetailsInvokerListener pingDetailsInvokerListener;

    /**
     * Holds whatever action the table had bound to ENTER when assignTableDetails last ran, read
     * before the action map entry is replaced.
     */
    private ActionListener actionListener;

    /**
     * Reference to the sorter which sorts table columns, corresponding to the current data model.
     */
    private TableSorter sorter;
    /**
     * Driven by getReportAction, so a click runs the report fetch; also handed out by
     * getApplyButton.
     */
    private JButton btnApply;

    /**
     * Ping Pane.
     * 
     * @param ctx Context.
     */
    public PingPane(CCContext ctx) {
        super(ctx);
        putClientProperty("help_page", "ping.html");
        // The pane's state controller is turned off as soon as the pane is built.
        getStateControler().setStateControllerEnabled(false);
    }

    /**
     * Method to initialize components.
     */
    public void initComponents() {
        JPanel pnlFilter = new JPanel(new GridBagLayout());
        pnlFilter.setBorder(BorderFactory.createLineBorder(Color.GRAY));

        this.rbtNodes = new JRadioButton(resource.getString("tlt_nodes"));
        this.rbtNodes.putClientProperty("help_page", "ping.html#nodes");

        this.rbtNodes.setActionCommand(CMD_RBT_NODES);
        // Both radio buttons send their commands to this pane's actionPerformed, which switches
        // the table to the matching model.
        this.rbtNodes.addActionListener(this);

        this.rbtDevices = new JRadioButton(resource.getString("tlt_devices"));
        this.rbtDevices.putClientProperty("help_page", "ping.html#devices");

        this.rbtDevices.setActionCommand(CMD_RBT_DEVICES);
        this.rbtDevices.addActionListener(this);

        getReportAction = new GetReportHeavyAction(this, resource.getString("btn_apply"));
        // Built from the action, so the button takes its label and enabled state from
        // getReportAction.
        btnApply = new JButton(getReportAction);
        btnApply.putClientProperty("help_page", "ping.html#apply");

        // The group makes the two choices exclusive; neither is selected here, and postExecute
        // selects one.
        ButtonGroup btnGroup = new ButtonGroup();
        btnGroup.add(this.rbtNodes);
        btnGroup.add(this.rbtDevices);

        pnlFilter.add(this.rbtNodes, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        pnlFilter.add(this.rbtDevices, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        // Placed at grid row 2 across both columns, with a 30 pixel top inset separating it from
        // the radio buttons on row 0.
        pnlFilter.add(btnApply, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(30, 2, 2, 2), 0, 0));

        CollapsablePane twister = new CollapsablePane(pnlFilter, resource.getString("tlt_filter"));
        add(twister, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(4, 2, 4, 2), 0, 0));

        // Both models are created once and kept for the pane's life; the sorter starts on the node
        // model and is replaced on every switch.
        this.tblAppliancesModel = new ApplianceAvailabilityTableModel();
        this.tblNodesModel = new NodeAvailabilityTableModel();
        sorter = new TableSorter(tblNodesModel);

        tblPings = new CCTable() {
            private static final long serialVersionUID = -6304736951849750556L;

            // Implement table cell tool tips.
            public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
                JComponent component = (JComponent) super.prepareRenderer(renderer, rowIndex, vColIndex);
                Object cell = getValueAt(rowIndex, vColIndex);
                String cellContent = (cell == null) ? null : cell.toString();
                component.setToolTipText((cellContent == null || cellContent.trim().length() == 0) ? null
                        : cellContent);
                return component;
            }
        };
        // The table only ever sees the sorter, which wraps the current model; binding the header
        // lets header clicks change the sort.
        tblPings.setModel(sorter);
        sorter.setTableHeader(tblPings.getTableHeader());
        tblPings.putClientProperty("help_page", "ping.html#pings");
        JScrollPane jspTblPings = new JScrollPane(tblPings);
        jspTblPings.setPreferredSize(new Dimension(150, 120));
        add(jspTblPings, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(4, 2, 2, 2), 0, 0));

        // SaveReport
        btnSaveToFile = new JButton(resource.getString("btn_save_to_file"));
        btnSaveToFile.putClientProperty("help_page", "ping.html#saveReport");

        btnSaveToFile.setActionCommand(CMD_SVAE_TO_FILE);
        btnSaveToFile.addActionListener(this);

        // Hide pane button
        this.btnCancel = new JButton(new HideAction(this, resource.getString("btn_close")));
        btnCancel.putClientProperty("help_page", "ping.html#manageReport#closeButton");
        // Pressing Escape triggers the close button, which hides the pane.
        setEscapeButton(btnCancel);

        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] { btnSaveToFile, btnCancel }, false);
        add(pnlButtons, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 0, 4, 5), 0, 0));

        // Must run after tblPings exists, because the details listener and the key binding are
        // attached to it.
        assignTableDetails();
    }

    /**
     * Assign the table listener for table double click.
     */
    private void assignTableDetails() {
        // switchTableModels calls this on every switch, so the previous listener is removed first;
        // otherwise each earlier listener would stay attached and also react to a double click.
        if (pingDetailsInvokerListener != null) {
            tblPings.removeMouseListener(pingDetailsInvokerListener);
        }

        // The details model reads from tblPings, so it follows whichever model the table currently
        // shows.
        DefaultReportDetailsModel pingDetailModel = new DefaultReportDetailsModel(tblPings);
        pingDetailModel.setTitle("dlg_ping_details");
        pingDetailModel.setDialogHelpResource("pingDetails.html");
        pingDetailsInvokerListener = new ReportDetailsInvokerListener(ctx, pingDetailModel);
        tblPings.addMouseListener(pingDetailsInvokerListener);

        // handle ENTER key event for the details
        KeyStroke ksEnter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        actionListener = tblPings.getActionForKeyStroke(ksEnter);

        ActionMap actionMap = tblPings.getActionMap();
        // In Swing's default JTable key bindings ENTER maps to "selectNextRowCell", so replacing
        // that entry makes ENTER open the details dialog instead of moving to the next row.
        actionMap.put("selectNextRowCell", new EnterAction());
    }

    /**
     * Opens the details dialog when ENTER is pressed in the table.
     */
    private class EnterAction extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            // Forwards the key event to the current details listener, so ENTER and double click
            // open the same dialog.
            pingDetailsInvokerListener.actionPerformed(e);
        }
    }

    /**
     * This method returns the title for the Pane.
     * 
     * @return String title.
     */
    public String getTitle() {
        return resource.getString("main_availability_report");
    }

    /**
     * This method returns the status message being displayed by the status bar when this pane is activated.
     */
    protected String getStatusMessage() {
        // The pane's status message is the report action's own message.
        return getReportAction.getStatusMessage();
    }

    public int getColumnsCount() {
        return 1;
    }

    private void switchTableModels() {
        // Each switch builds a new sorter around the model for the selected side; the save button
        // is enabled only when that model has entries, e.g. switching to devices while the device
        // list is empty disables it.
        if (this.rbtDevices.isSelected()) {
            this.sorter = new TableSorter(tblAppliancesModel);
            this.tblPings.setModel(sorter);
            this.sorter.setTableHeader(tblPings.getTableHeader());
            this.btnSaveToFile.setEnabled(this.tblAppliancesModel.reportEntries.size() != 0);
        } else {
            this.sorter = new TableSorter(tblNodesModel);
            this.tblPings.setModel(sorter);
            this.sorter.setTableHeader(tblPings.getTableHeader());
            this.btnSaveToFile.setEnabled(this.tblNodesModel.reportEntries.size() != 0);
        }
        // Sorting is reset and then set on columns 0 and 1 with status value 1, so each switch
        // starts with the same ordering whatever the user sorted before.
        sorter.cancelSorting();
        sorter.setSortingStatus(0, 1);
        sorter.setSortingStatus(1, 1);
        assignTableDetails();
    }

    /**
     * Custom Command to initialize and get Ping Report from the server.
     */
    private class GetReportHeavyAction extends CCProgressAction {

        private static final long serialVersionUID = -8378279528141385258L;

        public GetReportHeavyAction(PingPane pane, String name) {
            super(pane.ctx, name);
        }

        /**
         * Extra exceptions handled here: <li>OperationCanceledException - in case user has cancelled the process
         * 
         * @param o
         */
        protected void onError(Object o) {
            // Cancellation shows an information message instead of going to the base handler,
            // stops the panel from being shown and empties both models; any other error goes to
            // super.onError.
            if (o instanceof OperationCanceledException) {
                JOptionPane.showMessageDialog(this.ctx.getOptionComponent(), resource.getString("msg_cancelled"),
                        resource.getString("tlt_cancel"), JOptionPane.INFORMATION_MESSAGE);
                shouldShowPanel = false;
                tblAppliancesModel.reportEntries.clear();
                tblAppliancesModel.fireTableDataChanged();
                tblNodesModel.reportEntries.clear();
                tblNodesModel.fireTableDataChanged();
                return;
            }
            super.onError(o);
        }

        protected String getStatusMessage() {
            return resource.getString("stm_load_pane");
        }

        protected Object execute() {
            // Saving stays disabled until entries are loaded; if the report is empty or null it
            // stays off even if the table still shows older rows.
            btnSaveToFile.setEnabled(false);
            shouldShowPanel = true;
            // The audit message is logged after every fetch that returns, including one that
            // yields null.
            ReportAccess.AvailabilityReportData reportData = access.getReportAccess().getAvailabilityReport();
            access.getSystemAccess().logAuditTrailMessage(MessageCode.AVAILABILITY_REPORT_INVOKED, null);
            if (reportData != null) {
                // The "no records" message appears when both lists are empty or when the selected
                // side's list is empty; e.g. with nodes selected, 0 node entries and 5 device
                // entries, the message shows and the node model keeps its previous rows.
                if ((reportData.appliancesAvailabilityData.size() == 0 && reportData.nodesAvailabilityData.size() == 0)
                        || (rbtNodes.isSelected() && reportData.nodesAvailabilityData.size() == 0)
                        || (rbtDevices.isSelected() && reportData.appliancesAvailabilityData.size() == 0)) {
                    JOptionPane.showMessageDialog(ctx.getOptionComponent(),
                            resource.getString("msg_no_report_records_found"), resource.getString("msg_info"),
                            JOptionPane.INFORMATION_MESSAGE);
                } else {
                    if (rbtDevices.isSelected()) {
                        // The fetched list is copied into a new list owned by the model; only the
                        // selected side is refreshed, and the other model keeps whatever it held.
                        tblAppliancesModel.reportEntries = new ArrayList(reportData.appliancesAvailabilityData);
                        tblAppliancesModel.fireTableDataChanged();
                    } else if (rbtNodes.isSelected()) {
                        tblNodesModel.reportEntries = new ArrayList(reportData.nodesAvailabilityData);
                        tblNodesModel.fireTableDataChanged();
                    }

                    // Selects the first row and moves focus to the table, so ENTER can open
                    // details at once.
                    tblPings.getSelectionModel().setSelectionInterval(0, 0);
                    tblPings.grabFocus();
                    btnSaveToFile.setEnabled(true);
                }
            } else {
                // A null report empties both models, and the action returns Boolean.FALSE instead
                // of the null returned on the other paths.
                tblAppliancesModel.reportEntries.clear();
                tblAppliancesModel.fireTableDataChanged();
                tblNodesModel.reportEntries.clear();
                tblNodesModel.fireTableDataChanged();

                return Boolean.FALSE;
            }

            return null;
        }
    }

    // default execute override
    protected Object execute() {
        return Boolean.TRUE;
    }

    // default execute override - hook to load the panel
    protected void postExecute(Object obj) {
        // Each run starts from empty tables, so a report from an earlier run is not shown.
        shouldShowPanel = true;

        tblAppliancesModel.reportEntries.clear();
        tblAppliancesModel.fireTableDataChanged();
        tblNodesModel.reportEntries.clear();
        tblNodesModel.fireTableDataChanged();

        // A user who has the "Device Configuration And Upgrade Management" group but not "Device,
        // Port and Node Management" is limited to the devices side with the nodes button disabled;
        // every other user gets nodes selected.
        if (ctx.getUserContext().getCommandGroupNames().contains("Device Configuration And Upgrade Management")
                && !ctx.getUserContext().getCommandGroupNames().contains("Device, Port and Node Management")) {
            rbtDevices.setSelected(true);
            rbtNodes.setEnabled(false);
        } else {
            // The nodes button is enabled again here because an earlier run may have disabled it.
            rbtNodes.setEnabled(true);
            rbtNodes.setSelected(true);
        }

        // setSelected fires no action event, so the models are switched explicitly to match the
        // selection just made.
        switchTableModels();
        super.postExecute(obj);
    }

    /**
     * 
     * @param ae ActionEvent
     */
    public void actionPerformed(ActionEvent ae) {
        // The wait cursor is shown for the whole command and restored at the end of this method.
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        String cmd = ae.getActionCommand();
        if (cmd.equals(CMD_SVAE_TO_FILE)) {
            String data;
            if (rbtNodes.isSelected()) {
                // The last argument tells the utility which kind of entries it gets: false for
                // node entries, true for device entries.
                data = ManageReportsUtil.getAvailabilityReportDataFromEntries(tblNodesModel.reportEntries, ctx,
                        false);
            } else {
                data = ManageReportsUtil.getAvailabilityReportDataFromEntries(tblAppliancesModel.reportEntries, ctx,
                        true);
            }
            String fileName = ManageReportsUtil.getFileName(ctx);
            boolean error = false;
            // A null file name skips writing and shows no message.
            if (fileName != null) {
                try {
                    OutputStreamWriter osw = ManageReportsUtil.getExportFileOutputStreamWriter(fileName, ctx
                            .getLocale());
                    osw.write(data);
                    osw.close();

                } catch (FileNotFoundException fnfe) {
                    error = true;
                } catch (SecurityException se) {
                    error = true;
                } catch (IOException ioe) {
                    error = true;
                }
                if (error) {
                    JOptionPane.showMessageDialog(this, resource.getString("msg_writing_reports_data_error"),
                            resource.getString("msg_error"), JOptionPane.ERROR_MESSAGE);
                }
            }
        } else if (CMD_RBT_DEVICES.equals(cmd) || CMD_RBT_NODES.equals(cmd)) {
            switchTableModels();
        }
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Ping table model for tblPings.
     */
    private class ApplianceAvailabilityTableModel extends ViewTableModel {

        private static final long serialVersionUID = -4591632485897762539L;

        /** list of report objects **/
        private List reportEntries = new ArrayList();

        public ApplianceAvailabilityTableModel() {
        }

        // Table model methods.
        public int getColumnCount() {
            return 3;
        }

        public int getRowCount() {
            if (reportEntries == null) {
                return 0;
            } else {
                return reportEntries.size();
            }
        }

        public Object getValueAt(int row, int col) {

            // The row must be within reportEntries; the status text is converted through the
            // device ports monitor on every call, whatever the column.
            ApplianceAvailabilityReportObject obj = (ApplianceAvailabilityReportObject) reportEntries.get(row);

            String status = ctx.getDevicePortsMonitor().toString(obj.getStatus());

            switch (col) {
            case 0:
                return obj.getDevice();
            case 1:
                return obj.getIpAddress();
            case 2:
                return status;
            }
            return null;
        }

        public String getColumnName(int col) {

            switch (col) {
            case 0:
                return resource.getString("th_device");
            case 1:
                return resource.getString("th_device_ip_hostname");
            case 2:
                return resource.getString("th_device_ping_status");
            }
            return null;
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }

        @Override
        public void clear() {
            // Do nothing. Clearing of the reportEntries is done in appropriate commands.
        }

        @Override
        public Object getObjectForRow(int row) {
            return reportEntries.get(row);
        }

    }

    /**
     * Node Table Model for Node Availability.
     */
    private class NodeAvailabilityTableModel extends ViewTableModel {

        private static final long serialVersionUID = -3716557004549489696L;

        /** list of report objects **/
        private List reportEntries = new ArrayList();

        public NodeAvailabilityTableModel() {
        }

        // Table model methods.
        public int getColumnCount() {
            return 5;
        }

        public int getRowCount() {
            if (reportEntries == null) {
                return 0;
            } else {
                return reportEntries.size();
            }
        }

        public Object getValueAt(int row, int col) {

            // Availability and status are both converted through the device ports monitor on every
            // call; since the flag is always true, column 3 always returns the availability text.
            NodeAvailabilityReportObject obj = (NodeAvailabilityReportObject) reportEntries.get(row);

            String availability = ctx.getDevicePortsMonitor().toString(obj.getInterfaceAvailability());
            String status = ctx.getDevicePortsMonitor().toString(obj.getInterfaceStatus());
            obj.getInterfaceType();
            boolean canShowAvailabilityForThisInterface = true;
            switch (col) {
            case 0:
                return obj.getNodeName();
            case 1:
                return obj.getInterfaceName();
            case 2:
                return obj.getInterfaceType();
            case 3:
                return (canShowAvailabilityForThisInterface) ? availability : "";
            case 4:
                return status;
            }
            return null;
        }

        public String getColumnName(int col) {

            switch (col) {
            case 0:
                return resource.getString("th_node");
            case 1:
                return resource.getString("th_interface");
            case 2:
                return resource.getString("th_type");
            case 3:
                return resource.getString("th_availability");
            case 4:
                return resource.getString("th_status");
            }
            return null;
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }

        @Override
        public void clear() {
            // Do nothing. Clearing of the reportEntries is done in appropriate commands.
        }

        @Override
        public Object getObjectForRow(int row) {
            return reportEntries.get(row);
        }

    }

    /**
     * {@inheritDoc}
     */
    public JButton getApplyButton() {
        return this.btnApply;
    }

}
