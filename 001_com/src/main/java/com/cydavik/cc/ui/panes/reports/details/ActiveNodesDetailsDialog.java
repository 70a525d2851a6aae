/*
 * Shows one active-node report entry as a modal, resizable, read-only form with Print and Close
 * buttons. The constructor order, Escape handling, size clamping, centring and printing work as in
 * the access report details dialog. The fields are laid out with MigLayout in a single column,
 * each label directly above its field: node, interface name and type, access mode, device, time
 * opened, user name and user address.
 */
package com.cydavik.cc.ui.panes.reports.details;

import com.cydavik.cc.bl.command.objects.impl.report.result.GetActiveNodesReportCommandResult;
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

import net.miginfocom.swing.MigLayout;

/**
 * Report Details Dialog for Active Nodes Report
 *
 */
public class ActiveNodesDetailsDialog extends CCReportDetailsDialog implements ActionListener {

    /** Default Serial Version UID */
    static final long serialVersionUID = 0;

    /** Default values for default Dialog size */
    public static final int DEFAULT_MIN_DIALOG_WIDTH = 500;
    /**
     * The minimum height is 250 here instead of 300; the width floor is 500.
     */
    public static final int DEFAULT_MIN_DIALOG_HEIGHT = 250;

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

    /** Entry Record for this dialog */
    private GetActiveNodesReportCommandResult.ActiveNodeEntry entryRecord;

    /**
     * Constructor
     * @param ctx Application Context
     * @param entryRecord Entry Record for this dialog
     */
    public ActiveNodesDetailsDialog(CCContext ctx, GetActiveNodesReportCommandResult.ActiveNodeEntry entryRecord) {
        // ctx is used again at the end of setValues to centre the dialog.
        this.ctx = ctx;
        this.resource = ctx.getResourceBundle();
        this.entryRecord = entryRecord;

        // Must precede setValues, which adds to the contentPane field that this call assigns.
        initComponents();

        // Escape in the focused dialog is passed to CCDialog.EscapeListener for this dialog; the
        // cast requires a JPanel content pane.
        KeyStroke escKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        ((JPanel) this.getContentPane()).registerKeyboardAction(
            new CCDialog.EscapeListener(this), escKeyStroke, JPanel.WHEN_IN_FOCUSED_WINDOW);

        setValues();
    }

    /**
     * Placement of UI Components
     */
    protected void initComponents() {

        this.contentPane = this.getContentPane();
        this.contentPane.setLayout(new GridBagLayout());
        this.setResizable(true);
        this.setModal(true);
    }

    /**
     * Assign Values to GUI Components
     */
    private void setValues() {

        // The title message takes the entry's node name as its only argument.
        this.setTitle(resource.getMessage("dlg_active_node_report_details", new Object[] {entryRecord.getNodeName()}));

        // Create Main Pane
        this.pnlMainPane = new JPanel();
        // The scroll pane lets the fields be scrolled when the dialog is shrunk; pnlMainPane is
        // kept because Print prints it.
        JScrollPane jspPnlMain = new JScrollPane(this.pnlMainPane);
        // "wrap 1" puts every added component on a new row, so each label sits above its field.
        // "fill" lets growx fields stretch to the panel width, and "insets 2" gives a small
        // margin.
        this.pnlMainPane.setLayout(new MigLayout(
            // Layout Constraints
            "insets 2, wrap 1, fill"
        ));
        this.pnlMainPane.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY));

        JLabel lblNodeName = new JLabel(resource.getString("lbl_node"));
        lblNodeName.setToolTipText(resource.getString("tt_node_name"));
        // The first label gets only a left gap of 2. Later labels also add gaptop 4 to separate
        // each label-and-field pair.
        pnlMainPane.add(lblNodeName, "gap 2 0 0 0");

        JTextField tfNodeName = new JTextField(entryRecord.getNodeName());
        tfNodeName.setEditable(false);
        // growx stretches the field to the full column width.
        pnlMainPane.add(tfNodeName, "gapleft 2, growx");

        JLabel lblInterface = new JLabel(resource.getString("lbl_access_report_interface_name"));
        lblInterface.setToolTipText(resource.getString("th_interface_name"));
        pnlMainPane.add(lblInterface, "gaptop 4, gapleft 2");

        JTextField tfInterface = new JTextField(entryRecord.getInterfaceName());
        tfInterface.setEditable(false);
        pnlMainPane.add(tfInterface, "gapleft 2, growx");

        JLabel lblInterfaceType = new JLabel(resource.getString("lbl_access_report_interface_type"));
        lblInterfaceType.setToolTipText("lbl_interface_type");
        pnlMainPane.add(lblInterfaceType, "gaptop 4, gapleft 2");

        JTextField tfInterfaceType = new JTextField(entryRecord.getInterfaceType());
        tfInterfaceType.setEditable(false);
        pnlMainPane.add(tfInterfaceType, "gapleft 2, growx");

        JLabel lblMode = new JLabel(resource.getString("lbl_access_mode"));
        lblMode.setToolTipText("th_access_mode");
        pnlMainPane.add(lblMode, "gaptop 4, gapleft 2");

        // The mode text is chosen from two bundle entries by whether the entry's connection is
        // proxied.
        JTextField tfMode = new JTextField(entryRecord.getConnection().isProxied()?
            resource.getString("access_mode_proxy") : resource.getString("access_mode_direct"));
        tfMode.setEditable(false);
        pnlMainPane.add(tfMode, "gapleft 2, growx");

        JLabel lblDevice = new JLabel(resource.getString("fld_device"));
        lblDevice.setToolTipText("tt_device_name");
        pnlMainPane.add(lblDevice, "gaptop 4, gapleft 2");

        JTextField tfDevice = new JTextField(entryRecord.getDeviceName());
        tfDevice.setEditable(false);
        pnlMainPane.add(tfDevice, "gapleft 2, growx");

        JLabel lblTime = new JLabel(resource.getString("lbl_date_time_opened"));
        lblTime.setToolTipText("th_date_time_opened");
        pnlMainPane.add(lblTime, "gaptop 4, gapleft 2");

        // Uses the format_date_time bundle pattern, a different key from the one the access report
        // dialog uses for its time field.
        SimpleDateFormat formatter = new SimpleDateFormat(resource.getString("format_date_time"));
        JTextField tfTime = new JTextField(formatter.format(entryRecord.getConnectTime()));
        tfTime.setEditable(false);
        pnlMainPane.add(tfTime, "gapleft 2, growx");

        JLabel lblUser = new JLabel(resource.getString("fld_user_name"));
        pnlMainPane.add(lblUser, "gaptop 4, gapleft 2");

        JTextField tfUser = new JTextField(entryRecord.getUserName());
        tfUser.setEditable(false);
        pnlMainPane.add(tfUser, "gapleft 2, growx");

        JLabel lblUserIP = new JLabel(resource.getString("lbl_access_report_ip_address"));
        pnlMainPane.add(lblUserIP, "gaptop 4, gapleft 2");

        JTextField tfUserIP = new JTextField(entryRecord.getUserAddress());
         tfUserIP.setEditable(false);
        pnlMainPane.add(tfUserIP, "gapleft 2, growx");

        // The content pane uses GridBagLayout: the scroll pane fills row 0 and takes all extra
        // space on resize.
        contentPane.add(jspPnlMain, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

        JButton btnClose = new JButton(new HideAction(this, resource.getString("btn_close")));

        JButton btnPrint = new JButton(resource.getString("btn_print"));
        btnPrint.setActionCommand(CMD_PRINT);
        btnPrint.addActionListener(this);

        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[]{btnPrint, btnClose}, false);

        // The button row has no fill and no vertical weight, so it stays at the bottom right at
        // its preferred size.
        contentPane.add(pnlButtons, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(10, 2, 2, 2), 0, 0));

        // Pack first, then raise each side to its minimum. For example, a packed 380 by 600
        // becomes 500 by 600.
        this.pack();

        int dialogWidth = (int)this.getSize().getWidth();
        if (dialogWidth < DEFAULT_MIN_DIALOG_WIDTH)
            dialogWidth = DEFAULT_MIN_DIALOG_WIDTH;

        int dialogHeight = (int)this.getSize().getHeight();
        if (dialogHeight < DEFAULT_MIN_DIALOG_HEIGHT)
            dialogHeight = DEFAULT_MIN_DIALOG_HEIGHT;

        this.setSize(dialogWidth, dialogHeight);
        // Centred on the context's option component after the final size is set.
        this.setLocationRelativeTo(ctx.getOptionComponent());
    }

    /**
     * Handler for Actions
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {

        // Commands other than CMD_PRINT are ignored; Print outputs only the field panel.
        String cmd = e.getActionCommand();

        if (cmd.equals(CMD_PRINT))
            PrintUtilities.printComponent(this.pnlMainPane);
    }
}
