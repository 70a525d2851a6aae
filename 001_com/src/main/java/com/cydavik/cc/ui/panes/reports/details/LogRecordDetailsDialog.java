/*
 * Shows one log record read-only in a modal, resizable dialog with a print and a close button. The
 * constructor stores the record and its context, builds the whole view at once through
 * initComponents and then binds Escape to CCDialog.EscapeListener. initComponents lays out number,
 * date, user and host fields in a two-column grid, adds a message-type row only for audit records
 * and re-breaks the message text into lines before placing it in a text area. The grid sits in a
 * scroll pane above the button pane, and the dialog is packed and placed relative to the context's
 * option component.
 */
package com.cydavik.cc.ui.panes.reports.details;

import com.cydavik.cc.bl.objects.persistable.log.LogRecord;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.component.CCDialog;
import com.cydavik.cc.ui.utils.printing.PrintUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Displays log record with all details
 */
public class LogRecordDetailsDialog extends CCReportDetailsDialog
{

    private CCResourceBundle resource;
    private CCContext ctx;    
    private LogRecord record;
    private DateFormat format;
    private int entryNumber;
    private String loggerName;
    private JTextField dateTextField;
    private JTextField userTextField;
    private JTextField ipTextField;
    private JTextField msgTypeTextField;
    private JTextArea taMessage;
    private JButton btnClose;

    /**
     * Constructs a new <code>LogRecordDetailsDialog</code>, which displays
     * log record with all details in a formatted views
     */
    public LogRecordDetailsDialog(CCContext ctx, LogRecord logRecord,
                                  int entryNumber, String loggerName)
    {
        this.ctx = ctx;
        this.resource = ctx.getResourceBundle();
        // Date display pattern comes from the format_time_reports resource entry.
        this.format = new SimpleDateFormat(this.resource.getString("format_time_reports"));
        this.record = logRecord;
        this.entryNumber = entryNumber;
        this.loggerName = loggerName;

        // initComponents reads the record, entry number, logger name and date format, so those
        // fields are set before it runs; the Escape binding that follows applies while any
        // component in the dialog window has focus.
        this.initComponents();

        // Register keyboard actions
        KeyStroke escKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        ((JPanel)this.getContentPane()).registerKeyboardAction(new CCDialog.EscapeListener(this), escKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /** Initialize all UI components and add them to the dialog */
    protected void initComponents()
    {
        this.getContentPane().setLayout(new GridBagLayout());
        this.setResizable(true);
        this.setModal(true);

        // The title depends on the record's own logger name; any logger other than ERROR_LOGGER or
        // AUDIT_LOGGER leaves it empty. Example: an ERROR_LOGGER record with entry number 7 gets
        // tt_error_report_details_dialog filled with the argument "7".
        String title = "";
        // we can have log message from different log source
        // depending on this source we will have different title
        // and different layout for displaying log record:
        // for "error report" and "audit" trail
        // error report have less properties
        // so layout for them is different
        if (this.record.getLoggerName().equals("ERROR_LOGGER"))
        {
            title = this.resource.getMessage("tt_error_report_details_dialog",
                    new Object[] {String.valueOf(entryNumber)});
        }
        else if(this.record.getLoggerName().equals("AUDIT_LOGGER"))
        {
            title = this.resource.getMessage("tt_audit_trail_report_details_dialog",
                    new Object[] {String.valueOf(entryNumber)});
        }

        this.setTitle(title);


        // Two-column grid with each label in an even row and its field in the odd row beneath it.
        JPanel pnlMainPane = new JPanel();
        pnlMainPane.setLayout(new GridBagLayout());

        // Log Record Number
        pnlMainPane.add(new JLabel(this.resource.getString("lbl_log_record_number")),
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 2, 2, 2), 0, 0));

        JTextField textField = new JTextField(String.valueOf(entryNumber));
        textField.setEditable(false);
        pnlMainPane.add(textField,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 2, 2, 2), 0, 0));

        // Date and Time
        pnlMainPane.add(new JLabel(this.resource.getString("lbl_log_record_date_time")),
                new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 2, 2, 2), 0, 0));

        this.dateTextField = new JTextField(this.format.format(this.record.getLogDate()));
        this.dateTextField.setEditable(false);
        pnlMainPane.add(this.dateTextField,
                new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 2, 2, 2), 0, 0));

        // Username
        pnlMainPane.add(new JLabel(this.resource.getString("lbl_log_record_username")),
                new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 2, 2, 2), 0, 0));

        this.userTextField = new JTextField(this.record.getUsername());
        this.userTextField.setEditable(false);
        pnlMainPane.add(this.userTextField,
                new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 2, 2, 2), 0, 0));

        // User IP Address
        pnlMainPane.add(new JLabel(this.resource.getString("lbl_log_record_user_ip")),
                new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 2, 2, 2), 0, 0));

        // The IP field is filled from the record's user host name.
        this.ipTextField = new JTextField(this.record.getUserHostName());
        this.ipTextField.setEditable(false);
        pnlMainPane.add(this.ipTextField,
                new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 2, 2, 2), 0, 0));

        // Message Type (only for audit trail reports)
        if (this.loggerName.equals("AUDIT_LOGGER"))
        {
            // Rows 4 and 5 are added only for AUDIT_LOGGER, tested against the loggerName argument
            // rather than the record; when they are absent, the message rows 6 and 7 sit directly
            // under the user rows.
            pnlMainPane.add(new JLabel(this.resource.getString("lbl_log_record_message_type")),
                    new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 2, 2, 2), 0, 0));

            this.msgTypeTextField = new JTextField(this.record.getResultMessageType());
            this.msgTypeTextField.setEditable(false);
            pnlMainPane.add(this.msgTypeTextField,
                    new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 2, 2, 2), 0, 0));
        }

        // Message
        pnlMainPane.add(new JLabel(this.resource.getString("lbl_log_record_message")),
                new GridBagConstraints(0, 6, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 2, 2, 2), 0, 0));
        // Preferred size of 2 rows by 40 columns; the text is read-only and gets its line breaks
        // from the loop below.
        taMessage = new JTextArea(2, 40);
        taMessage.setEditable(false);

        taMessage.setWrapStyleWord(true);

        // break the message into lines of a little over 70 characters
        StringTokenizer tk =  new StringTokenizer(this.record.getMessage(), " ");
        // Space-separated tokens, with runs of spaces collapsed because the tokenizer skips empty
        // tokens, are rejoined with single spaces, and a line is closed with a newline once it
        // passes 70 characters after a token is added. Example: a 68-character line plus the token
        // "data" reaches 72, so it ends there and the next token starts a new line; a lone token
        // longer than 70 characters becomes a line of its own.
        StringBuffer sb = new StringBuffer();
        StringBuffer bufferText = new StringBuffer("");
        while(tk.hasMoreTokens())
        {
            bufferText.append(tk.nextToken());
            if (bufferText.length() > 70)
            {
                sb.append(bufferText + "\n");
                bufferText = new StringBuffer("");
            }
            else
            {
                bufferText.append(" ");
            }
        }
        // The last line, 70 characters or fewer, is appended without a newline but keeps its
        // trailing space.
        if (!bufferText.toString().equals(""))
        {
            sb.append(bufferText);
        }
        taMessage.setText(sb.toString());
        
        pnlMainPane.add(taMessage,
                new GridBagConstraints(0, 7, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                        new Insets(2, 2, 2, 2), 0, 0));
        


        // The scroll pane lets the field grid scroll when the resizable dialog is made smaller
        // than its contents.
        JScrollPane scrollPane = new JScrollPane(pnlMainPane);

        this.getContentPane().add(scrollPane,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                        new Insets(2, 2, 2, 2), 0, 0));


        // Add standard button pane
        this.btnClose = new JButton(new HideAction(this, this.resource.getString("btn_close")));
        JButton btnPrint = new JButton(new PrintDialogAction());

        JPanel buttons = GUIUtils.constructButtonsPane(new Object[]{btnPrint, btnClose}, false);
        this.getContentPane().add(buttons,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
                        new Insets(2, 2, 2, 2), 0, 0));

        // Packing first gives the dialog its final size, which setLocationRelativeTo needs to
        // place it correctly.
        this.pack();
        this.setLocationRelativeTo(this.ctx.getOptionComponent());
    }

    /**
     * Nothing to do here, because initComponents fills every field straight from the record.
     */
    protected void setValues(){}

    /**
     * Action that displays print dialog
     */
    private class PrintDialogAction extends AbstractAction
    {
        public PrintDialogAction()
        {
            super(LogRecordDetailsDialog.this.resource.getString("btn_print"));
        }

        public void actionPerformed(ActionEvent e)
        {
            new PrintUtilities(LogRecordDetailsDialog.this).print();
        }

    }

}
