/*
 * Edits the serial settings of an out-of-band interface: baud rate, parity/data bits, flow control
 * and, for Dominion SX2 ports, an interface type, all shown as combos that follow the port chosen
 * in the inherited cmbCydavikPort. initComponents builds the combos, fills them through initCombos
 * and then calls setInputState, which the port listener reruns on each port change to enable the
 * combos and copy the port's stored values into them. populateInterfaceProperties loads values
 * from the port cached for the interface, and getAssociatedOutOfBandPort writes the combo choices
 * back onto the selected port. Parity and flow control travel as strings holding the combo index,
 * such as "2" for Even/7.
 */
package com.cydavik.cc.ui.panes.nodes.interfaces;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.RDMSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.DominionKSXSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx2.DominionKSX2SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.DominionSXRDMSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.DominionSXSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx2.DominionSX2SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.ipreach.IPReachSerialPort;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Settings pane for an out-of-band serial interface. The combos follow the port picked in
 * cmbCydavikPort, and only some Dominion port types have their values read back or written to.
 */
public class SerialInterfacePane extends OutOfBandInterfacePane {

    private static final long serialVersionUID = -8084565026410681049L;

    // Parity/Data bits.
    public static final String CMB_PARITY_DATA_BITS_NONE = "None/8";
    public static final String CMB_PARITY_DATA_BITS_ODD = "Odd/7";
    public static final String CMB_PARITY_DATA_BITS_EVEN = "Even/7";

    // flow control
    public static final String CMB_FLOW_CONTROL_NONE = "None";
    public static final String CMB_FLOW_CONTROL_HW = "Hardware";
    public static final String CMB_FLOW_CONTROL_SW = "Xon/Xoff";

    // Baud rate
    public static final Integer CMB_BAUD_RATE_1200 = new Integer(1200);
    public static final Integer CMB_BAUD_RATE_1800 = new Integer(1800);
    public static final Integer CMB_BAUD_RATE_2400 = new Integer(2400);
    public static final Integer CMB_BAUD_RATE_4800 = new Integer(4800);
    public static final Integer CMB_BAUD_RATE_9600 = new Integer(9600);
    public static final Integer CMB_BAUD_RATE_19200 = new Integer(19200);
    public static final Integer CMB_BAUD_RATE_28800 = new Integer(28800);
    public static final Integer CMB_BAUD_RATE_38400 = new Integer(38400);
    public static final Integer CMB_BAUD_RATE_57600 = new Integer(57600);
    public static final Integer CMB_BAUD_RATE_115200 = new Integer(115200);
    public static final Integer CMB_BAUD_RATE_230400 =
            new Integer(230400);

    // Interface types
    public static final String CMB_INTERFACE_TYPE_AUTO = "auto";
    public static final String CMB_INTERFACE_TYPE_DTE = "dte";
    public static final String CMB_INTERFACE_TYPE_DCE = "dce";

    // Labels and combos

    private JLabel lblBaudRate;
    /**
     * Holds Integer items, so a port's baud rate is matched with Integer.equals, and the selection
     * is cast back to Integer when it is written to a port.
     */
    private JComboBox cmbBaudRate;

    private JLabel lblParityBits;
    private JComboBox cmbParityBits;

    private JLabel lblFlowControl;
    private JComboBox cmbFlowControl;

    private JLabel lblInterfaceType;
    /**
     * Stays empty unless the port selected when initCombos ran is a Dominion SX2 port, in which
     * case it lists auto, dte and dce.
     */
    private JComboBox cmbInterfaceType;

    public SerialInterfacePane(CCContext ctx, Interface iface) {
        super(ctx, iface);
    }

    @Override
    public void initComponents() {
        super.initComponents();
        final JPanel serialSettingsPanel = new JPanel();
        // Create the baud rate combo

        serialSettingsPanel.setLayout(new GridBagLayout());
        // Three equal-weight columns with labels in row 0 and combos in row 1: baud rate, parity
        // and flow control from left to right; the interface type combo sits in row 2 under flow
        // control.
        this.lblBaudRate = new JLabel(resource.getString("fld_port_baud_rate"));
        serialSettingsPanel
                .add(this.lblBaudRate,
                        new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH,
                                new Insets(2, 0, 2, 0), 0, 0));
        this.cmbBaudRate = new JComboBox();
        this.cmbBaudRate.putClientProperty("help_page", "editSerialPort.html#baudRate");
        serialSettingsPanel
                .add(this.cmbBaudRate,
                        new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH,
                                new Insets(2, 0, 5, 0), 0, 0));

        // Create the parity bit combo
        this.lblParityBits = new JLabel(resource.getString("fld_port_parity_bits"));
        // The left inset of 15 separates columns 1 and 2 from their left neighbour, and column 0
        // has none.
        serialSettingsPanel.add(this.lblParityBits, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
                GridBagConstraints.BOTH, new Insets(2, 15, 2, 0), 0, 0));
        this.cmbParityBits = new JComboBox();
        this.cmbParityBits.putClientProperty("help_page", "editSerialPort.html#parityBits");
        serialSettingsPanel.add(this.cmbParityBits, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
                GridBagConstraints.BOTH, new Insets(2, 15, 5, 0), 0, 0));

        // Create the flow control combo
        this.lblFlowControl = new JLabel(resource.getString("fld_port_flow_control"));
        serialSettingsPanel.add(this.lblFlowControl, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
                GridBagConstraints.BOTH, new Insets(2, 15, 2, 0), 0, 0));
        this.cmbFlowControl = new JComboBox();
        this.cmbFlowControl.putClientProperty("help_page", "editSerialPort.html#flowControl");
        serialSettingsPanel.add(this.cmbFlowControl, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
                GridBagConstraints.BOTH, new Insets(2, 15, 5, 0), 0, 0));

        // Create the interface type combo
        this.lblInterfaceType = new JLabel(resource.getString("fld_port_interface_type"));
        this.cmbInterfaceType = new JComboBox();
        serialSettingsPanel.add(this.cmbInterfaceType, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
                GridBagConstraints.BOTH, new Insets(2, 15, 5, 0), 0, 0));

        addRow(serialSettingsPanel);

        // JComboBox fires itemStateChanged for both the deselected and the newly selected item, so
        // setInputState runs twice per port change; it only reads the current selection, so the
        // second run gives the same result.
        this.cmbCydavikPort.addItemListener(new PortItemListener());

        // Order matters: the combos must hold their items before setInputState selects among them,
        // because setSelectedIndex past the end of a list throws IllegalArgumentException and
        // setSelectedItem ignores values not in the list.
        initCombos();
        setInputState();

    }

    /**
     * Rebuilds all four item lists, clearing each first so repeated calls don't duplicate items;
     * the baud and interface type lists depend on the port selected at call time. It is called
     * from initComponents only, so a later port change doesn't rebuild them.
     */
    private void initCombos() {
        final Port port = (Port) this.cmbCydavikPort.getSelectedItem();
        // Create the parity bits combo
        this.cmbParityBits.removeAllItems();
        // Order is significant: parity is saved and restored by position, so None/8, Odd/7 and
        // Even/7 are indexes 0, 1 and 2, matching the stored strings "0", "1" and "2".
        this.cmbParityBits.addItem(CMB_PARITY_DATA_BITS_NONE);
        this.cmbParityBits.addItem(CMB_PARITY_DATA_BITS_ODD);
        this.cmbParityBits.addItem(CMB_PARITY_DATA_BITS_EVEN);

        this.cmbBaudRate.removeAllItems();
        this.cmbBaudRate.addItem(CMB_BAUD_RATE_1200);
        this.cmbBaudRate.addItem(CMB_BAUD_RATE_1800);
        this.cmbBaudRate.addItem(CMB_BAUD_RATE_2400);
        this.cmbBaudRate.addItem(CMB_BAUD_RATE_4800);
        this.cmbBaudRate.addItem(CMB_BAUD_RATE_9600);
        this.cmbBaudRate.addItem(CMB_BAUD_RATE_19200);

        // SX2 ports get no 28800 entry, giving them ten rates (1200 to 19200, then 38400 to
        // 230400) instead of eleven.
        if (!(port instanceof DominionSX2SerialPort)) {
            this.cmbBaudRate.addItem(CMB_BAUD_RATE_28800);
        }

        this.cmbBaudRate.addItem(CMB_BAUD_RATE_38400);
        this.cmbBaudRate.addItem(CMB_BAUD_RATE_57600);
        this.cmbBaudRate.addItem(CMB_BAUD_RATE_115200);
        this.cmbBaudRate.addItem(CMB_BAUD_RATE_230400);

        // Create the flow control combo
        this.cmbFlowControl.removeAllItems();
        this.cmbFlowControl.addItem(CMB_FLOW_CONTROL_NONE);
        this.cmbFlowControl.addItem(CMB_FLOW_CONTROL_HW);
        this.cmbFlowControl.addItem(CMB_FLOW_CONTROL_SW);
        // Default is Hardware, index 1; setInputState then replaces or clears it depending on the
        // selected port.
        this.cmbFlowControl.setSelectedIndex(1);

        // Create the interface type combo
        this.cmbInterfaceType.removeAllItems();
        if (port instanceof DominionSX2SerialPort) {
            this.cmbInterfaceType.addItem(CMB_INTERFACE_TYPE_AUTO);
            this.cmbInterfaceType.addItem(CMB_INTERFACE_TYPE_DTE);
            this.cmbInterfaceType.addItem(CMB_INTERFACE_TYPE_DCE);
        }

    }

    /**
     * Enables the three combos only for Dominion SX and SX RDM ports and fills them from that
     * port: parity and flow control are parsed with new Integer, so stored "1" selects Odd/7 and
     * Hardware, while a null or non-numeric value throws NumberFormatException. KSX and IPReach
     * ports show their baud rate and parity in disabled combos with flow control cleared, and any
     * other port clears all three selections.
     */
    public void setInputState() {

        // enable controls and fill them depending on the selected port

        final Port port = (Port) this.cmbCydavikPort.getSelectedItem();
        final boolean enable = port instanceof DominionSXSerialPort || port instanceof DominionSXRDMSerialPort;

        this.cmbParityBits.setEnabled(enable);
        this.cmbBaudRate.setEnabled(enable);
        this.cmbFlowControl.setEnabled(enable);

        if (enable) {
            final String selectedIndexParityBits = ((DominionSXRDMSerialPort) port).getParityDataBits();
            final String selectedIndexFlowControl = ((DominionSXRDMSerialPort) port).getFlowControl();
            this.cmbParityBits.setSelectedIndex(new Integer(selectedIndexParityBits));
            this.cmbBaudRate.setSelectedItem(((DominionSXRDMSerialPort) port).getBaudRate());
            this.cmbFlowControl.setSelectedIndex(new Integer(selectedIndexFlowControl));
        } else if (port instanceof DominionKSXSerialPort || port instanceof IPReachSerialPort) {
            // setSelectedItem matches by equals and leaves the selection unchanged when the value
            // is absent, so the port's parity must equal one of the labels such as "Odd/7".
            this.cmbBaudRate.setSelectedItem(((RDMSerialPort) port).getBaudRate());
            this.cmbParityBits.setSelectedItem(((RDMSerialPort) port).getParityDataBits());
            this.cmbFlowControl.setSelectedIndex(-1);
        } else {
            this.cmbParityBits.setSelectedIndex(-1);
            this.cmbBaudRate.setSelectedIndex(-1);
            this.cmbFlowControl.setSelectedIndex(-1);
        }

        // Dominion SX2 ports also carry an interface type
        if (port instanceof DominionSX2SerialPort) {
            this.cmbInterfaceType.setEnabled(true);
            this.cmbInterfaceType.setSelectedItem(((DominionSX2SerialPort) port).getInterfaceType());
        }

    }

    @Override
    protected void populateInterfaceProperties() {
        super.populateInterfaceProperties();

        final OutOfBandInterface outOfBandInterface = (OutOfBandInterface) this.iface;
        final Port associatedPort = this.ctx.getDevicesPortsCache().getPort(outOfBandInterface.getPortPK());

        if (associatedPort instanceof DominionSXRDMSerialPort) {

            // Stored "2" selects index 2, Even/7; a number outside 0 to 2, such as "3", makes
            // setSelectedIndex throw IllegalArgumentException.
            this.cmbParityBits.setSelectedIndex(new Integer(((DominionSXRDMSerialPort) associatedPort).getParityDataBits()));
            this.cmbBaudRate.setSelectedItem(((DominionSXRDMSerialPort) associatedPort).getBaudRate());

            final String selectedIndex = ((DominionSXRDMSerialPort) associatedPort).getFlowControl();
            this.cmbFlowControl.setSelectedIndex(new Integer(selectedIndex));
        } else if (associatedPort instanceof DominionSX2SerialPort) {
            this.cmbBaudRate.setSelectedItem(((DominionSX2SerialPort) associatedPort).getBaudRate());

            final String flowControl = ((DominionSX2SerialPort) associatedPort).getFlowControl();
            if ("0".equals(flowControl)) {
                this.cmbFlowControl.setSelectedItem(CMB_FLOW_CONTROL_NONE);
            } else if ("1".equals(flowControl)) {
                this.cmbFlowControl.setSelectedItem(CMB_FLOW_CONTROL_HW);
            } else if ("2".equals(flowControl)) {
                this.cmbFlowControl.setSelectedItem(CMB_FLOW_CONTROL_SW);
            } else {
                this.cmbFlowControl.setSelectedItem(CMB_FLOW_CONTROL_NONE);
            }

            final String parity = ((DominionSX2SerialPort) associatedPort).getParityDataBits();
            if ("0".equals(parity)) {
                this.cmbParityBits.setSelectedItem(CMB_PARITY_DATA_BITS_NONE);
            } else if ("2".equals(parity)) {
                this.cmbParityBits.setSelectedItem(CMB_PARITY_DATA_BITS_EVEN);
            } else if ("1".equals(parity)) {
                this.cmbParityBits.setSelectedItem(CMB_PARITY_DATA_BITS_ODD);
            } else {
                this.cmbParityBits.setSelectedItem(CMB_PARITY_DATA_BITS_NONE);
            }

            this.cmbInterfaceType.setSelectedItem(((DominionSX2SerialPort) associatedPort).getInterfaceType());
        } else if (associatedPort instanceof DominionKSX2SerialPort) {
            this.cmbBaudRate.setSelectedItem(((DominionKSX2SerialPort) associatedPort).getBaudRate());

            final String flowControl = ((DominionKSX2SerialPort) associatedPort).getFlowControl();
            if ("0".equals(flowControl)) {
                this.cmbFlowControl.setSelectedItem(CMB_FLOW_CONTROL_NONE);
            } else if ("1".equals(flowControl)) {
                this.cmbFlowControl.setSelectedItem(CMB_FLOW_CONTROL_HW);
            } else if ("2".equals(flowControl)) {
                this.cmbFlowControl.setSelectedItem(CMB_FLOW_CONTROL_SW);
            } else {
                this.cmbFlowControl.setSelectedItem(CMB_FLOW_CONTROL_NONE);
            }

            final String parity = ((DominionKSX2SerialPort) associatedPort).getParityDataBits();
            if ("0".equals(parity)) {
                this.cmbParityBits.setSelectedItem(CMB_PARITY_DATA_BITS_NONE);
            } else if ("2".equals(parity)) {
                this.cmbParityBits.setSelectedItem(CMB_PARITY_DATA_BITS_EVEN);
            } else if ("1".equals(parity)) {
                this.cmbParityBits.setSelectedItem(CMB_PARITY_DATA_BITS_ODD);
            } else {
                this.cmbParityBits.setSelectedItem(CMB_PARITY_DATA_BITS_NONE);
            }
        }
    }

    @Override
    public Port getAssociatedOutOfBandPort() {
        final Port associatedPort = (Port) this.cmbCydavikPort.getSelectedItem();
        associatedPort.setApplicationPK(getApplicationPK());

        if (associatedPort instanceof DominionSXRDMSerialPort) {
            ((DominionSXRDMSerialPort) associatedPort).setParityDataBits(this.cmbParityBits.getSelectedIndex() + "");
            ((DominionSXRDMSerialPort) associatedPort).setBaudRate((Integer) this.cmbBaudRate.getSelectedItem());

            final Integer flowControl = new Integer(this.cmbFlowControl.getSelectedIndex());
            ((DominionSXRDMSerialPort) associatedPort).setFlowControl(flowControl.toString());

        }

        return associatedPort;
    }

    @Override
    public String validateInputs() {

        final String name = this.tfName.getText();

        if (ValidationUtils.checkEmptyString(name)) {
            return this.resource.getString("hdr_interface_pane_name_miss");
        }

        if (ValidationUtils.isLengthBiggerThan(name, 32)) {
            return this.resource.getString("hdr_interface_pane_name_long");
        }

        // do the parent validation in the end
        return super.validateInputs();
    }

    /**
     * Inner class so it can call the enclosing pane's setInputState directly.
     */
    private class PortItemListener implements ItemListener {

        @Override
        public void itemStateChanged(final ItemEvent e) {

            SerialInterfacePane.this.setInputState();

        }

    }
}
