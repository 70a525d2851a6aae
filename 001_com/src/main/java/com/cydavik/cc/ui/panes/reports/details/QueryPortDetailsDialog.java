/*
 * Builds and fills a read-only, modal details dialog for one port. initComponents(port) lays out
 * label and field pairs in a GridBagLayout panel inside a scroll pane. It adds serial settings for
 * a SerialPort or associated-port fields for an OutletPort, and picks the title from the port's
 * type. setPortData then copies strings from a QueryPortDetails into those fields and appends the
 * port name to the title. The field references are the state the two calls share, so
 * initComponents must run first; the Print button sends the main panel to PrintUtilities through
 * actionPerformed.
 */
package com.cydavik.cc.ui.panes.reports.details;

import com.cydavik.cc.bl.objects.persistable.port.KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.SerialPort;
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

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Port details dialog for QueryPort
 */
public class QueryPortDetailsDialog extends CCReportDetailsDialog implements ActionListener {
    private static final long serialVersionUID = -5054208753815451532L;

    // dialog dimensions constraints
    private static final int DEFAULT_MIN_DIALOG_WIDTH = 300;
    /**
     * Lower bounds applied after pack(): a packed size smaller than these is enlarged, while a
     * larger one is kept as is.
     */
    private static final int DEFAULT_MIN_DIALOG_HEIGHT = 200;

    // commands
    private static final String CMD_PRINT = "CMD_PRINT";

    private CCContext ctx;
    private CCResourceBundle resource;

    // widgets
    private JTextField fldPortName;
    private JTextField fldPortNumber;
    private JTextField fldStatus;
    private JTextField fldAvailability;
    private JTextField fldDeviceName;
    private JTextField fldDeviceType;
    private JTextField fldHost;
    private JTextField fldPortType;
    private JTextField fldPortId;
    private JTextField fldConfigured;
    /**
     * Serial-only fields are created only when initComponents gets a SerialPort; otherwise they
     * stay null, which is why setPortData checks them before use.
     */
    private JTextField fldParity;
    private JTextField fldBaudRate;
    private JTextField fldFlowControl;
    /**
     * Created only when initComponents gets an OutletPort.
     */
    private JTextField fldAssociatedPort;
    /**
     * Created in both layout branches: in the fourth line for outlet ports and in the extra line
     * for every other port, so after initComponents it is never null; the same holds for
     * fldAccessApplication.
     */
    private JTextField fldAssociatedNode;
    private JTextField fldAccessApplication;

    /**
     * Holds every label and field; it is both the scrolled content of the dialog and the component
     * printed by the Print button.
     */
    private JPanel pnlMainPane;

    /**
     * Only stores the context and its resource bundle; no widgets exist until initComponents is
     * called.
     */
    public QueryPortDetailsDialog(CCContext ctx) {
        this.ctx = ctx;
        this.resource = ctx.getResourceBundle();
    }

    /**
     * The port is used only in instanceof checks that choose the layout and title. A null port
     * matches none of them, so it gets the generic layout with the extra associated-node line and
     * the fallback title. Call this before setPortData, which writes into the fields created here.
     */
    public void initComponents(Port port) {
        // close on escape key pressed
        KeyStroke escKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        ((JPanel) getContentPane()).registerKeyboardAction(new CCDialog.EscapeListener(this), escKeyStroke,
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        setResizable(true);
        // Modal, so showing the dialog blocks the caller until the dialog is hidden by Escape or
        // Close.
        setModal(true);

        pnlMainPane = new JPanel();
        pnlMainPane.setLayout(new GridBagLayout());
        // A one-pixel gray line along the bottom edge only, separating the fields from the button
        // row below.
        pnlMainPane.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY));

        // Current GridBag row. Each visual line uses two rows, labels first and then fields, so
        // rows 0 to 5 hold the first three lines and row is 6 when the port-specific part starts.
        int row = 0;

        // first line
        JLabel lblPortName = new JLabel(resource.getString("fld_port_name"));
        // Column-0 entries carry weighty 1; GridBagLayout sizes a row by its largest weight, so
        // these rows share any spare height.
        pnlMainPane.add(lblPortName, new GridBagConstraints(0, row, 1, 1, 0.0, 1, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        JLabel lblPortNumber = new JLabel(resource.getString("fld_port_number"));
        pnlMainPane.add(lblPortNumber, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        JLabel lblStatus = new JLabel(resource.getString("fld_status"));
        pnlMainPane.add(lblStatus, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        JLabel lblAvailability = new JLabel(resource.getString("fld_availability"));
        pnlMainPane.add(lblAvailability, new GridBagConstraints(3, row, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        row++;

        fldPortName = new JTextField(15);
        fldPortName.setEditable(false);
        // Fields get weightx 1 to spread spare width across the columns, while fill NONE keeps
        // each field at its preferred column width; the right inset of 10 separates the columns.
        pnlMainPane.add(fldPortName, new GridBagConstraints(0, row, 1, 1, 1, 1, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 10), 0, 0));

        fldPortNumber = new JTextField(5);
        fldPortNumber.setEditable(false);
        pnlMainPane.add(fldPortNumber, new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 10), 0, 0));

        fldStatus = new JTextField(8);
        fldStatus.setEditable(false);
        pnlMainPane.add(fldStatus, new GridBagConstraints(2, row, 1, 1, 1, 0, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 10), 0, 0));

        fldAvailability = new JTextField(8);
        fldAvailability.setEditable(false);
        pnlMainPane.add(fldAvailability, new GridBagConstraints(3, row, 1, 1, 1, 0, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 10), 0, 0));

        row++;

        // second line
        JLabel lblDeviceName = new JLabel(resource.getString("fld_device_name"));
        pnlMainPane.add(lblDeviceName, new GridBagConstraints(0, row, 1, 1, 0.0, 1, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(5, 2, 2, 2), 0, 0));

        JLabel lblDeviceType = new JLabel(resource.getString("fld_device_type"));
        pnlMainPane.add(lblDeviceType, new GridBagConstraints(1, row, 1, 1, 0.0, 1, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(5, 2, 2, 2), 0, 0));

        JLabel lblHost = new JLabel(resource.getString("fld_device_ip"));
        // The host label and field span columns 2 and 3, giving them the same width as the status
        // and availability pair above.
        pnlMainPane.add(lblHost, new GridBagConstraints(2, row, 2, 1, 0.0, 1, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(5, 2, 2, 2), 0, 0));
        row++;

        fldDeviceName = new JTextField(15);
        fldDeviceName.setEditable(false);
        pnlMainPane.add(fldDeviceName, new GridBagConstraints(0, row, 1, 1, 1, 1, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        fldDeviceType = new JTextField(12);
        fldDeviceType.setEditable(false);
        pnlMainPane.add(fldDeviceType, new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        fldHost = new JTextField(25);
        fldHost.setEditable(false);
        pnlMainPane.add(fldHost, new GridBagConstraints(2, row, 2, 1, 1, 0, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        row++;

        // third line
        JLabel lblPortType = new JLabel(resource.getString("fld_port_type"));
        pnlMainPane.add(lblPortType, new GridBagConstraints(0, row, 1, 1, 0.0, 1, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(5, 2, 2, 2), 0, 0));

        JLabel lblPortId = new JLabel(resource.getString("fld_port_cydavik_id"));
        pnlMainPane.add(lblPortId, new GridBagConstraints(1, row, 1, 1, 0.0, 1, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(5, 2, 2, 2), 0, 0));

        JLabel lblConfigured = new JLabel(resource.getString("fld_configured"));
        pnlMainPane.add(lblConfigured, new GridBagConstraints(2, row, 2, 1, 0.0, 1, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(5, 2, 2, 2), 0, 0));
        row++;

        fldPortType = new JTextField(15);
        fldPortType.setEditable(false);
        pnlMainPane.add(fldPortType, new GridBagConstraints(0, row, 1, 1, 1, 1, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        fldPortId = new JTextField(12);
        fldPortId.setEditable(false);
        pnlMainPane.add(fldPortId, new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        fldConfigured = new JTextField(5);
        fldConfigured.setEditable(false);
        pnlMainPane.add(fldConfigured, new GridBagConstraints(2, row, 2, 1, 1, 0, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        row++;

        // additional info widgets: serial or power port details on the 4th line
        if (port instanceof SerialPort) {
            // Serial ports add parity, baud rate and flow control in rows 6 (labels) and 7
            // (fields); flow control spans columns 2 and 3 like host and configured.
            JLabel lblParity = new JLabel(resource.getString("fld_port_parity_bits"));
            pnlMainPane.add(lblParity, new GridBagConstraints(0, row, 1, 1, 0.0, 1, GridBagConstraints.LINE_START,
                    GridBagConstraints.NONE, new Insets(5, 2, 2, 2), 0, 0));

            JLabel lblBaudRate = new JLabel(resource.getString("fld_port_baud_rate"));
            pnlMainPane.add(lblBaudRate, new GridBagConstraints(1, row, 1, 1, 0.0, 1, GridBagConstraints.LINE_START,
                    GridBagConstraints.NONE, new Insets(5, 2, 2, 2), 0, 0));

            JLabel lblFlowControl = new JLabel(resource.getString("fld_port_flow_control"));
            pnlMainPane.add(lblFlowControl, new GridBagConstraints(2, row, 2, 1, 0, 1, GridBagConstraints.LINE_START,
                    GridBagConstraints.NONE, new Insets(5, 2, 2, 2), 0, 0));

            row++;

            fldParity = new JTextField(15);
            fldParity.setEditable(false);
            pnlMainPane.add(fldParity, new GridBagConstraints(0, row, 1, 1, 1, 1, GridBagConstraints.LINE_START,
                    GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

            fldBaudRate = new JTextField(10);
            fldBaudRate.setEditable(false);
            pnlMainPane.add(fldBaudRate, new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.LINE_START,
                    GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

            fldFlowControl = new JTextField(10);
            fldFlowControl.setEditable(false);
            pnlMainPane.add(fldFlowControl, new GridBagConstraints(2, row, 2, 1, 1, 0, GridBagConstraints.LINE_START,
                    GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        }
        else if (port instanceof OutletPort) {
            // Outlet ports use the fourth line for associated port, node and access application,
            // which is why the extra line below is skipped for them.
            JLabel lblAssociatedPort = new JLabel(resource.getString("fld_associate_port"));
            pnlMainPane.add(lblAssociatedPort, new GridBagConstraints(0, row, 1, 1, 0.0, 1, GridBagConstraints.LINE_START,
                    GridBagConstraints.NONE, new Insets(5, 2, 2, 2), 0, 0));

            JLabel lblAssociatedNode = new JLabel(resource.getString("fld_associated_node"));
            pnlMainPane.add(lblAssociatedNode, new GridBagConstraints(1, row, 1, 1, 0.0, 1, GridBagConstraints.LINE_START,
                    GridBagConstraints.NONE, new Insets(5, 2, 2, 2), 0, 0));

            JLabel lblAccessApplication = new JLabel(resource.getString("fld_access_application"));
            pnlMainPane.add(lblAccessApplication, new GridBagConstraints(2, row, 2, 1, 0, 1, GridBagConstraints.LINE_START,
                    GridBagConstraints.NONE, new Insets(5, 2, 2, 2), 0, 0));

            row++;

            fldAssociatedPort = new JTextField(15);
            fldAssociatedPort.setEditable(false);
            // A bottom inset of 5 leaves a gap above the panel border, since this is the last row
            // for outlet ports.
            pnlMainPane.add(fldAssociatedPort, new GridBagConstraints(0, row, 1, 1, 1, 1, GridBagConstraints.LINE_START,
                    GridBagConstraints.NONE, new Insets(2, 2, 5, 2), 0, 0));

            fldAssociatedNode = new JTextField(15);
            fldAssociatedNode.setEditable(false);
            pnlMainPane.add(fldAssociatedNode, new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.LINE_START,
                    GridBagConstraints.NONE, new Insets(2, 2, 5, 10), 0, 0));

            fldAccessApplication = new JTextField(15);
            fldAccessApplication.setEditable(false);
            pnlMainPane.add(fldAccessApplication, new GridBagConstraints(2, row, 2, 1, 1, 0, GridBagConstraints.LINE_START,
                    GridBagConstraints.NONE, new Insets(2, 2, 5, 10), 0, 0));
        }

        // associated node and access application line for non-power ports
        if (!(port instanceof OutletPort)) {
            // Row is incremented before the labels are placed. For a serial port, row goes from 7
            // to 8, so the labels sit at 8 and the fields at 9. For any other non-outlet port,
            // including a null port, row goes from 6 to 7 and row 6 stays empty, which
            // GridBagLayout gives no height.
            row++;
            JLabel lblAssociatedNode = new JLabel(resource.getString("fld_associated_node"));
            pnlMainPane.add(lblAssociatedNode, new GridBagConstraints(0, row, 1, 1, 0.0, 1, GridBagConstraints.LINE_START,
                    GridBagConstraints.NONE, new Insets(5, 2, 2, 2), 0, 0));

            JLabel lblAccessApplication = new JLabel(resource.getString("fld_access_application"));
            pnlMainPane.add(lblAccessApplication, new GridBagConstraints(1, row, 1, 1, 0.0, 1, GridBagConstraints.LINE_START,
                    GridBagConstraints.NONE, new Insets(5, 2, 2, 2), 0, 0));

            row++;

            fldAssociatedNode = new JTextField(15);
            fldAssociatedNode.setEditable(false);
            // Here node and access application sit in columns 0 and 1, while the outlet layout
            // places them in columns 1 and 2.
            pnlMainPane.add(fldAssociatedNode, new GridBagConstraints(0, row, 1, 1, 1, 0, GridBagConstraints.LINE_START,
                    GridBagConstraints.NONE, new Insets(2, 2, 5, 10), 0, 0));

            fldAccessApplication = new JTextField(15);
            fldAccessApplication.setEditable(false);
            pnlMainPane.add(fldAccessApplication, new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.LINE_START,
                    GridBagConstraints.NONE, new Insets(2, 2, 5, 10), 0, 0));
        }

        Container contentPane = getContentPane();
        contentPane.setLayout(new GridBagLayout());
        // The scroll pane takes all spare space (weights 1, fill BOTH), so a dialog resized
        // smaller than the panel shows scroll bars instead of clipping the fields.
        contentPane.add(new JScrollPane(pnlMainPane), new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

        // Close hides the dialog through HideAction without going through actionPerformed; only
        // Print uses this class as its listener.
        JButton btnClose = new JButton(new HideAction(this, resource.getString("btn_close")));

        JButton btnPrint = new JButton(resource.getString("btn_print"));
        btnPrint.setActionCommand(CMD_PRINT);
        btnPrint.addActionListener(this);

        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] { btnPrint, btnClose }, false);

        // Row 1 with weighty 0 keeps the buttons at their packed height in the lower right, so any
        // change in height goes to the scroll pane.
        contentPane.add(pnlButtons, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.SOUTHEAST,
                GridBagConstraints.NONE, new Insets(10, 2, 10, 10), 0, 0));

        // pack must run after every component is added so that the size measured below reflects
        // the full layout.
        pack();

        // Each dimension is clamped on its own: a packed 280x350 dialog becomes 300x350, and a
        // packed 500x150 dialog becomes 500x200.
        int dialogWidth = (int) getSize().getWidth();
        if (dialogWidth < DEFAULT_MIN_DIALOG_WIDTH) {
            dialogWidth = DEFAULT_MIN_DIALOG_WIDTH;
        }
        int dialogHeight = (int) getSize().getHeight();
        if (dialogHeight < DEFAULT_MIN_DIALOG_HEIGHT) {
            dialogHeight = DEFAULT_MIN_DIALOG_HEIGHT;
        }
        setSize(dialogWidth, dialogHeight);
        // Centers the dialog over the context's option component.
        setLocationRelativeTo(ctx.getOptionComponent());

        // The title is set last and holds only the type header; setPortData appends the port name
        // to it, so setPortData must follow this method.
        if (port instanceof KVMPort) {
            setTitle(resource.getString("hdr_kvm_port_details"));
        }
        else if (port instanceof SerialPort) {
            setTitle(resource.getString("hdr_serial_port_details"));
        }
        else if (port instanceof OutletPort) {
            setTitle(resource.getString("hdr_power_port_details"));
        }
        else {
            setTitle("hdr_port_details");
        }
    }

    /**
     * Copies each string from details into its field. initComponents must have run first, because
     * the common fields are used without null checks. Optional fields exist only for some port
     * types and are null-checked, so detail values for another port type are ignored.
     */
    public void setPortData(QueryPortDetails details) {
        fldPortName.setText(details.getPortName());
        // Appends the port name straight after the type header, with no separator added here.
        setTitle(getTitle() + details.getPortName());

        fldPortNumber.setText(details.getPortNumber());
        fldStatus.setText(details.getStatus());
        fldAvailability.setText(details.getAvailability());

        fldPortType.setText(details.getPortType());
        fldPortId.setText(details.getPortId());
        fldConfigured.setText(details.getConfigured());

        fldDeviceName.setText(details.getDeviceName());
        fldDeviceType.setText(details.getDeviceType());
        fldHost.setText(details.getHost());

        if (fldAssociatedNode != null) {
            fldAssociatedNode.setText(details.getAssociatedNode());
        }
        if (fldAccessApplication != null) {
            fldAccessApplication.setText(details.getAccessApplication());
        }

        // Non-null only after a SerialPort layout.
        if (fldParity != null) {
            fldParity.setText(details.getParity());
        }
        if (fldBaudRate != null) {
            fldBaudRate.setText(details.getBaudRate());
        }
        if (fldFlowControl != null) {
            fldFlowControl.setText(details.getFlowControl());
        }

        // Non-null only after an OutletPort layout.
        if (fldAssociatedPort != null) {
            fldAssociatedPort.setText(details.getAssociatedPort());
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (cmd.equals(CMD_PRINT)) {
            // Prints only the main panel, so the buttons do not appear on the printout.
            PrintUtilities.printComponent(pnlMainPane);
        }
    }

}
