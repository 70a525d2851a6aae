/*
 * Shows one connection log record as a modal, resizable, read-only form with Print and Close
 * buttons. The constructor stores the context, bundle and record, then calls initComponents, which
 * sets up the content pane, before setValues builds the fields into that pane. The
 * isNodeTypeReport flag picks the title and the first group of fields: node, device, interface
 * name and interface type for node reports, or device, port and node otherwise. The rows after
 * that are the same in both cases. Print goes through actionPerformed, which prints only the
 * scrolled field panel and not the buttons.
 */
package com.cydavik.cc.ui.panes.reports.details;

import com.cydavik.cc.bl.objects.persistable.log.ConnectionLogRecord;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.component.CCDialog;
import com.cydavik.cc.ui.utils.printing.PrintUtilities;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Report Details Dialog for Access History Report
 *
 */
public class AccessReportDetailsDialog extends CCReportDetailsDialog implements ActionListener {

    /** Default Serial Version UID */
    static final long serialVersionUID = 0;

    /** Default values for default Dialog size */
    public static final int DEFAULT_MIN_DIALOG_WIDTH = 500;
    /**
     * Lower bounds applied after pack in setValues; the dialog opens at least 500 by 300 but grows
     * beyond that if its packed size is larger.
     */
    public static final int DEFAULT_MIN_DIALOG_HEIGHT = 300;

    /** Command Constants */
    public static final String CMD_PRINT = "CMD_PRINT";

    /** Application Context */
    private CCContext ctx = null;

    /** Content Pane */
    private Container contentPane;

    /** Resource Bundle */
    private CCResourceBundle resource = null;

    /** Main Pane that is displayed */
    private JPanel pnlMainPane;

    /** Connection Log Record */
    private ConnectionLogRecord connectionLogRecord;

    /** Is this for Node History Report */
    private boolean isNodeTypeReport;

    /**
     * Constructor
     * @param ctx Application Context
     * @param connectionLogRecord Connection Log Record
     * @param isNodeTypeReport True if this is for Node History Report or false if this is Device History Report
     */
    public AccessReportDetailsDialog(CCContext ctx, ConnectionLogRecord connectionLogRecord, boolean isNodeTypeReport) {
        // The context is kept beyond construction because setValues centres the dialog on its
        // option component.
        this.ctx = ctx;
        this.resource = ctx.getResourceBundle();
        this.connectionLogRecord = connectionLogRecord;
        this.isNodeTypeReport = isNodeTypeReport;

        // Must run before setValues, which adds components to the contentPane field that
        // initComponents assigns; in the other order that field is still null.
        initComponents();

        // Escape pressed anywhere in the focused dialog is passed to CCDialog.EscapeListener for
        // this dialog; the cast requires the content pane to be a JPanel.
        KeyStroke escKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        ((JPanel) this.getContentPane()).registerKeyboardAction(
            new CCDialog.EscapeListener(this), escKeyStroke, JPanel.WHEN_IN_FOCUSED_WINDOW);

        // Builds the fields, then packs, sizes and positions the dialog, so the dialog is ready to
        // show once the constructor returns.
        setValues();
    }

    /**
     * Placement of UI Components
     */
    protected void initComponents() {

        // Keeps a reference to the content pane so setValues can add the scroll pane and the
        // button row to it.
        this.contentPane = this.getContentPane();
        this.contentPane.setLayout(new GridBagLayout());
        this.setResizable(true);
        this.setModal(true);
    }

    /**
     * Assign Values to GUI Components
     */
    private void setValues() {

        // The title message gets a single argument: the node name for node reports, the device
        // name for device reports.
        if (isNodeTypeReport) {
            this.setTitle(resource.getMessage("dlg_access_report_node_details", new Object[] {connectionLogRecord.getNodeName()}));
        } else {
            this.setTitle(resource.getMessage("dlg_access_report_device_details", new Object[] {connectionLogRecord.getApplianceName()}));
        }

        // Create Main Pane
        this.pnlMainPane = new JPanel();
        // The field panel sits in a scroll pane, so the fields can still be reached when the user
        // shrinks the dialog; the panel itself is kept in a field because Print prints it.
        JScrollPane jspPnlMain = new JScrollPane(this.pnlMainPane);
        this.pnlMainPane.setLayout(new GridBagLayout());
        // A matte border with only a bottom thickness of 1 draws a gray line under the fields,
        // separating them from the buttons.
        this.pnlMainPane.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY));

        // GridBag row counter. Each full-width label and field takes its own row and increments it
        // after use. Both branches add six or eight components, so the shared rows start at row 8
        // for node reports and row 6 for device reports.
        int currentRow = 0;

        if (isNodeTypeReport) {

            JLabel lblNodeName = new JLabel(resource.getString("lbl_access_report_node_name"));
            // Labels use a top inset of 10 and fields use 2, so each label-and-field pair stands
            // apart from the one above. Width 2 spans both columns used by the paired rows further
            // down.
            pnlMainPane.add(lblNodeName, new GridBagConstraints(0, currentRow++, 2, 1, 1.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(10, 2, 2, 2), 0, 0));

            JTextField tfNodeName = new JTextField(connectionLogRecord.getNodeName());
            tfNodeName.setEditable(false);
            pnlMainPane.add(tfNodeName, new GridBagConstraints(0, currentRow++, 2, 1, 1.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

            JLabel lblDeviceName = new JLabel(resource.getString("lbl_access_report_device_name"));
            pnlMainPane.add(lblDeviceName, new GridBagConstraints(0, currentRow++, 2, 1, 1.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(10, 2, 2, 2), 0, 0));

            JTextField tfDeviceName = new JTextField(connectionLogRecord.getApplianceName());
            tfDeviceName.setEditable(false);
            pnlMainPane.add(tfDeviceName, new GridBagConstraints(0, currentRow++, 2, 1, 1.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

            JLabel lblInterfaceName = new JLabel(resource.getString("lbl_access_report_interface_name"));
            pnlMainPane.add(lblInterfaceName, new GridBagConstraints(0, currentRow++, 2, 1, 1.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(10, 2, 2, 2), 0, 0));

            JTextField tfInterfaceName = new JTextField(connectionLogRecord.getInterfaceName());
            tfInterfaceName.setEditable(false);
            pnlMainPane.add(tfInterfaceName, new GridBagConstraints(0, currentRow++, 2, 1, 1.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

            JLabel lblInterfaceType = new JLabel(resource.getString("lbl_access_report_interface_type"));
            pnlMainPane.add(lblInterfaceType, new GridBagConstraints(0, currentRow++, 2, 1, 1.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(10, 2, 2, 2), 0, 0));

            JTextField tfInterfaceType = new JTextField(connectionLogRecord.getInterfaceType());
            tfInterfaceType.setEditable(false);
            pnlMainPane.add(tfInterfaceType, new GridBagConstraints(0, currentRow++, 2, 1, 1.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        } else {

            // Device reports list the device first, then port and node, and they have no interface
            // fields.
            JLabel lblDeviceName = new JLabel(resource.getString("lbl_access_report_device_name"));
            pnlMainPane.add(lblDeviceName, new GridBagConstraints(0, currentRow++, 2, 1, 1.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(10, 2, 2, 2), 0, 0));

            JTextField tfDeviceName = new JTextField(connectionLogRecord.getApplianceName());
            tfDeviceName.setEditable(false);
            pnlMainPane.add(tfDeviceName, new GridBagConstraints(0, currentRow++, 2, 1, 1.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

            JLabel lblPortName = new JLabel(resource.getString("lbl_access_report_port_name"));
            pnlMainPane.add(lblPortName, new GridBagConstraints(0, currentRow++, 2, 1, 1.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(10, 2, 2, 2), 0, 0));

            JTextField tfPortName = new JTextField(connectionLogRecord.getPortName());
            tfPortName.setEditable(false);
            pnlMainPane.add(tfPortName, new GridBagConstraints(0, currentRow++, 2, 1, 1.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

            JLabel lblNodeName = new JLabel(resource.getString("lbl_access_report_node_name"));
            pnlMainPane.add(lblNodeName, new GridBagConstraints(0, currentRow++, 2, 1, 1.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(10, 2, 2, 2), 0, 0));

            JTextField tfNodeName = new JTextField(connectionLogRecord.getNodeName());
            tfNodeName.setEditable(false);
            pnlMainPane.add(tfNodeName, new GridBagConstraints(0, currentRow++, 2, 1, 1.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        }

        JLabel lblAccessDateTime = new JLabel(resource.getString("lbl_access_report_access_date_time"));
        // currentRow is not incremented here, so the access mode label shares this row in column
        // 1; the increment happens when that second label is placed.
        pnlMainPane.add(lblAccessDateTime, new GridBagConstraints(0, currentRow, 1, 1, 1.0, 0.0,
            GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(10, 2, 2, 2), 0, 0));

        JLabel lblAccessMode = new JLabel(resource.getString("th_access_mode"));
        pnlMainPane.add(lblAccessMode, new GridBagConstraints(1, currentRow++, 1, 1, 1.0, 0.0,
            GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(10, 2, 2, 2), 0, 0));

        JTextField tfAccessDateTime = new JTextField();
        // The time pattern comes from the resource bundle, so its format follows the loaded bundle
        // and not a fixed pattern.
        SimpleDateFormat formatter = new SimpleDateFormat(resource.getString("format_time_reports"));
        tfAccessDateTime.setText(formatter.format(connectionLogRecord.getHistoryCreationTime()));
        tfAccessDateTime.setEditable(false);
        pnlMainPane.add(tfAccessDateTime, new GridBagConstraints(0, currentRow, 1, 1, 1.0, 0.0,
            GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        // The mode text is one of two bundle entries, chosen by whether the record reports proxy
        // mode.
        JTextField tfAccessMode = new JTextField(resource.getString(
            connectionLogRecord.isProxyMode()? "access_mode_proxy" : "access_mode_direct"));
        tfAccessMode.setEditable(false);
        pnlMainPane.add(tfAccessMode, new GridBagConstraints(1, currentRow++, 1, 1, 1.0, 0.0,
            GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        JLabel lblUsername = new JLabel(resource.getString("lbl_access_report_username"));
        // Username and IP address form a two-column pair like date and mode: the label row and
        // then the field row each place column 0 first and increment only after column 1.
        pnlMainPane.add(lblUsername, new GridBagConstraints(0, currentRow, 1, 1, 0.5, 0.0,
            GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(10, 2, 2, 2), 0, 0));

        JLabel lblIPAddress = new JLabel(resource.getString("lbl_access_report_ip_address"));
        pnlMainPane.add(lblIPAddress, new GridBagConstraints(1, currentRow++, 1, 1, 0.5, 0.0,
            GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(10, 2, 2, 2), 0, 0));

        JTextField tfUsername = new JTextField(connectionLogRecord.getUsername());
        tfUsername.setEditable(false);
        pnlMainPane.add(tfUsername, new GridBagConstraints(0, currentRow, 1, 1, 0.5, 0.0,
            GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        // The field under the IP address label is filled from the record's user host name.
        JTextField tfIPAddress = new JTextField(connectionLogRecord.getUserHostName());
        tfIPAddress.setEditable(false);
        pnlMainPane.add(tfIPAddress, new GridBagConstraints(1, currentRow++, 1, 1, 0.5, 0.0,
            GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        JLabel lblMessage = new JLabel(resource.getString("lbl_access_report_message"));
        pnlMainPane.add(lblMessage, new GridBagConstraints(0, currentRow++, 2, 1, 1.0, 0.0,
            GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(10, 2, 2, 2), 0, 0));

        JTextField tfMessage = new JTextField(connectionLogRecord.getMessage());
        tfMessage.setEditable(false);
        // Bottom inset of 10 separates the message field from the audit message label below it.
        pnlMainPane.add(tfMessage, new GridBagConstraints(0, currentRow++, 2, 1, 1.0, 0.0,
            GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 10, 2), 0, 0));

        JLabel lblAuditMessage = new JLabel(resource.getString("th_access_audit_message"));
        pnlMainPane.add(lblAuditMessage, new GridBagConstraints(0, currentRow++, 2, 1, 1.0, 0.0,
            GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(10, 2, 2, 2), 0, 0));

        JTextField tfAuditMessage = new JTextField(connectionLogRecord.getAuditMessage());
        tfAuditMessage.setEditable(false);
        // Last row of the panel, so currentRow is left as it is.
        pnlMainPane.add(tfAuditMessage, new GridBagConstraints(0, currentRow, 2, 1, 1.0, 0.0,
            GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 10, 2), 0, 0));

        // The scroll pane takes row 0 with weight 1.0 in both directions and BOTH fill, so all
        // extra space goes to the fields when the dialog is resized.
        contentPane.add(jspPnlMain, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

        // Close uses HideAction on this dialog. Print instead carries CMD_PRINT as its action
        // command and is handled by this class's actionPerformed.
        JButton btnClose = new JButton(new HideAction(this, resource.getString("btn_close")));

        JButton btnPrint = new JButton(resource.getString("btn_print"));
        btnPrint.setActionCommand(CMD_PRINT);
        btnPrint.addActionListener(this);

        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[]{btnPrint, btnClose}, false);

        // The button row has vertical weight 0 and no fill, so it keeps its preferred size and
        // stays at the bottom right.
        contentPane.add(pnlButtons, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(10, 2, 2, 2), 0, 0));

        // pack computes the preferred size first; the checks below then raise each side to its
        // minimum. For example, a packed 420 by 350 becomes 500 by 350.
        this.pack();

        int dialogWidth = (int)this.getSize().getWidth();
        if (dialogWidth < DEFAULT_MIN_DIALOG_WIDTH)
            dialogWidth = DEFAULT_MIN_DIALOG_WIDTH;

        int dialogHeight = (int)this.getSize().getHeight();
        if (dialogHeight < DEFAULT_MIN_DIALOG_HEIGHT)
            dialogHeight = DEFAULT_MIN_DIALOG_HEIGHT;

        this.setSize(dialogWidth, dialogHeight);
        // Sizing happens before placement so the dialog is centred on the option component at its
        // final size.
        this.setLocationRelativeTo(ctx.getOptionComponent());
    }

    /**
     * Handler for Actions
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {

        // Any command other than CMD_PRINT is ignored.
        String cmd = e.getActionCommand();

        // Prints only the field panel; the buttons are outside it and so are not printed.
        if (cmd.equals(CMD_PRINT))
            PrintUtilities.printComponent(this.pnlMainPane);
    }
}
