/*
 * Builds a modal, read-only dialog that shows one user record as labelled text fields laid out on
 * a three-column grid, with Print and Close buttons. The constructor stores the context and
 * record, sets the grid layout through initComponents, binds Escape to closing the dialog, then
 * calls setValues, which fills the grid, packs the window, enlarges it to the minimum size and
 * centres it. Derived values, such as the yes/no login flag, the password expiry date, localized
 * privilege names and the node list, are computed from the record inside setValues. The Print
 * button comes back through actionPerformed, which prints only the main field panel.
 */
package com.cydavik.cc.ui.panes.reports.details;

import com.cydavik.cc.bl.objects.dto.user.UserData;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.component.CCDialog;
import com.cydavik.cc.ui.utils.localization.LocalizedMessages;
import com.cydavik.cc.ui.utils.printing.PrintUtilities;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;

/**
 * Dialog with User Data report details.
 * 
 */
public class UserDataReportDetailsDialog extends CCReportDetailsDialog implements
        ActionListener {
	static final long serialVersionUID = 0L;

    /**
     * Default minimal dialog's width, in pixels.
     */
    public final static int DEFAULT_MIN_DIALOG_WIDTH = 500;

    /**
     * Default minimal dialog's height, in pixels.
     */
    public final static int DEFAULT_MIN_DIALOG_HEIGHT = 250;

    /**
     * Action command for "Print" button.
     */
    public final static String CMD_PRINT = "CMD_PRINT";
    
    /**
     * Application context.
     */
    private CCContext ctx;

    /**
     * Built from the context locale in the constructor; setValues uses it to turn each stored
     * privilege name into its localized text.
     */
    private LocalizedMessages localizedMessages;
    
    private CCResourceBundle resource;
    
    private Container contentPane;

	/**
	 * Log Record to display.
	 */
    private UserData logRecord;

    /**
     * Kept as a field rather than a local because actionPerformed prints this panel after
     * setValues has filled it; the button row is not part of it, so it never shows up in the
     * printout.
     */
    private JPanel pnlMainPane;

    /**
     * Creates dialog for the given user data record.
     */
    public UserDataReportDetailsDialog(CCContext ctx, UserData logRecord) {

        this.ctx = ctx;
        this.resource = ctx.getResourceBundle();
        this.logRecord = logRecord;
        
        // Must be set before setValues runs, because the privilege rows are translated through it.
        localizedMessages = new LocalizedMessages(ctx.getLocale());
        
        // The grid layout has to be on the content pane before setValues adds constraint-based
        // children to it, so this call stays ahead of setValues.
        initComponents();

        // The cast to JPanel relies on the content pane being a JPanel; Escape is registered for
        // the whole focused window, so it closes the dialog from any field.
        KeyStroke escKeyStroke = KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 );
        ((JPanel)this.getContentPane()).registerKeyboardAction(new CCDialog.EscapeListener(this),  escKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW );
        
        setValues();

    }

    /**
     * Creates GUI components.
     */
    protected void initComponents() {
        contentPane = getContentPane();
        contentPane.setLayout(new GridBagLayout());

        // Modal, so showing the dialog blocks the caller until Close or Escape hides it.
        setModal(true);
    }

    /**
     * Gets properties from and displays current object.
     */
    private void setValues() {
        // The record's name is passed as the message argument, so the title names the user shown.
        setTitle(this.resource.getMessage("dlg_user_data_report_details", new Object[] { logRecord.getName() }));

        pnlMainPane = new JPanel();
        JScrollPane jspPnlMain = new JScrollPane(pnlMainPane);
        pnlMainPane.setLayout(new GridBagLayout());
        // A one-pixel gray line along the bottom edge only, separating the fields from the button
        // row below.
        pnlMainPane.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0,
                Color.GRAY));

        // Row 0
        int currentRow = 0;
        // Each label row uses a top inset of 10 and each value row an inset of 2, so every label
        // sits close to its own value and apart from the group above.
        JLabel lblUserName = new JLabel(resource.getString("lbl_user_data_report_user_name"));
        pnlMainPane.add(lblUserName, new GridBagConstraints(0, currentRow, 1, 1, 1.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
                new Insets(10, 2, 2, 2), 0, 0));
        JLabel lblLoginEnabled = new JLabel(resource.getString("lbl_user_data_report_enabled"));
        pnlMainPane.add(lblLoginEnabled, new GridBagConstraints(1, currentRow, 1, 1, 1.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
                new Insets(10, 2, 2, 2), 0, 0));
        JLabel lblUserType = new JLabel(resource.getString("lbl_user_data_report_user_type"));
        pnlMainPane.add(lblUserType, new GridBagConstraints(2, currentRow, 1, 1, 1.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
                new Insets(10, 2, 2, 2), 0, 0));
        // row 1
        currentRow = 1;
        JTextField tfUserName = new JTextField(logRecord.getName());
        tfUserName.setEditable(false);
        pnlMainPane.add(tfUserName, new GridBagConstraints(0, currentRow, 1, 1, 1.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 2), 0, 0));
        // Login enabled is three-state: null shows an empty field, true the localized yes text,
        // false the localized no text.
        String enabled = null;
        if(logRecord.getEnabled() == null) {
            enabled = "";
        } else if (logRecord.getEnabled()) {
            enabled = resource.getString("cmb_yes");
        } else {
            enabled = resource.getString("cmb_no");
        }
        JTextField tfLoginEnabled = new JTextField(enabled);
        tfLoginEnabled.setEditable(false);
        pnlMainPane.add(tfLoginEnabled, new GridBagConstraints(1, currentRow, 1, 1, 1.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 2), 0, 0));
        String userType = null;
        // Chooses between the remote and local user-type texts; there is no empty case here as
        // there is for the enabled flag.
        if(logRecord.isRemote()) {
        	userType = resource.getString("tc_user_type_remote");
        } else {
        	userType = resource.getString("tc_user_type_local");
        }
        JTextField tfUserType = new JTextField(userType);
        tfUserType.setEditable(false);
        pnlMainPane.add(tfUserType, new GridBagConstraints(2, currentRow, 1, 1, 1.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 2), 0, 0));
        // row 2
        currentRow = 2;
        JLabel lblFullName = new JLabel(resource.getString("lbl_user_data_report_fullname"));
        pnlMainPane.add(lblFullName, new GridBagConstraints(0, currentRow, 1, 1, 1.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
                new Insets(10, 2, 2, 2), 0, 0));
        // row 3
        currentRow = 3;
        JTextField tfFullName = new JTextField(logRecord.getFullName());
        tfFullName.setEditable(false);
        // Spans columns 0 and 1, leaving column 2 of this row empty.
        pnlMainPane.add(tfFullName, new GridBagConstraints(0, currentRow, 2, 1, 1.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 2), 0, 0));
        // row 4
        currentRow = 4;
        JLabel lblTelephone = new JLabel(resource.getString("lbl_user_data_report_telephone"));
        pnlMainPane.add(lblTelephone, new GridBagConstraints(0, currentRow, 1, 1, 1.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
                new Insets(10, 2, 2, 2), 0, 0));
        JLabel lblEmail = new JLabel(resource.getString("lbl_user_data_report_email"));
        // Email label and field both span columns 1 and 2, so telephone takes one column and email
        // two.
        pnlMainPane.add(lblEmail, new GridBagConstraints(1, currentRow, 2, 1, 1.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
                new Insets(10, 2, 2, 2), 0, 0));
        // row 5
        currentRow = 5;
        JTextField tfTelephone = new JTextField(logRecord.getPhoneNumber());
        tfTelephone.setEditable(false);
        pnlMainPane.add(tfTelephone, new GridBagConstraints(0, currentRow, 1, 1, 1.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 2), 0, 0));
        JTextField tfEmail = new JTextField(logRecord.getEmailAddress());
        tfEmail.setEditable(false);
        pnlMainPane.add(tfEmail, new GridBagConstraints(1, currentRow, 2, 1, 1.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 2), 0, 0));
        // row 6
        currentRow = 6;
        JLabel lblNextDate = new JLabel(resource.getString("lbl_user_data_report_next_password_expiration_date"));
        pnlMainPane.add(lblNextDate, new GridBagConstraints(0, currentRow, 2, 1, 1.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
                new Insets(10, 2, 2, 2), 0, 0));
        JLabel lblPeriod = new JLabel(resource.getString("lbl_user_data_report_expiration_period"));
        pnlMainPane.add(lblPeriod, new GridBagConstraints(2, currentRow, 1, 1, 1.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
                new Insets(10, 2, 2, 2), 0, 0));
        // row 7
        currentRow = 7;
        // The date pattern comes from the resource bundle key format_date, so the expiry date
        // follows the localized format; strict parsing is set on the format.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ctx.getResourceBundle().getString("format_date"));
        simpleDateFormat.setLenient(false);
        DateFormatter formatter = new DateFormatter(simpleDateFormat);
        DefaultFormatterFactory factory = new DefaultFormatterFactory(formatter);
        JFormattedTextField  ftfExpirationDate = new JFormattedTextField(factory); 
        // Fifteen columns gives the formatted field a fixed preferred width, which pack uses.
        ftfExpirationDate.setColumns(15);
        ftfExpirationDate.setEditable(false);
        JTextField tfPeriod = new JTextField();
        tfPeriod.setEditable(false);
        // A null periodic-change flag counts as off, so the null check comes before the Boolean is
        // unboxed.
        if(logRecord.isChangeUserPasswordPeriodically() != null && logRecord.isChangeUserPasswordPeriodically()) {
            // The record's own period wins over the default; if it is set but no change date
            // exists, both fields stay empty rather than falling back to the default.
            if(logRecord.getPasswordExpirationPeriod() != null) {
                Calendar calendar = Calendar.getInstance();
                if(logRecord.getPasswordChangeDate() != null) {
                    calendar.setTime(logRecord.getPasswordChangeDate());
                    // Expiry is the last change date plus the period in calendar days; for example
                    // a change on the 10th with a period of 30 gives the 9th or 10th of the next
                    // month, since Calendar rolls over month ends.
                    calendar.add(Calendar.DATE, logRecord.getPasswordExpirationPeriod());
                    ftfExpirationDate.setValue(calendar.getTime());
                    tfPeriod.setText(logRecord.getPasswordExpirationPeriod().toString());
                }
            } else {
                // With no record period, the default period is used, but only when both the change
                // date and the default are present; otherwise both fields stay empty.
                Calendar calendar = Calendar.getInstance();
                if((logRecord.getPasswordChangeDate() != null) && (logRecord.getDefaultPasswordExpirationPeriod() != null)) {
                    calendar.setTime(logRecord.getPasswordChangeDate());
                    calendar.add(Calendar.DATE, logRecord.getDefaultPasswordExpirationPeriod());
                    ftfExpirationDate.setValue(calendar.getTime());
                    tfPeriod.setText(logRecord.getDefaultPasswordExpirationPeriod().toString());
                }
            }
        } else {
            // Periodic change is off or unknown, so neither an expiry date nor a period is shown.
            ftfExpirationDate.setText("");
            tfPeriod.setText("");
        }
        pnlMainPane.add(ftfExpirationDate, new GridBagConstraints(0, currentRow, 2, 1, 1.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 2), 0, 0));
        pnlMainPane.add(tfPeriod, new GridBagConstraints(2, currentRow, 1, 1, 1.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 2), 0, 0));
        // row 8
        currentRow = 8;
        JLabel lblUserGroups = new JLabel(resource.getString("lbl_user_data_report_user_groups"));
        pnlMainPane.add(lblUserGroups, new GridBagConstraints(0, currentRow, 1, 1, 1.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
                new Insets(10, 2, 2, 2), 0, 0));
        // row 9
        currentRow = 9;
        JTextArea taUserGroups = new JTextArea();
        taUserGroups.setEditable(false);
        // Groups are stored as one string split by "; "; each separator becomes a line break, so
        // "Admins; Operators" shows on two lines.
        taUserGroups.append(logRecord.getUserGroups().replace("; " , "\n"));
        pnlMainPane.add(taUserGroups, new GridBagConstraints(0, currentRow, 2, 1, 1.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 2), 0, 0));
        // row 10
        currentRow = 10;
        JLabel lblPrivileges = new JLabel(resource.getString("lbl_user_data_report_privileges"));
        pnlMainPane.add(lblPrivileges, new GridBagConstraints(0, currentRow, 1, 1, 1.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
                new Insets(10, 2, 2, 2), 0, 0));
        // row 11
        currentRow = 11;
        JTextArea taPrivileges = new JTextArea();
        taPrivileges.setEditable(false);
        if(logRecord.getPrivilegesName() == null) {
            taPrivileges.setText("");
        } else {
            String trimmedPrivileges = logRecord.getPrivilegesName().trim();
            // After trimming, a literal "null" text counts the same as a missing value and shows
            // an empty area, matched in any letter case.
            if(trimmedPrivileges.equalsIgnoreCase("null")){
                taPrivileges.setText("");
            } else {
            	StringBuffer sbPriveliges = new StringBuffer();
            	// Splits the untrimmed original on ";" and trims each token, so "Read; Write"
            	// yields "Read" and "Write"; each token is passed through localizedMessages and
            	// followed by a newline, so the text ends with a line break.
            	for (StringTokenizer tokenizerPriveliges = new StringTokenizer(logRecord.getPrivilegesName(), ";"); tokenizerPriveliges.hasMoreTokens(); ){
                    String string = tokenizerPriveliges.nextToken();
                    string = string.trim();
                    this.localizedMessages.setMessage(string);
    				sbPriveliges.append(this.localizedMessages.getLocalizedMessageByNonLocalized(string));
                    sbPriveliges.append("\n");
                }
            	if(sbPriveliges.toString().lastIndexOf(",") > -1) {
                    sbPriveliges.delete(sbPriveliges.length()-2, sbPriveliges.length());
                }
                taPrivileges.setText(sbPriveliges.toString());
            }
        }
        pnlMainPane.add(taPrivileges, new GridBagConstraints(0, currentRow, 2, 1, 1.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 2), 0, 0));
        // row 12
        currentRow = 12;
        // This label is created for row 12 but only added below when the record has a node
        // collection; with null, neither the label nor the list appears.
        JLabel lblNodes = new JLabel(resource.getString("lbl_user_data_report_nodes"));
        // row 13
        currentRow = 13;
        JTextArea taNodes = new JTextArea();
        // Eight rows set the visible height of the node list; longer lists scroll inside jspNodes.
        taNodes.setRows(8);
        taNodes.setEditable(false);
        taNodes.setAutoscrolls(true);
        JScrollPane jspNodes = new JScrollPane(taNodes);
        jspNodes.setMaximumSize(new Dimension(1,1));
        // The scroll pane takes the text area's border so the list looks like the other read-only
        // fields.
        jspNodes.setBorder(taNodes.getBorder());
        jspNodes.setEnabled(false);
        if(this.logRecord.getNodesUserCanAccess() != null){
            for (Iterator iterator = this.logRecord.getNodesUserCanAccess().iterator(); iterator.hasNext();) {
                Node node = (Node) iterator.next();
                // A newline goes after every name except the last, so nodes A, B, C give "A\nB\nC"
                // with no trailing blank line; an empty collection leaves the area empty but still
                // adds it.
                if(iterator.hasNext()) {
                    taNodes.append(node.getName() + "\n");
                } else {
                    taNodes.append(node.getName());
                }
            }
            // currentRow - 1 places the label on row 12, directly above the list on row 13.
            pnlMainPane.add(lblNodes, new GridBagConstraints(0, currentRow-1, 1, 1, 1.0, 0.0,
                    GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
                    new Insets(10, 2, 2, 2), 0, 0));
            pnlMainPane.add(jspNodes, new GridBagConstraints(0, currentRow, 2, 1, 1.0, 0.0,
                    GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
                    new Insets(2, 2, 2, 2), 0, 0));
        }

        // The scrolled field panel takes all extra space when the dialog is resized, while the
        // button row below keeps its height.
        contentPane.add(jspPnlMain,
                        new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets(2, 2, 2, 2), 0, 0));

        JButton btnClose = new JButton(new HideAction(this, resource.getString("btn_close")));
       
        // Unlike Close, Print has no action object; it carries CMD_PRINT and is handled by this
        // dialog's actionPerformed.
        JButton btnPrint = new JButton(resource.getString("btn_print"));
        btnPrint.setActionCommand(CMD_PRINT);
        btnPrint.addActionListener(this);

        JPanel pnlButtons = GUIUtils.constructButtonsPane(
                new Object[] { btnPrint, btnClose }, false);
        // SOUTHEAST with no fill keeps the buttons at their preferred size in the lower right
        // corner.
        contentPane.add(pnlButtons, new GridBagConstraints(0, 1, 1, 1, 1.0,
                0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
                new Insets(10, 2, 2, 2), 0, 0));

        // pack sets the size from the laid-out preferred sizes; only minimums are applied after
        // it, so there is no upper limit, e.g. a packed 420 x 600 becomes 500 x 600.
        pack();

        int dialogWidth = (int)getSize().getWidth();
        if (dialogWidth < DEFAULT_MIN_DIALOG_WIDTH) {
            dialogWidth = DEFAULT_MIN_DIALOG_WIDTH;
        }
        int dialogHeight = (int)getSize().getHeight();
        if (dialogHeight < DEFAULT_MIN_DIALOG_HEIGHT) {
            dialogHeight = DEFAULT_MIN_DIALOG_HEIGHT;
        }
        setSize(dialogWidth, dialogHeight);

        // Centred over the context's option component.
        setLocationRelativeTo(ctx.getOptionComponent());

    }

    /**
     * Button's listener.
     */
    public void actionPerformed(ActionEvent e) {
        // Only CMD_PRINT is acted on; any other command falls through and does nothing.
        String cmd = e.getActionCommand();
        if (cmd.equals(CMD_PRINT)) {
            PrintUtilities.printComponent(pnlMainPane);
        }       
    }
    
}
