/*
 * Builds the filter form for the accessed-devices report. It offers a pair of radio buttons
 * choosing a node or a device report, two TimeIntervalPane offsets bounding the time window, and
 * four text fields for caller address, device, node and user patterns. The radio choice decides
 * which of the device and node fields is usable, both on user clicks handled in actionPerformed
 * and through setNodeReport when a saved command is loaded. AccessedDevicesReportInputPane reads
 * getFilterRecord, getStartIntervalOffset, getIntervalSize and isNodeReport to build its command,
 * and getErrors checks the interval order and every pattern field.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input;

import com.cydavik.cc.bl.objects.persistable.log.ConnectionLogRecord;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.RadioButtonGroup;
import com.cydavik.cc.ui.utils.validation.BError;
import com.cydavik.cc.ui.utils.validation.ErrorList;
import com.cydavik.cc.ui.utils.validation.Validatable;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Serves as the ActionListener for both radio buttons and as the Validatable for the whole form;
 * ctx is kept after construction because actionPerformed needs its option component to switch the
 * cursor.
 */
public class AccessedDevicesFilterPane extends JPanel implements
        ActionListener, Validatable {

    private CCContext ctx;
    private CCResourceBundle resource;

    // Radio Button actions
    private static final String CMD_DEVICES_REPORT_TYPE = "CMD_DEVICES_REPORT_TYPE";
    /**
     * Both commands lead to the same branch in actionPerformed, which re-reads the selected state
     * of both buttons instead of relying on which command arrived.
     */
    private static final String CMD_NODES_REPORT_TYPE = "CMD_NODES_REPORT_TYPE";

    // Radio Buttons
    private JRadioButton rbtDevices;
    private JRadioButton rbtNodes;

    // Filter Pane items
    private JTextField tfDevice;
    /**
     * tfNode, like tfDevice above and the user and caller address fields below, holds a pattern
     * that getErrors checks as a regular expression and that getFilterRecord copies unchanged into
     * the record.
     */
    private JTextField tfNode;
    private JTextField tfUser;
    private JTextField tfCallerAddress;

    /**
     * Both panes hold millisecond values; the start offset has to be the larger one, since
     * getIntervalSize is start minus end and getErrors rejects a negative result.
     */
    private TimeIntervalPane timeStartOffset;
    private TimeIntervalPane timeEndOffset;

    // 132 hours
    private static final long DEFAULT_START_INTERVAL_OFFSET = 475200000L;

    /**
     * The resource bundle is fetched before initComponents because every label and border title
     * there reads from it.
     */
    public AccessedDevicesFilterPane(CCContext ctx) {
        this.ctx = ctx;
        this.resource = ctx.getResourceBundle();
        initComponents();
    }

    /**
     * Lays the panel out as a two-column grid: the report type box at column 0 and the interval
     * box at column 1 on the first row, and the filter fields spanning both columns on the second
     * row.
     */
    private void initComponents() {

        this.setLayout(new GridBagLayout());
        // add panel to select type of the report

        JPanel pnlReportType = new JPanel();
        pnlReportType.setLayout(new GridBagLayout());
        pnlReportType.setBorder(new TitledBorder(resource
                .getString("tlt_report_type")));

        rbtDevices = new JRadioButton(resource.getString("rbt_devices"));
        rbtDevices.putClientProperty("help_page",
                "accessedDevice.html#deviceReport");
        rbtDevices.setActionCommand(CMD_DEVICES_REPORT_TYPE);
        rbtDevices.addActionListener(this);
        pnlReportType
                .add(rbtDevices, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0,
                        GridBagConstraints.LINE_START,
                        GridBagConstraints.NONE, new Insets(0, 5, 5, 40), 0, 0));

        rbtNodes = new JRadioButton(resource.getString("rbt_nodes"));
        rbtNodes.putClientProperty("help_page",
                "accessedDevice.html#nodeReport");
        rbtNodes.setActionCommand(CMD_NODES_REPORT_TYPE);
        rbtNodes.addActionListener(this);
        pnlReportType.add(rbtNodes, new GridBagConstraints(0, 1, 1, 1, 0.5,
                0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                new Insets(0, 5, 5, 2), 0, 0));

        RadioButtonGroup btnGroup = new RadioButtonGroup();
        btnGroup.add(rbtDevices);
        btnGroup.add(rbtNodes);
        // setSelected fires no ActionEvent, so actionPerformed does not run here; the field states
        // that match a node report are set by hand instead, with tfDevice disabled when created
        // and tfNode left enabled.
        rbtNodes.setSelected(true);

        this.add(pnlReportType, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));

        // add panel to select interval of report
        JPanel pnlInterval = new JPanel();
        pnlInterval.setLayout(new GridBagLayout());
        pnlInterval.setBorder(new TitledBorder(resource
                .getString("tlt_access_interval")));

        // Only the start pane is given a value in this method, by setStartIntervalOffset at the
        // end, so the end pane keeps its own initial value until setEndIntervalOffset is called.
        timeStartOffset = new TimeIntervalPane(this.ctx);
        timeEndOffset = new TimeIntervalPane(this.ctx);

        // Label and input for interval start
        JLabel lblStartDate = new JLabel(
                resource.getString("lbl_task_manager_logs_filter_created_from"));
        // Each row of pnlInterval holds a label, an offset pane and a trailing label, in columns 0
        // to 2.
        int row = 0;
        pnlInterval.add(lblStartDate, new GridBagConstraints(0, row, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 2), 0, 0));
        pnlInterval.add(timeStartOffset, new GridBagConstraints(1, row, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 0, 2, 2), 0, 0));
        pnlInterval.add(new JLabel(resource
                .getString("lbl_task_manager_logs_filter_before_execution")),
                new GridBagConstraints(2, row, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(2, 2, 2, 2), 0, 0));

        row++;
        JLabel lblEndDate = new JLabel(
                resource.getString("lbl_task_manager_logs_filter_created_to"));
        pnlInterval.add(lblEndDate, new GridBagConstraints(0, row, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 12, 2), 0, 0));
        pnlInterval.add(timeEndOffset, new GridBagConstraints(1, row, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 0, 12, 2), 0, 0));
        pnlInterval.add(new JLabel(resource
                .getString("lbl_task_manager_logs_filter_before_execution")),
                new GridBagConstraints(2, row, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(2, 2, 12, 2), 0, 0));

        row++;

        this.add(pnlInterval, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));

        // add panel with the filter fields, each label above its text field
        JPanel pnlBottom = new JPanel();
        pnlBottom.setLayout(new GridBagLayout());

        JLabel lblDevice = new JLabel(resource.getString("fld_device_name"));
        pnlBottom.add(lblDevice, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 0, 2), 0, 0));
        tfDevice = new JTextField();
        // Disabled and read-only from the start because the node report is the initial selection;
        // setNodeReport and actionPerformed enable it only for a device report.
        tfDevice.setEnabled(false);
        tfDevice.setEditable(false);
        tfDevice.putClientProperty("help_page", "accessedDevice.html#device");
        pnlBottom.add(tfDevice, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 2), 0, 0));

        JLabel lblNode = new JLabel(resource.getString("fld_node_name"));
        pnlBottom.add(lblNode, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
                new Insets(5, 2, 0, 2), 0, 0));
        tfNode = new JTextField();
        tfNode.putClientProperty("help_page", "accessedDevice.html#node");
        pnlBottom.add(tfNode, new GridBagConstraints(0, 3, 3, 1, 1.0,
                0.0, GridBagConstraints.LINE_START,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        JLabel lblUser = new JLabel(resource.getString("fld_user_name"));
        pnlBottom.add(lblUser, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
                new Insets(5, 2, 0, 2), 0, 0));
        tfUser = new JTextField();
        tfUser.putClientProperty("help_page", "accessedDevice.html#user");
        pnlBottom.add(tfUser, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 2), 0, 0));

        JLabel lblCallerAddress = new JLabel(resource.getString("fld_ip_address"));
        pnlBottom.add(lblCallerAddress, new GridBagConstraints(0, 6, 1, 1, 1.0,
                0.0, GridBagConstraints.LINE_START,
                GridBagConstraints.HORIZONTAL, new Insets(5, 2, 0, 2), 0, 0));
        tfCallerAddress = new JTextField();
        tfCallerAddress.putClientProperty("help_page",
                "accessedDevice.html#callerAddress");
        pnlBottom.add(tfCallerAddress, new GridBagConstraints(0, 7, 1, 1, 1.0,
                0.0, GridBagConstraints.LINE_START,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        this.add(pnlBottom, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));

        // 475200000 ms divided by 3,600,000 ms per hour gives the 132 hours; this must run after
        // timeStartOffset has been created above.
        setStartIntervalOffset(DEFAULT_START_INTERVAL_OFFSET);
        
        // Clears all four text fields; an empty caller address is what getErrors uses to skip its
        // IP address check.
        initComponentValues();
    }

    /**
     * Passes the milliseconds straight to timeStartOffset; AccessedDevicesReportInputPane also
     * calls it when restoring a saved command.
     */
    public void setStartIntervalOffset(final long milliseconds) {
        timeStartOffset.setMiliseconds(milliseconds);
    }
    
    private void initComponentValues() {
        tfCallerAddress.setText("");
        tfDevice.setText("");
        tfNode.setText("");
        tfUser.setText("");
    }
    
    /**
     * Builds a new ConnectionLogRecord as a search pattern. The caller address goes to the user
     * host name and the device text to the appliance name, while node and user map to their
     * namesakes. A disabled field still contributes its text.
     */
    public ConnectionLogRecord getFilterRecord() {

        ConnectionLogRecord logRecord = new ConnectionLogRecord();
        logRecord.setUserHostName(tfCallerAddress.getText());
        logRecord.setApplianceName(tfDevice.getText());
        logRecord.setNodeName(tfNode.getText());
        logRecord.setUsername(tfUser.getText());

        // The log level is fixed at INFO whatever the user enters.
        logRecord.setHistoryLogLevel("INFO");

        return logRecord;
    }

    /**
     * Restores only the four text fields; the radio buttons and the enabled states are left alone,
     * so setNodeReport must be called as well to match the loaded record.
     */
    public void setFilterRecord(ConnectionLogRecord filterRecord) {

        tfCallerAddress.setText(filterRecord.getUserHostName());
        tfDevice.setText(filterRecord.getApplianceName());
        tfNode.setText(filterRecord.getNodeName());
        tfUser.setText(filterRecord.getUsername());
    }

    public long getStartIntervalOffset() {
        return timeStartOffset.getMiliseconds();

    }

    private long getEndIntervalOffset() {
        return timeEndOffset.getMiliseconds();
    }

    public void setEndIntervalOffset(final long milliseconds) {
        timeEndOffset.setMiliseconds(milliseconds);
    }

    /**
     * With a start offset of 475200000 and an end offset of 86400000 the size is 388800000 ms, or
     * 108 hours; an end offset larger than the start gives a negative size.
     */
    public long getIntervalSize() {
        return getStartIntervalOffset() - getEndIntervalOffset();
    }

    public boolean isNodeReport() {
        return this.rbtNodes.isSelected();
    }

    /**
     * Sets both buttons and both field states directly rather than going through actionPerformed,
     * so no text is cleared and patterns loaded by setFilterRecord survive.
     */
    public void setNodeReport(boolean isNodeReport) {

        this.rbtDevices.setSelected(!isNodeReport);
        this.tfDevice.setEnabled(!isNodeReport);
        this.tfDevice.setEditable(!isNodeReport);

        this.rbtNodes.setSelected(isNodeReport);
        this.tfNode.setEnabled(isNodeReport);
        this.tfNode.setEditable(isNodeReport);
    }

    // implementation of the Validatable interface
    @Override
    public ErrorList getErrors() {

        // Collects every problem instead of stopping at the first, so one field can add more than
        // one error; an empty list means the form passed.
        ErrorList errorList = new ErrorList();

        // from time difference (start interval offset) to - now
        // must be greater than from time difference to - till time
        // difference
        if (getIntervalSize() < 0) {
            // A size of exactly zero passes; only a start offset smaller than the end offset is
            // rejected.
            BError error = new BError(
                    resource.getString("lbl_task_manager_logs_filter_invalid_interval"));
            errorList.add(error);
        }

        // all text fields must contain valid regular expressions
        if (!ValidationUtils.isValidRegularExpression(tfCallerAddress.getText())) {
            BError error = new BError(resource.getMessage("invalid_regex",
                    new String[] { tfCallerAddress.getText() }));
            errorList.add(error);
        }

        // The IP check runs only on non-empty text, after the regex check. A result of 1 adds the
        // invalid_regex message, any other non-zero result adds the invalid IP address message,
        // and 0 adds nothing.
        if (!tfCallerAddress.getText().equals("")) {
            int resultValidationIp = ValidationUtils.validateRegularIPAddress(tfCallerAddress.getText());
            if (resultValidationIp == 1) {
            	errorList.add(new BError(resource.getMessage("invalid_regex",
                        new String[] { tfCallerAddress.getText() })));
            } else if (resultValidationIp != 0) {
            	errorList.add(new BError(resource.getString("hdr_command_center_invalid_ip_address")));
            }
        }
        
        // Device and node patterns are checked whether or not their field is currently enabled.
        if (!ValidationUtils.isValidRegularExpression(tfDevice.getText())) {
            BError error = new BError(resource.getMessage("invalid_regex",
                    new String[] { tfDevice.getText() }));
            errorList.add(error);
        }

        if (!ValidationUtils.isValidRegularExpression(tfNode.getText())) {
            BError error = new BError(resource.getMessage("invalid_regex",
                    new String[] { tfNode.getText() }));
            errorList.add(error);
        }

        if (!ValidationUtils.isValidRegularExpression(tfUser.getText())) {
            BError error = new BError(resource.getMessage("invalid_regex",
                    new String[] { tfUser.getText() }));
            errorList.add(error);
        }

        return errorList;
    }

    /**
     * Shows the wait cursor on the context's option component while the fields are updated and
     * restores the default cursor afterwards.
     */
    @Override
    public void actionPerformed(ActionEvent ae) {
        // set wait cursor
        ctx.getOptionComponent().setCursor(
                Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // update UI
        String cmd = ae.getActionCommand();
        // Each field is emptied and then made enabled and editable only when its own radio button
        // is selected, so the field for the chosen report type is usable and the other is locked
        // and blank.
        if (cmd.equals(CMD_DEVICES_REPORT_TYPE)
                || cmd.equals(CMD_NODES_REPORT_TYPE)) {

            // enable/disable device field
            tfDevice.setText("");
            tfDevice.setEnabled(rbtDevices.isSelected());
            tfDevice.setEditable(rbtDevices.isSelected());

            // enable/disable node field
            tfNode.setText("");
            tfNode.setEnabled(rbtNodes.isSelected());
            tfNode.setEditable(rbtNodes.isSelected());
        }

        // Reached for every action, so the cursor is reset even for commands other than the two
        // radio commands.
        ctx.getOptionComponent().setCursor(
                Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

}
