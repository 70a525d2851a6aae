/*
 * Holds a Swing panel that edits a log search filter: a time window given as two offsets before a
 * schedule's execution time, plus message text, user name and caller address, and, for the audit
 * logger only, a message type picked from a combo box. The constructors store the context and
 * logger name, then build the layout once in initComponents, which fills the combo and
 * labelToMessageType together so each shown label maps to its type code. getFilterRecord and
 * setFilterRecord copy the text fields and message type to and from a LogRecord, while the
 * interval is read and written through separate offset accessors. getErrors checks that the window
 * is ordered and that any caller address passes validation.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input;

import com.cydavik.cc.bl.objects.persistable.log.LogRecord;
import com.cydavik.cc.bl.reports.messagecodes.MessageType;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.component.BTextField;
import com.cydavik.cc.ui.utils.validation.BError;
import com.cydavik.cc.ui.utils.validation.ErrorList;
import com.cydavik.cc.ui.utils.validation.Validatable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Panel to display and update log filter settings
 * 
 */
public class LogFilterPane extends JPanel implements Validatable {

    public CCContext ctx;

    public CCResourceBundle resource;

    private JLabel lblMessage;

    private JLabel lblMessageType;

    private JComboBox cmbMessageType;

    private JTextField tfMessage;

    private JLabel lblUser;

    private JTextField tfUser;

    private JLabel lblCallerAddress;

    private JTextField tfCallerAddress;

    private TimeIntervalPane timeStartOffset;

    private TimeIntervalPane timeEndOffset;

    private String loggerName;

    /**
     * Maps each combo label to its numeric message type code; the blank first label maps to null,
     * so selecting it leaves the filter record with no message type restriction.
     */
    private Map labelToMessageType;

    /**
     * Default start offset: 5 × 24 × 3600 × 1000 = 432,000,000 plus 12 × 3600 × 1000 = 43,200,000,
     * giving 475,200,000 ms (five and a half days before execution); the L suffix makes the
     * multiplication by 1000 run in long arithmetic.
     */
    private static final long DEFAULT_START_INTERVAL_OFFSET = 5 * 24 * 3600 * 1000L + // 5 days
            // in
            // miliseconds
            12 * 3600 * 1000L; // 12 hours in miliseconds

    /**
     * Passed unchanged to both TimeIntervalPane instances; the two-argument constructor keeps this
     * default of 365.
     */
    private Integer maxDays = new Integer(365);

    /**
     * The resource bundle must be fetched before initComponents because every label reads from it,
     * and loggerName must not be null since initComponents calls equals on it.
     */
    public LogFilterPane(CCContext ctx, String loggerName) {
        this.ctx = ctx;
        this.loggerName = loggerName;
        resource = ctx.getResourceBundle();
        initComponents();
    }

    /**
     * Same as the other constructor but overrides maxDays before the interval panes are built; a
     * null value is passed through as is.
     */
    public LogFilterPane(CCContext ctx, String loggerName, Integer maxDays) {
        this.ctx = ctx;
        this.loggerName = loggerName;
        this.maxDays = maxDays;
        resource = ctx.getResourceBundle();
        initComponents();
    }

    private void initComponents() {
        setLayout(new GridBagLayout());
        JLabel lblStartDate;
        JLabel lblEndDate;

        // Created before any addMessageType call, which writes into it.
        labelToMessageType = new HashMap();

        JPanel pnlInterval = new JPanel(new GridBagLayout());
        // Only these two logger names get a titled border; any other name leaves the interval
        // panel untitled.
        if (loggerName.equals("AUDIT_LOGGER"))
            pnlInterval.setBorder(new TitledBorder(resource.getString("lbl_audit_interval")));
        if (loggerName.equals("ERROR_LOGGER"))
            pnlInterval.setBorder(new TitledBorder(resource.getString("lbl_error_interval")));

        timeStartOffset = new TimeIntervalPane(ctx, maxDays);
        timeEndOffset = new TimeIntervalPane(ctx, maxDays);

        lblStartDate = new JLabel(resource.getString("lbl_task_manager_logs_filter_created_from"));
        // Row counter for the interval sub-panel; the third column has weightx 1, so it takes up
        // any extra width and keeps the offset panes at their preferred size.
        int row = 0;
        pnlInterval.add(lblStartDate, new GridBagConstraints(0, row, 1, 1, 0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        pnlInterval.add(timeStartOffset, new GridBagConstraints(1, row, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 2), 0,
                0));
        pnlInterval
                .add(new JLabel(resource.getString("lbl_task_manager_logs_filter_before_execution")),
                        new GridBagConstraints(2, row, 1, 1, 1, 0, GridBagConstraints.WEST,
                                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        row++;

        lblEndDate = new JLabel(resource.getString("lbl_task_manager_logs_filter_created_to"));
        pnlInterval.add(lblEndDate, new GridBagConstraints(0, row, 1, 1, 0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        pnlInterval.add(timeEndOffset, new GridBagConstraints(1, row, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 2), 0,
                0));
        pnlInterval
                .add(new JLabel(resource.getString("lbl_task_manager_logs_filter_before_execution")),
                        new GridBagConstraints(2, row, 1, 1, 1, 0, GridBagConstraints.WEST,
                                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        // The interval sub-panel takes row 0 of the outer grid, which is why the outer row counter
        // restarts at 1 below.
        add(pnlInterval, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        row = 1;
        // The combo is created for every logger so that getFilterRecord, setFilterRecord and
        // addMessageType can use it safely, but it is only placed in the layout for the audit
        // logger.
        cmbMessageType = new JComboBox();
        if (loggerName.equals("AUDIT_LOGGER")) {
            lblMessageType = new JLabel(resource.getString("fld_log_message_type"));
            Collection messageTypes = MessageType.getMessageTypes();

            // The blank entry goes first, so index 0, which addMessageType reselects on each call,
            // means no message type filter.
            addMessageType("", null);
            for (Iterator iterator = messageTypes.iterator(); iterator.hasNext();) {
                MessageType messageType = (MessageType) iterator.next();
                String messageLabel = ctx.getResourceBundle().getString(
                        messageType.getMessageText());
                addMessageType(messageLabel, messageType.getType());
            }
            JLabel lblMessageType = new JLabel(resource.getString("fld_log_message_type"));
            add(lblMessageType, new GridBagConstraints(0, row++, 1, 1, 0, 0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(2, 2, 2, 0), 0, 0));
            add(cmbMessageType, new GridBagConstraints(0, row++, 1, 1, 0, 0, GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));
        }

        lblMessage = new JLabel(resource.getString("fld_log_message"));
        add(lblMessage, new GridBagConstraints(0, row++, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));

        tfMessage = new BTextField();
        tfMessage.putClientProperty("help_page", "auditTrail.html#message");
        // Text fields span three columns with weightx 1, so they stretch across the panel while
        // their labels sit alone on the row above.
        add(tfMessage, new GridBagConstraints(0, row++, 3, 1, 1, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));

        lblUser = new JLabel(resource.getString("fld_user_name"));
        add(lblUser, new GridBagConstraints(0, row++, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));

        tfUser = new BTextField();
        tfUser.putClientProperty("help_page", "auditTrail.html#user");
        add(tfUser, new GridBagConstraints(0, row++, 3, 1, 1, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));

        lblCallerAddress = new JLabel(resource.getString("fld_log_caller_address"));
        add(lblCallerAddress, new GridBagConstraints(0, row++, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));

        tfCallerAddress = new BTextField();
        tfCallerAddress.putClientProperty("help_page", "auditTrail.html#host");
        add(tfCallerAddress, new GridBagConstraints(0, row++, 3, 1, 1, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));

        // Only the start offset gets a default here; the end offset keeps whatever initial value
        // TimeIntervalPane gives it.
        setStartIntervalOffset(DEFAULT_START_INTERVAL_OFFSET);
    }

    /**
     * Fixed level written into every filter record; being protected, a subclass can override it.
     */
    protected String getLoggerLevel() {
        return "INFO";
    }

    /**
     * Returns the audit logger name no matter which loggerName the panel was built with;
     * subclasses can override it.
     */
    protected String getLoggerName() {
        return "AUDIT_LOGGER";
    }

    /**
     * Builds a new record on each call, so callers never share state with the panel; the interval
     * offsets are not copied into it and must be read through their own getters.
     */
    public LogRecord getFilterRecord() {
        LogRecord record = new LogRecord();

        record = new LogRecord();
        record.setLoggerName(getLoggerName());
        record.setUserHostName(tfCallerAddress.getText());
        record.setMessage(tfMessage.getText());

        String priority = getLoggerLevel();

        record.setLoggerLevel(priority);
        record.setUsername((tfUser.getText()));

        // For other loggers the search message type stays at the LogRecord default; for the audit
        // logger the selected label is looked up, so the blank entry yields null.
        if (loggerName.equals("AUDIT_LOGGER"))
            record.setSearchMessageType((Integer) labelToMessageType.get(cmbMessageType
                    .getSelectedItem()));
        return record;
    }

    /**
     * Restores the text fields and, for the audit logger, selects the label whose code equals the
     * record's type; a null record type matches nothing and leaves the combo selection unchanged.
     * The interval offsets are not restored here.
     */
    public void setFilterRecord(LogRecord filterRecord) {
        tfCallerAddress.setText(filterRecord.getUserHostName());
        tfMessage.setText(filterRecord.getMessage());
        tfUser.setText(filterRecord.getUsername());

        Collection keys = labelToMessageType.keySet();
        if (loggerName.equals("AUDIT_LOGGER")) {
            for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
                String type = (String) iterator.next();
                Integer value = (Integer) labelToMessageType.get(type);
                if ((value != null) && (filterRecord.getSearchMessageType() != null)) {
                    if (value.intValue() == filterRecord.getSearchMessageType().intValue()) {
                        cmbMessageType.setSelectedItem(type);
                    }
                }
            }
        }

    }

    /**
     * This value represents start of the interval as a number of miliseconds prior to the schedule
     * execution time. The value can be negative (in such case the interval are after the schedule
     * execution time)
     */
    public long getStartIntervalOffset() {
        return timeStartOffset.getMiliseconds();
    }

    /**
     * Milliseconds before execution, e.g. DEFAULT_START_INTERVAL_OFFSET during construction.
     */
    public void setStartIntervalOffset(long milliseconds) {
        timeStartOffset.setMiliseconds(milliseconds);
    }

    private long getEndIntervalOffset() {
        return timeEndOffset.getMiliseconds();
    }

    /**
     * Uses the same sign convention as the start offset: a larger value lies further before the
     * execution time.
     */
    public void setEndIntervalOffset(long milliseconds) {
        timeEndOffset.setMiliseconds(milliseconds);
    }

    /**
     * Start minus end offset; with start 475,200,000 and end 0 the window spans 475,200,000 ms,
     * and it goes negative when the end lies further back than the start.
     */
    public long getIntervalSize() {
        return getStartIntervalOffset() - getEndIntervalOffset();
    }

    @Override
    public ErrorList getErrors() {
        ErrorList errorList = new ErrorList();
        // A negative size means the window's start comes after its end.
        if (getIntervalSize() < 0) {
            BError error = new BError(
                    resource.getString("lbl_task_manager_logs_filter_invalid_interval"));
            errorList.add(error);
        }
        // An empty caller address is not validated; errors are collected rather than thrown, so an
        // interval error and an address error can both be returned together.
        if (!tfCallerAddress.getText().equals("")) {
            int resultValidationIp = ValidationUtils
                    .validateRegularIPAddress(tfCallerAddress.getText());
            // 1 = invalid regular expression, any other non-zero value = invalid address
            if (resultValidationIp == 1) {
                errorList.add(new BError(resource.getMessage("invalid_regex",
                        new String[] { tfCallerAddress.getText() })));
            } else if (resultValidationIp != 0) {
                errorList.add(new BError(resource.getString("hdr_command_center_invalid_ip_address")));
            }
        }
        return errorList;
    }

    /**
     * Adds the label to the combo and to the lookup map together; each call resets the selection
     * to index 0, so after filling the combo the first (blank) entry is selected. A repeated label
     * would appear twice in the combo but keep only the last code in the map.
     */
    public void addMessageType(String messageType, Integer messageTypeCode) {
        cmbMessageType.addItem(messageType);
        this.labelToMessageType.put(messageType, messageTypeCode);
        cmbMessageType.setSelectedIndex(0);
    }
}
