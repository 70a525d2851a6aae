/*
 * Builds the filter form shared by the audit trail and error log reports, and turns its current
 * input into a LogRecord used as a search pattern. The constructor only stores its arguments;
 * initComponents must run before getLogRecord or reset, since both use the components it creates.
 * The logger name decides whether the message type row is laid out and whether its choice goes
 * into the pattern. Combo labels map to type codes through labelToMessageType, which
 * addMessageType fills; the apply action comes from the caller.
 */
package com.cydavik.cc.ui.panes.reports;

import com.cydavik.cc.bl.objects.persistable.log.LogRecord;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.component.BTextField;
import com.cydavik.cc.ui.utils.component.date.DateTimeIntervalInputComponent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Filter of the audit trail and error log reports: the time interval, the message type (audit
 * trail only), message, user and host patterns, the number of entries per page, and the button
 * that applies the filter.
 */
public class LogReportFilterPane extends JPanel {
    private static final long serialVersionUID = 1L;

    /** Default interval: the last 24 hours. */
    private static final long DEFAULT_INTERVAL = 24 * 3600 * 1000L;

    private final CCContext ctx;
    private final CCResourceBundle resource;
    private final Action applyAction;
    /**
     * Copied as the level into every record that getLogRecord builds.
     */
    private final String logLevelFilter;
    private final String loggerName;

    private DateTimeIntervalInputComponent dateTimeIntervalComponent;
    private JComboBox cmbMessageType;
    private JTextField tfMessage;
    private JTextField tfUser;
    private JTextField tfCallerAddress;
    private JComboBox cmbEntriesPerPage;
    private JButton btnAuditTrail;
    /**
     * Maps a combo label to its type code; the blank label maps to null. A repeated label keeps
     * only the last code, while the combo shows it twice.
     */
    private Map labelToMessageType = new HashMap();

    public LogReportFilterPane(CCContext ctx, Action applyAction, String logLevelFilter, String loggerName) {
        this.ctx = ctx;
        this.resource = ctx.getResourceBundle();
        this.applyAction = applyAction;
        this.logLevelFilter = logLevelFilter;
        this.loggerName = loggerName;
    }

    private boolean isAuditTrail() {
        // Only the exact name AUDIT_LOGGER turns on the type row and the type part of the pattern;
        // a null loggerName gives false.
        return "AUDIT_LOGGER".equals(loggerName);
    }

    public void initComponents() {
        setLayout(new GridBagLayout());
        // Row index shared by the steps below; each trailing row++ moves the next control down,
        // and the type row uses up a row only for the audit trail.
        int row = 0;

        Date now = new Date();
        dateTimeIntervalComponent = new DateTimeIntervalInputComponent(resource,
                new Date(now.getTime() - DEFAULT_INTERVAL), now);
        add(dateTimeIntervalComponent, new GridBagConstraints(0, row++, 2, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        // Created even when it is not laid out, so addMessageType and reset can use it for either
        // report.
        cmbMessageType = new JComboBox();
        cmbMessageType.putClientProperty("help_page", "auditTrail.html#messageType");
        if (isAuditTrail()) {
            // The blank first entry stands for "any type".
            addMessageType("", null);
            add(new JLabel(resource.getString("fld_log_message_type")), new GridBagConstraints(0, row, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
            add(cmbMessageType, new GridBagConstraints(1, row++, 1, 1, 1, 0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        }

        tfMessage = addField("fld_log_message", "auditTrail.html#message", row++);
        tfUser = addField("fld_user_name", "auditTrail.html#user", row++);
        tfCallerAddress = addField("fld_log_caller_address", "auditTrail.html#host", row++);

        add(new JLabel(resource.getString("entries_to_display")), new GridBagConstraints(0, row, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        cmbEntriesPerPage = new JComboBox();
        cmbEntriesPerPage.addItem("20");
        cmbEntriesPerPage.addItem("40");
        cmbEntriesPerPage.addItem("60");
        cmbEntriesPerPage.addItem("80");
        cmbEntriesPerPage.addItem("100");
        // Index 0 ("20") is the default that reset restores; the last item is the localized all
        // entry, so not every item is a number.
        cmbEntriesPerPage.addItem(resource.getString("msg_all"));
        cmbEntriesPerPage.putClientProperty("help_page", "auditTrail.html#entries");
        add(cmbEntriesPerPage, new GridBagConstraints(1, row++, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        // The button takes its text and behaviour from the caller's action.
        btnAuditTrail = new JButton(applyAction);
        btnAuditTrail.putClientProperty("help_page", "auditTrail.html#apply");
        add(btnAuditTrail, new GridBagConstraints(1, row++, 1, 1, 0, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 2, 2, 2), 0, 0));
    }

    /**
     * Places a label in column 0 and a BTextField in column 1 of the given row; the field's weight
     * of 1 gives it the spare width.
     */
    private JTextField addField(String labelKey, String helpPage, int row) {
        add(new JLabel(resource.getString(labelKey)), new GridBagConstraints(0, row, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        JTextField field = new BTextField();
        field.putClientProperty("help_page", helpPage);
        add(field, new GridBagConstraints(1, row, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        return field;
    }

    /**
     * Adds a message type to the type combo; the blank entry (code null) means any type.
     */
    public void addMessageType(String messageType, Integer messageTypeCode) {
        // Selecting index 0 after every add keeps the first entry selected, which is the blank
        // any-type entry when it was added first, as initComponents does.
        cmbMessageType.addItem(messageType);
        labelToMessageType.put(messageType, messageTypeCode);
        cmbMessageType.setSelectedIndex(0);
    }

    /**
     * The filter as a log record pattern (message, user and host are regular expressions).
     */
    public LogRecord getLogRecord() {
        LogRecord record = new LogRecord();
        record.setLoggerName(loggerName);
        record.setLoggerLevel(logLevelFilter);
        // Text is trimmed, so input of only spaces becomes an empty pattern.
        record.setMessage(tfMessage.getText().trim());
        record.setUsername(tfUser.getText().trim());
        record.setUserHostName(tfCallerAddress.getText().trim());
        // For the error log no type is set; for the audit trail the selected label is looked up,
        // and the blank entry yields null.
        if (isAuditTrail() && cmbMessageType.getSelectedItem() != null) {
            record.setSearchMessageType((Integer) labelToMessageType.get(cmbMessageType.getSelectedItem()));
        }
        return record;
    }

    public DateTimeIntervalInputComponent getDateTimeIntervalComponent() {
        return dateTimeIntervalComponent;
    }

    public JComboBox getEntriesPerPageCombo() {
        return cmbEntriesPerPage;
    }

    public JButton getBtnAuditTrail() {
        return btnAuditTrail;
    }

    /**
     * Back to the default filter: the last 24 hours, no patterns, 20 entries per page.
     */
    public void reset() {
        Date now = new Date();
        // Recomputed from the current time, so the one-day window ends at the moment reset is
        // called.
        dateTimeIntervalComponent.setDates(new Date(now.getTime() - DEFAULT_INTERVAL), now);
        tfMessage.setText("");
        tfUser.setText("");
        tfCallerAddress.setText("");
        // Guards the error log case, where the combo can be empty and would reject index 0.
        if (cmbMessageType.getItemCount() > 0) {
            cmbMessageType.setSelectedIndex(0);
        }
        cmbEntriesPerPage.setSelectedIndex(0);
    }

    public CCContext getContext() {
        return ctx;
    }
}
