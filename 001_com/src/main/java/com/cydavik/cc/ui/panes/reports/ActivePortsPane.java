/*
 * Shows a pane listing all active port connections and lets the user disconnect one. execute
 * fetches the connections through report access and logs an audit message. postExecute copies the
 * result into the pane's own table model and selects the first row. The table shows the model
 * through a TableSorter, so each action maps the selected view row back to a model index before
 * reading lstConnections. Every selection change reruns the validators, and both button actions
 * act as validators, with the disconnect check based on the login's permission, ownership and
 * command groups. Mouse clicks and the Enter key open a details dialog for the selected row.
 */
package com.cydavik.cc.ui.panes.reports;

import com.cydavik.cc.bl.command.objects.impl.connection.CloseConnectionCommand;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.panes.reports.details.DefaultReportDetailsModel;
import com.cydavik.cc.ui.panes.reports.details.ReportDetailsInvokerListener;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.ManageReportsUtil;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.renderers.DateTableCellRenderer;
import com.cydavik.cc.ui.utils.table.TableSorter;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ActivePortsPane extends CCActionPane {

    private static final String CMD_DISCONNECT_CONNECTION = "CMD_DISCONNECT_CONNECTION";

    private JButton btnManageReport;
    private JButton btnCancel;

    private JTable tblConnections;
    private PortsConnectionTableModel tblConnectionModel;
    private JButton btnDisconnectProxy;
    private TableSorter sorter;
    
    private ReportDetailsInvokerListener activePortsDetailsInvokerListener;

    public ActivePortsPane(CCContext ctx) {
        super(ctx);

        this.putClientProperty("help_page", "activePorts.html");

        getStateControler().setStateControllerEnabled(false);
    }

    /**
     * Initializes pane components
     */
    @Override
	public void initComponents() {
        // The model is wrapped by the sorter and the table displays the sorter, so view row
        // numbers can differ from model row numbers.
        tblConnectionModel = new PortsConnectionTableModel();
        sorter = new TableSorter(tblConnectionModel);
        tblConnections = new CCTable(sorter);
  
        // Columns 3 and 4 hold Date objects, the allowed and opened start times, and are shown
        // with the format_time_reports pattern.
        DateTableCellRenderer dateTableCellRenderer = new DateTableCellRenderer(resource.getString("format_time_reports"));
        tblConnections.getColumnModel().getColumn(3).setCellRenderer(dateTableCellRenderer);
        tblConnections.getColumnModel().getColumn(4).setCellRenderer(dateTableCellRenderer);
        // Giving the sorter the header lets header clicks change the sort order.
        sorter.setTableHeader(tblConnections.getTableHeader());

        // F1 help
        tblConnections.putClientProperty("help_page","activePorts.html#proxy");

        // Single selection keeps the validator and the disconnect action working on exactly one
        // row.
        tblConnections.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tblConnections.getSelectionModel().addListSelectionListener(
                new DisconectSelectedPortListener());

        JScrollPane jspTblConnections = new JScrollPane(tblConnections);
        jspTblConnections.setPreferredSize(new Dimension(100, 100));

        jspTblConnections.setBorder(new CompoundBorder(new TitledBorder(
                resource.getString("tlt_active_ports")), jspTblConnections
                .getBorder()));

        // The table sits at grid row 1 with vertical weight .5. The button panel below, at grid
        // row 4, takes no extra space and is anchored east.
        add(jspTblConnections, new GridBagConstraints(0, 1, 1, 1, 1, .5,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 2, 0), 0, 0));

        DisconnectPortAction proxyAction = new DisconnectPortAction();
        btnDisconnectProxy = new JButton(proxyAction);
        btnDisconnectProxy.putClientProperty("help_page",
                "activePorts.html#disconnectProxyButton");

        ManageReportDataAction manageReportsAction = new ManageReportDataAction();
        btnManageReport = new JButton(manageReportsAction);
        // F1 help
        btnManageReport.putClientProperty("help_page",
                "activePorts.html#okButton");
        
        btnCancel = new JButton(new HideAction(this, resource
                .getString("btn_cancel")));
        // F1 help
        btnCancel.putClientProperty("help_page",
                "activePorts.html#closeButton");

        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] {
                btnManageReport, btnDisconnectProxy, btnCancel }, false);
        add(pnlButtons, new GridBagConstraints(0, 4, 1, 1, 1, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(2, 0, 4, 5), 0, 0));
        
    	// The details model reads from the table itself, and the listener registered as a mouse
    	// listener opens a dialog titled from dlg_active_ports_session_details.
    	DefaultReportDetailsModel activePortsDetailModel = 
    		new DefaultReportDetailsModel(tblConnections);

    	activePortsDetailModel.setTitle("dlg_active_ports_session_details");
    	activePortsDetailModel.setDialogHelpResource("activePortsProxySessionDetails.html");
    	activePortsDetailsInvokerListener = new ReportDetailsInvokerListener(ctx, activePortsDetailModel);
    	tblConnections.addMouseListener(activePortsDetailsInvokerListener);
    	
        // Intercepts "Enter" key
        ActionMap actionMap = tblConnections.getActionMap();
        // In a JTable the Enter key is bound to selectNextRowCell, so replacing that action makes
        // Enter open the details dialog instead of moving down a row.
        actionMap.put("selectNextRowCell", new EnterAction());
    }

    private class EnterAction extends AbstractAction {

      	@Override
    	public void actionPerformed(ActionEvent e) {
    		
    		// Reuses the mouse listener's handler so Enter and a mouse click take the same path.
    		activePortsDetailsInvokerListener.actionPerformed(e);
    	}
    }

    /**
     * Returns the pane's title
     */
    @Override
	public String getTitle() {
        return (resource.getString("main_active_ports"));
    }

    /**
     * Returns pane columns count
     */
    public int getColumnsCount() {
        return 1;
    }

    /**
     * @override CCActionPane@execute
     */
    @SuppressWarnings("unchecked")
    @Override
	protected Object execute() {

        // A null result skips the audit log and reaches postExecute, which shows a server error
        // because null is not a Collection.
        Collection col = access.getReportAccess().getAllActivePortConnections();
        if (col != null) {
            access.getSystemAccess().logAuditTrailMessage(MessageCode.ACTIVE_PORT_REPORT_INVOKED, null);
        }

        return col;
    }

    /**
     * @override CCActionPane@postExecute
     */
    @SuppressWarnings("unchecked")
    @Override
	protected void postExecute(Object obj) {

        // Any result that is not a Collection, including null, goes to the error branch.
        if (obj instanceof Collection) {
            Collection ports = (Collection) obj;
            // The elements are copied into the model's own list, so later removals do not touch
            // the collection the server returned.
            tblConnectionModel.lstConnections.clear();
            tblConnectionModel.lstConnections.addAll(ports);
            tblConnectionModel.fireTableDataChanged();

            // With no rows an information dialog is shown, but the pane is still displayed.
            if (tblConnectionModel.getRowCount() == 0) { // show message
                JOptionPane.showMessageDialog(ctx.getOptionComponent(),
                        resource.getString("msg_no_report_records_found"),
                        resource.getString("msg_info"),
                        JOptionPane.INFORMATION_MESSAGE);
                btnDisconnectProxy.setEnabled(true);
            } else {
                btnDisconnectProxy.setEnabled(false);
            }

            // Set before calling the superclass so that super.postExecute sees it.
            shouldShowPanel = true;
            super.postExecute(obj);
            // Selecting row 0 fires the selection listener, which reruns validation, and gives
            // Enter and the details action a target.
            tblConnections.getSelectionModel().setSelectionInterval(0, 0);
            tblConnections.grabFocus();
        } else {
            tblConnectionModel.lstConnections.clear();
            GUIUtils.showServerErrorMessage(ctx);
            super.postExecute(obj);
        }
    }

    /**
     * @override CCActionPane@getStatusMessage
     */
    @Override
	protected String getStatusMessage() {
        return resource.getString("stm_load_pane");
    }

    public void actionPerformed(ActionEvent ae) {
        ctx.getOptionComponent().setCursor(
                Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        ae.getActionCommand();

        ctx.getOptionComponent().setCursor(
                Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Table Model for Connection Ports
     */
    private class PortsConnectionTableModel extends ViewTableModel {

        /**
         * Holds CCConnection objects in model order. The outer class reads and changes this list
         * directly, then fires table events itself.
         */
        private List lstConnections = new ArrayList();

        public PortsConnectionTableModel() {
            super();
        }

        public int getColumnCount() {
            return 7;
        }

        public int getRowCount() {
            if (lstConnections == null)
                return 0;
            return lstConnections.size();
        }

        public Object getValueAt(int row, int col) {

            // The row is a model index, already translated by the sorter.
            CCConnection connection = (CCConnection) lstConnections.get(row);
            Appliance appliance = connection.getAppliance();

            // A connection without an appliance shows the msg_na text in the device column.
            String applianceName = appliance == null ? resource
                    .getString("msg_na") : appliance.getName();

            switch (col) {
            case 0:
                return connection.getLoginID().getUsername();
            case 1:
                return applianceName;
            case 2:
                // Falls back to the raw port ID when the connection has no port object.
                return (connection.getPort() != null) ? connection.getPort()
                        .getPortName() : connection.getCydavikPortID();
            case 3:
                // The start times are long millisecond values, wrapped in Date so the Date
                // renderer and column class apply.
                return new Date(connection.getAllowedStartTime());
            case 4:
                return new Date(connection.getOpenedStartTime());
            case 5:
                return connection.getCallerIPAddress();
            case 6:
                return connection.getIsInBand() ? resource
                        .getString("tc_in_band_connection") : resource
                        .getString("tc_out_of_band_connection");
            }

            // Columns outside 0 to 6 yield null.
            return (null);
        }

        public String getColumnName(int col) {
            switch (col) {
            case 0:
                return resource.getString("th_port_user");
            case 1:
                return resource.getString("th_port_device");
            case 2:
                return resource.getString("th_port_port");
            case 3:
                return resource.getString("th_port_allowed_time");
            case 4:
                return resource.getString("th_port_opened_time");
            case 5:
                return resource.getString("th_port_caller_address");
            case 6:
                return resource.getString("th_port_connection_type");
            }

            return (null);
        }

        public boolean isCellEditable(int row, int col) {
            return (false);
        }

        /**
         * Returns the single report entry for the row specified
         */
        public Object getObjectForRow(int row) {
            return lstConnections.get(row);
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.cydavik.cc.ui.panes.reports.ViewTableModel#clear()
         */
        public void clear() {
            lstConnections.clear();
        }

        public Class getColumnClass(int columnIndex) {

            // Declaring Date for columns 3 and 4 matches the objects getValueAt returns there.
            // Other columns use the superclass's class.
            if ((columnIndex == 3) || (columnIndex == 4))
                return Date.class;

            return super.getColumnClass(columnIndex);
        }
    }

    private class DisconectSelectedPortListener implements
            ListSelectionListener {

        @SuppressWarnings("synthetic-access")
        public void valueChanged(ListSelectionEvent lse) {
            // Any selection change, including one made by sorting or refreshing, reruns the pane's
            // validators, among them both button actions.
            validatorController.performValidation();
        }
    }

    private class ManageReportDataAction extends AbstractAction implements
            Validator {

        public ManageReportDataAction() {
            super(resource.getString("btn_manage_report_data"));
        }

        @SuppressWarnings("synthetic-access")
        public void actionPerformed(ActionEvent e) {
            // The whole model is turned into text for the manage-data dialog, which also gets the
            // table.
            String data = ManageReportsUtil
                    .getDataFromTable(tblConnectionModel);

            ManageReportDataDialog reportDialog = new ManageReportDataDialog(
                    ctx, getTitle(), data, tblConnections);
            reportDialog.show();
        }

        public boolean shouldDisplayMessage() {
            return false;
        }

        @SuppressWarnings("synthetic-access")
        public String validate() {
            String result = null;
            // Returns an empty string when the table has no rows and null otherwise.
            if (tblConnectionModel.getRowCount() == 0)
                result = "";
            return result;
        }
    }

    private class DisconnectPortAction extends AbstractAction implements
            Validator {
        public DisconnectPortAction() {
            super(resource.getString("btn_disconnect"));
        }

        public void actionPerformed(ActionEvent e) {

            // This is a view row. A value below zero means nothing is selected.
            int row = tblConnections.getSelectedRow();
            if ((row < 0) || (tblConnectionModel.lstConnections.size() == 0)) {
                JOptionPane.showMessageDialog(ctx.getOptionComponent(),
                        resource.getString("msg_active_port_not_selected"),
                        resource.getString("msg_error"),
                        JOptionPane.ERROR_MESSAGE);

                // Restores the default cursor before returning early.
                ctx.getOptionComponent().setCursor(
                        Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                return;
            }

            // Maps the view row to the model row. For example, after a sort that reverses seven
            // rows, view row 0 reads model row 6.
            int modelIndex = sorter.modelIndex(row);
            CCConnection connection = (CCConnection) tblConnectionModel.lstConnections
                    .get(modelIndex);

            // confirm
            int opt = JOptionPane.showConfirmDialog(ctx.getOptionComponent(),
                    resource.getString("msg_disconnect_port_cont"), resource
                            .getString("msg_disconnect_port"),
                    JOptionPane.YES_NO_OPTION);
            // Any answer except Yes, including closing the dialog, cancels without calling the
            // server.
            if (opt != JOptionPane.YES_OPTION) {
                ctx.getOptionComponent().setCursor(
                        Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                return;
            }

            // disconnect
            boolean succ = ctx.getAccess().getReportAccess()
                    .disconnectConnection(connection.getConnectionID());

            if (succ) {
                // Removes the same object from the model and refreshes the table. Focus moves to
                // Cancel when no rows are left, otherwise back to the table.
                tblConnectionModel.lstConnections.remove(connection);
                tblConnectionModel.fireTableDataChanged();

                if (tblConnectionModel.lstConnections.isEmpty()) {
                    btnCancel.grabFocus();
                } else {
                    tblConnections.grabFocus();
                }
            } else {
                GUIUtils.showServerErrorMessage(ctx);
            }
        }

        /**
         * Returns an empty string when no row is selected, when the login neither has the
         * close-connection permission nor owns the connection (same login ID and login info), or
         * when its command groups include the device configuration group but none of the three
         * other listed groups. Otherwise it returns null.
         */
        public String validate() {
            String result = null;

            int selectedRow = tblConnections.getSelectedRow();
            if ((selectedRow < 0)
                    || (tblConnectionModel.lstConnections.size() == 0)) {
                result = "";
                return result;
            }

            // As in actionPerformed, the selected view row is mapped to the model before the
            // connection is read.
            int modelIndex = sorter.modelIndex(selectedRow);
            CCConnection connection = (CCConnection) tblConnectionModel.lstConnections
                    .get(modelIndex);

            if (ctx.getAccess().hasPermission(
                    CloseConnectionCommand.class.getName())
                    || (connection.getLoginID().equals(ctx.getAccess()
                            .getLoginID()) && (connection.getLoginInfo()
                            .equals(ctx.getAccess().getLoginInfo())))) {
                // Group names are matched as exact strings against the user context's command
                // group names.
                if (ctx.getUserContext().getCommandGroupNames().contains(
                        "Device Configuration And Upgrade Management")
                        && (!ctx.getUserContext().getCommandGroupNames()
                                .contains("CC Setup And Control"))
                        && (!ctx.getUserContext().getCommandGroupNames()
                                .contains(
                                        "Device, Port and Node Management"))
                        && (!ctx.getUserContext().getCommandGroupNames()
                                .contains("User Management"))) {
                    result = "";
                    return result;
                } else {
                    return result;
                }
            } else {
                result = "";
                return result;
            }
        }

        @SuppressWarnings("synthetic-access")
        public boolean shouldDisplayMessage() {
            return false;
        }
    }
}
