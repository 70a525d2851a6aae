/*
 * Builds a Swing report pane that lists node creation log records for a chosen date and time
 * interval, optionally limited to potential duplicates, and can save the listed rows to a file.
 * initComponents must run before showPane, preExecute or any action, because they all use the
 * spinners, sorter, model and buttons it creates. Apply runs GetNodeCreationsLogRecordHeavyAction,
 * which merges each date spinner with its time spinner into a start and end instant, queries the
 * report access, writes an audit trail entry and loads the records into NodeCreationTableModel.
 * The table shows that model through a TableSorter, table model events switch the Save button on
 * and off, and Clear resets the filters and empties the table.
 */
package com.cydavik.cc.ui.panes.reports;

import com.telmezo.plaf.TelmezoLookAndFeel;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.reports.details.DefaultReportDetailsModel;
import com.cydavik.cc.ui.panes.reports.details.ReportDetailsInvokerListener;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.ManageReportsUtil;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.component.CollapsablePane;
import com.cydavik.cc.ui.utils.table.TableSorter;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerDateModel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class NodeCreationReportPane extends CCActionPane implements ReportWithApplyButton {

    private static final long serialVersionUID = -7209265300829477049L;

    protected JTable tblNodeCreation;
    protected NodeCreationTableModel tblModel;
    protected JButton btnSaveToFile;
    protected JButton btnCancel;
    protected JButton btnClear;
    private JButton btnApply;

    /**
     * Dates and times are edited in separate spinner models; only the day part of a date model and
     * the hour and minute of a time model are used when the query instants are built.
     */
    private SpinnerDateModel spnModelStartDate;
    private SpinnerDateModel spnModelStartTime;
    private SpinnerDateModel spnModelEndDate;
    private SpinnerDateModel spnModelEndTime;

    private JSpinner spnStartTime;
    private JSpinner spnEndTime;
    private JSpinner spnStartDate;
    private JSpinner spnEndDate;

    private TableSorter sorter;

    /**
     * Grouped in initComponents so exactly one of the two is selected; the duplicates choice is
     * sent to the query as a boolean flag.
     */
    JRadioButton btnAllNodes;
    JRadioButton btnPotentialDuplicates;

    /**
     * Opens the details view for the table; it is shared by mouse clicks on the table and by the
     * Enter key binding set in initComponents.
     */
    private ReportDetailsInvokerListener nodeCreationDetailsInvokerListener;

    /**
     * The help_page client property, here and on the child components, holds the help page (and
     * anchor) for each component.
     */
    public NodeCreationReportPane(CCContext ctx){
        super(ctx);
        putClientProperty("help_page", "nodeCreationReport.html");
    }

    /**
     * Lays out the pane in three rows of its own grid: a collapsible filter panel, the scrolled
     * result table and the Save and Close buttons.
     */
    public void initComponents() {

        JPanel pnlTop = new JPanel();
        pnlTop.setLayout(new GridBagLayout());

        pnlTop.setBorder(new LineBorder(TelmezoLookAndFeel.LIGHTER_BLUE_COLOR, 1));

        JPanel pnlInterval = new JPanel();
        pnlInterval.setLayout(new GridBagLayout());
        pnlInterval.setBorder(new TitledBorder(resource.getString("tlt_date_time_interval")));

        JLabel lblStartDate = new JLabel(resource.getString("lbl_start_date"));

        pnlInterval.add(lblStartDate, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 4, 2, 4), 0, 0));

        JLabel lblStartTime = new JLabel(resource.getString("lbl_time"));
        pnlInterval.add(lblStartTime, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 4, 2, 4), 0, 0));

        JLabel lblEndDate = new JLabel(resource.getString("lbl_end_date"));
        pnlInterval.add(lblEndDate, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 60, 2, 4), 0, 0));

        JLabel lblEndTime = new JLabel(resource.getString("lbl_time"));
        pnlInterval.add(lblEndTime, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 4, 2, 4), 0, 0));

        // Each spinner gets a DateEditor whose pattern comes from the resource bundle, so dates
        // and times are shown in the locale's format.
        spnModelStartDate = new SpinnerDateModel();
        spnStartDate = new JSpinner(spnModelStartDate);
        spnStartDate.setEditor(new JSpinner.DateEditor(spnStartDate, ctx.getResourceBundle().getString("format_date")));
        ((JSpinner.DefaultEditor)spnStartDate.getEditor()).getTextField().putClientProperty("help_page", "nodeCreationReport.html#startDate");
        pnlInterval.add(spnStartDate, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 4, 4, 10), 10, 0));

        spnModelStartTime = new SpinnerDateModel();
        spnStartTime = new JSpinner(spnModelStartTime);
        spnStartTime.setEditor(new JSpinner.DateEditor(spnStartTime, ctx.getResourceBundle().getString("format_policy_time_short")));
        ((JSpinner.DefaultEditor)spnStartTime.getEditor()).getTextField().putClientProperty("help_page", "nodeCreationReport.html#startTime");
        pnlInterval.add(spnStartTime, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 4, 4, 8), 10, 0));

        spnModelEndDate = new SpinnerDateModel();
        spnEndDate = new JSpinner(spnModelEndDate);
        spnEndDate.setEditor(new JSpinner.DateEditor(spnEndDate, ctx.getResourceBundle().getString("format_date")));
        ((JSpinner.DefaultEditor)spnEndDate.getEditor()).getTextField().putClientProperty("help_page", "nodeCreationReport.html#endDate");

        pnlInterval.add(spnEndDate, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 60, 4, 10), 10, 0));

        spnModelEndTime = new SpinnerDateModel();
        spnEndTime = new JSpinner(spnModelEndTime);
        spnEndTime.setEditor(new JSpinner.DateEditor(spnEndTime, ctx.getResourceBundle().getString("format_policy_time_short")));
        ((JSpinner.DefaultEditor)spnEndTime.getEditor()).getTextField().putClientProperty("help_page", "nodeCreationReport.html#endTime");

        pnlInterval.add(spnEndTime, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 4, 4, 4), 10, 0));

        // Both radio buttons share HidingListenr, so choosing either one re-evaluates whether the
        // interval spinners are enabled.
        btnAllNodes = new JRadioButton(resource.getString("btn_all_nodes"));
        btnAllNodes.putClientProperty("help_page", "nodeCreationReport.html#btnAllNodes");
        btnAllNodes.addActionListener(new HidingListenr());
        btnPotentialDuplicates = new JRadioButton(resource.getString("btn_potential_duplicates_only"));
        btnPotentialDuplicates.putClientProperty("help_page", "nodeCreationReport.html#btnPotentialDuplicates");
        btnPotentialDuplicates.addActionListener(new HidingListenr());

        ButtonGroup buttonsGroup = new ButtonGroup();
        buttonsGroup.add(btnAllNodes);
        buttonsGroup.add(btnPotentialDuplicates);

        pnlTop.add(btnAllNodes, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 4, 4, 4), 0, 0));
        pnlTop.add(btnPotentialDuplicates, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 4, 4, 4), 0, 0));
        pnlTop.add(pnlInterval, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 4, 4, 4), 0, 0));

        // The button's action is replaced by the heavy action, which runs the query when it is
        // pressed.
        btnApply = new JButton(resource.getString("btn_apply"));
        btnApply.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
        btnApply.putClientProperty("help_page", "nodeCreationReport.html#btnApply");
        btnApply.setAction(new GetNodeCreationsLogRecordHeavyAction());
        pnlTop.add(btnApply, new GridBagConstraints(2, 0, 1, 2, 1.0, 0.2, GridBagConstraints.SOUTHEAST,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        // ClearAction also acts as a Validator; its validate result depends on whether the state
        // controller reports a save is required.
        btnClear = new JButton(new ClearAction(ctx, resource.getString("btn_clear")));
        btnClear.putClientProperty("OK_APPLY_BUTTON", getStateControler());

        pnlTop.add(btnClear, new GridBagConstraints(3, 0, 1, 2, 0.0, 0.0, GridBagConstraints.SOUTHEAST,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        // The filter panel is wrapped so the user can collapse it, leaving more room for the
        // table.
        CollapsablePane twister = new CollapsablePane(pnlTop, resource.getString("tlt_filter"));
        add(twister, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

        // The model is wrapped by the sorter, and the table shows the sorter, so view rows may be
        // in a different order from model rows.
        tblModel = new NodeCreationTableModel(ctx);

        // allow sorting by columns
        sorter = new TableSorter(tblModel);

        // Register a listener to get notified when the table data are changed
        tblModel.addTableModelListener(new ReportTableModelListener());

        tblNodeCreation = new CCTable();
        tblNodeCreation.putClientProperty("help_page", "nodeCreationReport.html#tblNodeCreation");
        sorter.setTableHeader(tblNodeCreation.getTableHeader());
        tblNodeCreation.setModel(sorter);
        tblNodeCreation.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Put the table in a scroll pane
        JScrollPane scrTblNodeCreation = new JScrollPane(tblNodeCreation);
        scrTblNodeCreation.setPreferredSize(new Dimension(400, 100));

        add(scrTblNodeCreation, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

        btnSaveToFile = new JButton(resource.getString("btn_save_to_file"));
        btnSaveToFile.putClientProperty("help_page", "nodeCreationReport.html#btnManageReportData");
        btnSaveToFile.addActionListener(new ManagerReportDataActionListener());
        // Starts disabled; ReportTableModelListener enables it only once the model has rows.
        btnSaveToFile.setEnabled(false);

        btnCancel = new JButton(resource.getString("btn_close"));
        btnCancel.putClientProperty("help_page", "nodeCreationReport.html#btnClose");
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                hidePane();
            }
        });
        // Registering Close as the escape button lets the Escape key hide the pane too.
        setEscapeButton(btnCancel);

        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] { btnSaveToFile, btnCancel }, false);

        add(pnlButtons, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        // The details model reads from the table itself, so details follow the row selected in the
        // view.
        DefaultReportDetailsModel nodeCreationDetailModel = new DefaultReportDetailsModel(tblNodeCreation);

        nodeCreationDetailsInvokerListener = new ReportDetailsInvokerListener(ctx, nodeCreationDetailModel);

        tblNodeCreation.addMouseListener(nodeCreationDetailsInvokerListener);

        // Rebinding selectNextRowCell makes Enter open the details of the selected row instead of
        // moving the selection down.
        ActionMap actionMap = tblNodeCreation.getActionMap();
        actionMap.put("selectNextRowCell", new EnterAction());
    }

    /**
     * Called each time the pane is shown: preExecute fills the model with an empty list without
     * firing an event, so the Save button is disabled here directly.
     */
    @Override
    public void showPane() {
        btnSaveToFile.setEnabled(false);
        // Existing sort settings are dropped first, then columns 0 and 1 (node and creation
        // date/time) each get sort status 1.
        sorter.cancelSorting();
        sorter.setSortingStatus(0, 1);
        sorter.setSortingStatus(1, 1);
        super.showPane();

    }

    /**
     * Forwards the Enter key event to the details invoker listener, so the key behaves like a
     * mouse-triggered details request.
     */
    private class EnterAction extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            nodeCreationDetailsInvokerListener.actionPerformed(e);
        }
    }

    private class ClearAction extends AbstractAction implements Validator {

        private CCContext ctx;

        public ClearAction(CCContext ctx, String name) {
            super(name);
            this.ctx = ctx;
        }

        /**
         * Resets the filters through preExecute, then fires a data change so the table and the
         * Save button reflect the now empty model before the state is saved and validation
         * re-runs.
         */
        public void actionPerformed(ActionEvent e) {
            preExecute();
            execute();
            tblNodeCreation.removeAll();
            tblModel.fireTableDataChanged();
            // Saving the state after the reset makes the cleared filters the new baseline for the
            // state controller.
            stateController.saveState();
            validatorController.performValidation();
            ctx.getMainPane().setStatus(resource.getString("msg_cleared_successfully"));
        }

        @Override
        public boolean shouldDisplayMessage() {
            return false;
        }

        /**
         * Returns null while the state controller reports that a save is required and an empty
         * string otherwise; shouldDisplayMessage returning false means no message is shown for it.
         */
        @Override
        public String validate() {
            if (stateController.isSaveRequired()) {
                return null;
            } else {
                return "";
            }
        }
    }

    public String getTitle() {
        return resource.getString("main_node_creation");
    }

    public int getColumnsCount() {
        return 1;
    }

    public void actionPerformed(ActionEvent ae) {
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    protected void preExecute() {
        super.preExecute();

        // The interval defaults are based on the server's clock, not the local one.
        Calendar calendar = access.getServerDate();

        // The start date is seven days before the server time: 7 * 24 * 60 * 60 * 1000 =
        // 604,800,000 ms, which still fits in an int before it is subtracted from the long
        // millisecond value.
        spnModelStartDate.setValue(new Date(calendar.getTimeInMillis() - 7 * 24 * 60 * 60 * 1000));
        // Only the hour and minute of this value are read later, so the default start time is
        // 00:00.
        spnModelStartTime.setValue(new Date(0, 0, 0, 0, 0, 0));
        spnModelEndDate.setValue(new Date(calendar.getTimeInMillis()));
        spnModelEndTime.setValue(new Date(calendar.getTimeInMillis()));
        // doClick fires HidingListenr with All Nodes selected, which enables all four spinners;
        // the explicit setSelected calls below then fix the selection state.
        btnAllNodes.doClick();
        btnPotentialDuplicates.setSelected(false);
        btnAllNodes.setSelected(true);

        // The list is replaced without firing a table event.
        tblModel.setAll(new ArrayList()); // fill table model with empty list
    }

    protected Object execute() {
        return null;
    }

    /**
     * Forces the pane to be shown before the inherited post-processing runs.
     */
    protected void postExecute(Object obj) {
        shouldShowPanel = true;
        super.postExecute(obj);
    }

    protected String getStatusMessage() {
        return null;
    }

    /**
     * Runs the report query for the Apply button, with a progress status message from the resource
     * bundle.
     */
    private class GetNodeCreationsLogRecordHeavyAction extends CCProgressAction {

        public GetNodeCreationsLogRecordHeavyAction() {
            super(NodeCreationReportPane.this.ctx, NodeCreationReportPane.this.resource.getString("btn_apply"));
        }

        @Override
        protected String getStatusMessage() {
            return NodeCreationReportPane.this.resource.getString("stm_audit_trail");
        }

        @SuppressWarnings("deprecation")
        @Override
        protected Object execute() {
            // Example: a start date spinner on some day and a start time spinner reading 08:15
            // give that day at 08:15:00.000.
            Date startDate = combineDateWithTime(spnModelStartDate.getDate(), spnModelStartTime.getDate());
            Date endDate = combineDateWithTime(spnModelEndDate.getDate(), spnModelEndTime.getDate());

            // include the whole last minute of the end time
            Calendar objCalendar = Calendar.getInstance();

            objCalendar.setTime(endDate);
            // Example: an end time of 17:45 becomes 17:45:59.999, so records logged during that
            // minute still fall inside the interval.
            objCalendar.set(Calendar.SECOND, 59);
            objCalendar.set(Calendar.MILLISECOND, 999);

            endDate = objCalendar.getTime();

            // A reversed interval is reported as a ClientSideError returned from execute instead
            // of querying the server, and the cursor is set back to default first.
            if (startDate.after(endDate)) {
                ClientSideError clientSideError = new ClientSideError(ctx, NodeCreationReportPane.this.resource
                        .getString("msg_audit_trail_date_wrong"));
                ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                return clientSideError;
            }

            // The spinner dates are passed even when potential duplicates is selected and the
            // spinners are disabled; the boolean flag carries that choice.
            Collection nodeCreationLogs = ctx.getAccess().getReportAccess()
                    .getNodeCreationLogRecords(startDate, endDate, btnPotentialDuplicates.isSelected());
            // Each successful query adds an audit trail entry, whether or not it returned records.
            ctx.getAccess().getSystemAccess().logAuditTrailMessage(MessageCode.NODE_CREATION_REPORT_INVOKED, null);
            // Firing the change after setAll refreshes the sorted view and lets
            // ReportTableModelListener enable or disable the Save button.
            tblModel.setAll(nodeCreationLogs);
            tblModel.fireTableDataChanged();

            // No records leads to an information dialog; otherwise the first view row is selected
            // and the table is focused, so Enter opens its details right away.
            if (nodeCreationLogs.size() == 0) {
                JOptionPane.showMessageDialog(ctx.getOptionComponent(), NodeCreationReportPane.this.resource
                        .getString("msg_no_report_records_found"), NodeCreationReportPane.this.resource.getString("msg_info"),
                        JOptionPane.INFORMATION_MESSAGE);
            } else {
                tblNodeCreation.getSelectionModel().setSelectionInterval(0, 0);
                tblNodeCreation.grabFocus();
            }

            return null;
        }

        /**
         * Shows a ClientSideError itself; any other error object goes to the inherited handler.
         */
        @Override
        protected void onError(Object obj) {
            if (obj instanceof ClientSideError) {
                ClientSideError clientSideError = (ClientSideError)obj;
                clientSideError.show();
            } else {
                super.onError(obj);
            }
        }

        /**
         * Takes the calendar day from the first date and the hour and minute from the second,
         * using the default time zone, and zeroes seconds and milliseconds.
         */
        @SuppressWarnings("deprecation")
        private Date combineDateWithTime(Date monthsDaysYears, Date hoursMinutes) {
            Calendar hoursAndMinutes = Calendar.getInstance();
            hoursAndMinutes.setTimeInMillis(hoursMinutes.getTime());
            int hours = hoursAndMinutes.get(Calendar.HOUR_OF_DAY);
            int minutes = hoursAndMinutes.get(Calendar.MINUTE);

            Calendar result = Calendar.getInstance();

            result.setTime(monthsDaysYears);
            result.set(Calendar.HOUR_OF_DAY, hours);
            result.set(Calendar.MINUTE, minutes);
            result.set(Calendar.SECOND, 0);
            result.set(Calendar.MILLISECOND, 0);

            return result.getTime();
        }
    }

    /**
     * Saves the rows of the model as text to a file chosen through ManageReportsUtil, using the
     * context locale for the writer.
     */
    private class ManagerReportDataActionListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            // Data comes from the unsorted model, so the file follows model order rather than the
            // sort shown in the table.
            String data = ManageReportsUtil.getDataFromTable(tblModel);

            String fileName = ManageReportsUtil.getFileName(ctx);

            boolean error = false;

            // When no file name is returned, nothing is written and no message is shown.
            if (null != fileName) {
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
                    JOptionPane.showMessageDialog(NodeCreationReportPane.this, resource
                            .getString("msg_writing_reports_data_error"), resource.getString("msg_error"),
                            JOptionPane.ERROR_MESSAGE);
                }
            }

            // The wait cursor set at the start is restored on every path, including errors and a
            // null file name.
            ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Disables all four interval spinners while potential duplicates is selected and enables them
     * otherwise.
     */
    private class HidingListenr implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            boolean enable = true;
            if (btnPotentialDuplicates.isSelected()){
                enable = false;
            }
            spnStartTime.setEnabled(enable);
            spnEndTime.setEnabled(enable);
            spnStartDate.setEnabled(enable);
            spnEndDate.setEnabled(enable);
        }
    }

    /**
     * Enables the Save button exactly when the model has at least one row, reacting only to events
     * from this pane's model.
     */
    private class ReportTableModelListener implements TableModelListener {

        public void tableChanged(TableModelEvent e) {
            if (e.getSource() == tblModel) {
                boolean hasData = (tblModel.getRowCount() > 0);
                btnSaveToFile.setEnabled(hasData);
            }
        }
    }

    /**
     * Lets callers reach the Apply button, for example to trigger or check it.
     */
    @Override
    public JButton getApplyButton() {
        return btnApply;
    }

}
