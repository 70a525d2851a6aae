/*
 * A Swing pane for viewing and editing a serial port's settings: baud rate, parity/data bits, flow
 * control, three line checkboxes and an interface type. The pane moves values between these
 * widgets and a port object, choosing the handling by the port's runtime class.
 * initPortTypeSpecificComponents builds the widgets into the main panel's grid and fills the
 * combos. postExecute loads `port` into the widgets, picks which hiding groups to show or disable,
 * applies permission limits and saves the state. updatePortTypeSpecificProperties copies the
 * widget values back into `updatePort`, converting parity and flow control to codes "0", "1" and
 * "2" for the newer port classes.
 */
package com.cydavik.cc.ui.panes.ports;

import com.cydavik.cc.bl.objects.persistable.port.RDMSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.DominionKSXSerialPowerPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx2.DominionKSX2SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.DominionSXRDMSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.DominionSXSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx2.DominionSX2SerialPort;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.HidingGroup;
import com.cydavik.cc.ui.utils.comparator.HierComparator;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Pane in which to edit and input serial port information.
 */
public class EditSerialPortPane extends EditPortPaneAbs {

	private static final long serialVersionUID = 4495344425733948788L;
	
	/**
	 * Parity/data bits combo items. DominionSXSerialPort stores these strings as they are, while
	 * the newer port classes store codes: None/8 is "0", Odd/7 is "1" and Even/7 is "2", in both
	 * directions.
	 */
	public static final String CMB_PARITY_DATA_BITS_NONE                 = "None/8";
	public static final String CMB_PARITY_DATA_BITS_ODD                  = "Odd/7";
	public static final String CMB_PARITY_DATA_BITS_EVEN                 = "Even/7";

	/**
	 * Flow-control combo items, stored as codes: None is "0", Hardware is "1" and Xon/Xoff is "2".
	 * The combo belongs to newStyleElements, so it is hidden for the older port classes.
	 */
	public static final String CMB_FLOW_CONTROL_NONE                   = "None";
	public static final String CMB_FLOW_CONTROL_HW                     = "Hardware";
	public static final String CMB_FLOW_CONTROL_SW                     = "Xon/Xoff";
	
	/**
	 * Baud-rate combo items. JComboBox matches items with equals, so a port's Integer baud rate
	 * selects the right entry even when it is a different Integer instance.
	 */
	public static final Integer CMB_BAUD_RATE_1200				        = new Integer(1200);
	public static final Integer CMB_BAUD_RATE_1800				        = new Integer(1800);
	public static final Integer CMB_BAUD_RATE_2400                       = new Integer(2400);
	public static final Integer CMB_BAUD_RATE_4800                       = new Integer(4800);
	public static final Integer CMB_BAUD_RATE_9600                       = new Integer(9600);
	public static final Integer CMB_BAUD_RATE_19200                      = new Integer(19200);
	public static final Integer CMB_BAUD_RATE_28800                      = new Integer(28800);
	public static final Integer CMB_BAUD_RATE_38400                      = new Integer(38400);
	public static final Integer CMB_BAUD_RATE_57600                      = new Integer(57600);
	public static final Integer CMB_BAUD_RATE_115200                     = new Integer(115200);
	public static final Integer CMB_BAUD_RATE_230400                     = new Integer(230400);
	
	/**
	 * Interface-type combo items, written to DominionSX2SerialPort unchanged. The combo is shown
	 * only when the appliance firmware compares at or above "2.5".
	 */
	public static final String CMB_INTERFACE_TYPE_AUTO				     = "auto";
	public static final String CMB_INTERFACE_TYPE_DTE				     = "dte";
	public static final String CMB_INTERFACE_TYPE_DCE				     = "dce";
	
	// UI components variables
    private JLabel lblInterfaceType;
    private JComboBox cmbInterfaceType;
	private JLabel lblBaudRate;
	private JComboBox cmbBaudRate;
	private JLabel lblParityBits;
	private JComboBox cmbParityBits;
	private JLabel lblFlowControl;
	private JComboBox cmbFlowControl;
	
	private JLabel lblParityCheck;
	private JCheckBox chkParityCheck;
	private JLabel lblRecvXmitPace;
	private JCheckBox chkRecvXmitPace;
	private JLabel lblHWFlowControl;
	private JCheckBox chkHWFlowControl;
	
	/**
	 * The three checkbox rows that only DominionSXSerialPort-style ports use; hidden for the newer
	 * port classes.
	 */
	private HidingGroup oldStyleElements;
	/**
	 * The flow-control label and combo, which only the newer port classes use.
	 */
	private HidingGroup newStyleElements;
	/**
	 * Every serial widget except the interface-type pair, so postExecute can show or disable them
	 * all at once.
	 */
	private HidingGroup serialPortSettings;

	public EditSerialPortPane(final CCContext ctx) {
		super(ctx);

		// Set help page
		putClientProperty("help_page", "editSerialPort.html");	// NOI18N
	}

	/**
	 * Initializes port type-specific components.
	 */
	protected void initPortTypeSpecificComponents() {
		// The groups must exist before any widget is created, because each widget is registered
		// with its groups right after it is added.
		oldStyleElements = new HidingGroup();
		newStyleElements = new HidingGroup();
		serialPortSettings = new HidingGroup();
		
		// Baud rate
		lblBaudRate = new JLabel(resource.getString("fld_port_baud_rate"));
		// currentRow is the shared grid row counter. Using it without ++ keeps the next widget on
		// the same row, and ++ moves on afterwards. For example, the baud label goes at (0,r) and
		// the parity label at (1,r), then both combos go on row r+1.
		getMainPanel().add(lblBaudRate, new GridBagConstraints(0, currentRow, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		serialPortSettings.addComponent(lblBaudRate, false);
		// Parity bits
		lblParityBits = new JLabel(resource.getString("fld_port_parity_bits"));
		getMainPanel().add(lblParityBits, new GridBagConstraints(1, currentRow++, 2, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		serialPortSettings.addComponent(lblParityBits, false);

		// Baud rate combo
		cmbBaudRate = new JComboBox();
		cmbBaudRate.putClientProperty("help_page", "editSerialPort.html#baudRate");
		// The ipadx of 20 widens the combo beyond its preferred size.
		getMainPanel().add(cmbBaudRate, new GridBagConstraints(0, currentRow, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 4, 2), 20, 0));
		serialPortSettings.addComponent(cmbBaudRate, false);
		
		// Parity bits combo
		cmbParityBits = new JComboBox();
		cmbParityBits.putClientProperty("help_page", "editSerialPort.html#parityBits");
		getMainPanel().add(cmbParityBits, new GridBagConstraints(1, currentRow++, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 4, 2), 20, 0));
		serialPortSettings.addComponent(cmbParityBits, false);
		
		// flow control
		lblFlowControl = new JLabel(resource.getString("fld_port_flow_control"));
		// Flow control has its own rows (label, then combo) because it has no partner in column 1.
		getMainPanel().add(lblFlowControl, new GridBagConstraints(0, currentRow++, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		newStyleElements.addComponent(lblFlowControl, false);
		serialPortSettings.addComponent(lblFlowControl, false);

		cmbFlowControl = new JComboBox();
		cmbFlowControl.putClientProperty("help_page", "editSerialPort.html#flowControl");
		getMainPanel().add(cmbFlowControl, new GridBagConstraints(0, currentRow++, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 4, 2), 20, 0));
		newStyleElements.addComponent(cmbFlowControl, false);
		serialPortSettings.addComponent(cmbFlowControl, false);
		
		// check box lables
		lblParityCheck = new JLabel(resource.getString("fld_port_parity_check"));
		// Parity-check and receive/transmit-pace labels share a row, and their checkboxes share
		// the next one.
		getMainPanel().add(lblParityCheck, new GridBagConstraints(0, currentRow, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 2), 0, 0));
		oldStyleElements.addComponent(lblParityCheck, false);
		serialPortSettings.addComponent(lblParityCheck, false);

		lblRecvXmitPace = new JLabel(resource.getString("fld_port_recv_xmit_pace"));
		getMainPanel().add(lblRecvXmitPace, new GridBagConstraints(1, currentRow++, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 2), 0, 0));
		oldStyleElements.addComponent(lblRecvXmitPace, false);
		serialPortSettings.addComponent(lblRecvXmitPace, false);

		chkParityCheck = new JCheckBox(resource.getString("chk_port_parity_check"));
		chkParityCheck.putClientProperty("help_page", "editSerialPort.html#parityCheck");
		getMainPanel().add(chkParityCheck, new GridBagConstraints(0, currentRow, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 4, 2), 0, 0));
		oldStyleElements.addComponent(chkParityCheck, false);
		serialPortSettings.addComponent(chkParityCheck, false);

		chkRecvXmitPace = new JCheckBox(resource.getString("chk_port_recv_xmit_pace"));
		chkRecvXmitPace.putClientProperty("help_page", "editSerialPort.html#recvXmitPace");
		getMainPanel().add(chkRecvXmitPace, new GridBagConstraints(1, currentRow++, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 4, 2), 0, 0));
		oldStyleElements.addComponent(chkRecvXmitPace, false);
		serialPortSettings.addComponent(chkRecvXmitPace, false);
		
		lblHWFlowControl = new JLabel(resource.getString("fld_port_hw_flow_control"));
		getMainPanel().add(lblHWFlowControl, new GridBagConstraints(0, currentRow++, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 2), 0, 0));
		oldStyleElements.addComponent(lblHWFlowControl, false);
		serialPortSettings.addComponent(lblHWFlowControl, false);

		chkHWFlowControl = new JCheckBox(resource.getString("chk_port_hw_flow_control"));
		chkHWFlowControl.putClientProperty("help_page", "editSerialPort.html#hwFlowControl");
		getMainPanel().add(chkHWFlowControl, new GridBagConstraints(0, currentRow++, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 4, 2), 0, 0));
		oldStyleElements.addComponent(chkHWFlowControl, false);
		serialPortSettings.addComponent(chkHWFlowControl, false);

        // The interface-type pair is in no hiding group; postExecute sets its visibility and
        // enabled state directly.
        lblInterfaceType = new JLabel(resource.getString("fld_port_interface_type"));
        cmbInterfaceType = new JComboBox();
        // The prototype value sizes the combo's width from "Testing" rather than from its items.
        cmbInterfaceType.setPrototypeDisplayValue("Testing");
        getMainPanel().add(lblInterfaceType, new GridBagConstraints(0, currentRow++, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 4, 2), 0, 0));
        getMainPanel().add(cmbInterfaceType, new GridBagConstraints(0, currentRow++, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 4, 2), 0, 0));

		// Must run after every combo above has been created, since initCombos fills all four.
		initCombos();
	}
	
	public void initComponents() {
		super.initComponents();
		
		// Runs after the superclass has built the common components, including btnEdit, so the
		// property is set on an existing button.
		btnEdit.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");

	}

	/**
	 * Initializes combos with values, but does not set them as selected entries.
	 */
	private void initCombos() {
		// Parity bits
		cmbParityBits.removeAllItems();
		// Each combo is emptied before it is filled, so calling this again does not duplicate
		// entries.
		cmbParityBits.addItem(CMB_PARITY_DATA_BITS_NONE);
		cmbParityBits.addItem(CMB_PARITY_DATA_BITS_ODD);
		cmbParityBits.addItem(CMB_PARITY_DATA_BITS_EVEN);
		
		// Baud rate
		cmbBaudRate.removeAllItems();
		cmbBaudRate.addItem(CMB_BAUD_RATE_1200);
		cmbBaudRate.addItem(CMB_BAUD_RATE_1800);
		cmbBaudRate.addItem(CMB_BAUD_RATE_2400);
		cmbBaudRate.addItem(CMB_BAUD_RATE_4800);
		cmbBaudRate.addItem(CMB_BAUD_RATE_9600);
		cmbBaudRate.addItem(CMB_BAUD_RATE_19200);
		cmbBaudRate.addItem(CMB_BAUD_RATE_28800);
		cmbBaudRate.addItem(CMB_BAUD_RATE_38400);
		cmbBaudRate.addItem(CMB_BAUD_RATE_57600);
		cmbBaudRate.addItem(CMB_BAUD_RATE_115200);
		cmbBaudRate.addItem(CMB_BAUD_RATE_230400);

		cmbFlowControl.removeAllItems();
		cmbFlowControl.addItem(CMB_FLOW_CONTROL_NONE);
		cmbFlowControl.addItem(CMB_FLOW_CONTROL_HW);
		cmbFlowControl.addItem(CMB_FLOW_CONTROL_SW);
		
		cmbInterfaceType.removeAllItems();
		// Starts disabled; postExecute enables it only for a DominionSX2SerialPort whose appliance
		// firmware is 2.5 or later.
		cmbInterfaceType.setEnabled(false);
		cmbInterfaceType.addItem(CMB_INTERFACE_TYPE_AUTO);
		cmbInterfaceType.addItem(CMB_INTERFACE_TYPE_DTE);
		cmbInterfaceType.addItem(CMB_INTERFACE_TYPE_DCE);
	}

	/**
	 * Updates the current updatePort object with UI-specific port properties.
	 */
	protected void updatePortTypeSpecificProperties() {
		// DominionSXSerialPort takes the combo strings unchanged and the three checkboxes as
		// Booleans. The other branches convert parity and flow control to codes.
		if (updatePort instanceof DominionSXSerialPort) 
		{
			final DominionSXSerialPort dominionSXSerialPort = (DominionSXSerialPort)updatePort;

			dominionSXSerialPort.setParityDataBits((String)cmbParityBits.getSelectedItem());
			dominionSXSerialPort.setBaudRate((Integer)cmbBaudRate.getSelectedItem());
			dominionSXSerialPort.setHwFlowControl(chkHWFlowControl.isSelected()?Boolean.TRUE:Boolean.FALSE);
			dominionSXSerialPort.setParityChecking(chkParityCheck.isSelected()?Boolean.TRUE:Boolean.FALSE);
			dominionSXSerialPort.setRecvXmit(chkRecvXmitPace.isSelected()?Boolean.TRUE:Boolean.FALSE);
		} else if (updatePort instanceof DominionSXRDMSerialPort) {
			final DominionSXRDMSerialPort dominionPort = (DominionSXRDMSerialPort)updatePort;

			// If the selection matches none of the three constants (for example, when nothing is
			// selected), no setter is called and the port keeps its previous value.
			String temp = (String) cmbParityBits.getSelectedItem();
			if (CMB_PARITY_DATA_BITS_NONE.equals(temp)) {
				dominionPort.setParityDataBits("0");
			} else if (CMB_PARITY_DATA_BITS_EVEN.equals(temp)) {
				dominionPort.setParityDataBits("2");
			} else if (CMB_PARITY_DATA_BITS_ODD.equals(temp)) {
				dominionPort.setParityDataBits("1");
			}

			temp = (String) cmbFlowControl.getSelectedItem();
			if (CMB_FLOW_CONTROL_NONE.equals(temp)) {
				dominionPort.setFlowControl("0");
			} else if (CMB_FLOW_CONTROL_HW.equals(temp)) {
				dominionPort.setFlowControl("1");
			} else if (CMB_FLOW_CONTROL_SW.equals(temp)) {
				dominionPort.setFlowControl("2");
			}

			// The cast holds because cmbBaudRate holds only the Integer constants.
			dominionPort.setBaudRate((Integer)cmbBaudRate.getSelectedItem());
		} else if (updatePort instanceof DominionKSX2SerialPort) {
			final DominionKSX2SerialPort dominionPort = (DominionKSX2SerialPort)updatePort;

			String temp = (String) cmbParityBits.getSelectedItem();
			if (CMB_PARITY_DATA_BITS_NONE.equals(temp)) {
				dominionPort.setParityDataBits("0");
			} else if (CMB_PARITY_DATA_BITS_EVEN.equals(temp)) {
				dominionPort.setParityDataBits("2");
			} else if (CMB_PARITY_DATA_BITS_ODD.equals(temp)) {
				dominionPort.setParityDataBits("1");
			}

			temp = (String) cmbFlowControl.getSelectedItem();
			if (CMB_FLOW_CONTROL_NONE.equals(temp)) {
				dominionPort.setFlowControl("0");
			} else if (CMB_FLOW_CONTROL_HW.equals(temp)) {
				dominionPort.setFlowControl("1");
			} else if (CMB_FLOW_CONTROL_SW.equals(temp)) {
				dominionPort.setFlowControl("2");
			}
			dominionPort.setBaudRate((Integer)cmbBaudRate.getSelectedItem());
			
		} else if (updatePort instanceof DominionSX2SerialPort) {
			final DominionSX2SerialPort dominionPort = (DominionSX2SerialPort)updatePort;

			String temp = (String) cmbParityBits.getSelectedItem();
			if (CMB_PARITY_DATA_BITS_NONE.equals(temp)) {
				dominionPort.setParityDataBits("0");
			} else if (CMB_PARITY_DATA_BITS_EVEN.equals(temp)) {
				dominionPort.setParityDataBits("2");
			} else if (CMB_PARITY_DATA_BITS_ODD.equals(temp)) {
				dominionPort.setParityDataBits("1");
			}

			temp = (String) cmbFlowControl.getSelectedItem();
			if (CMB_FLOW_CONTROL_NONE.equals(temp)) {
				dominionPort.setFlowControl("0");
			} else if (CMB_FLOW_CONTROL_HW.equals(temp)) {
				dominionPort.setFlowControl("1");
			} else if (CMB_FLOW_CONTROL_SW.equals(temp)) {
				dominionPort.setFlowControl("2");
			}
			dominionPort.setBaudRate((Integer)cmbBaudRate.getSelectedItem());
			
			// Visibility is the firmware gate set in postExecute. On firmware older than 2.5 the
			// port's interface type is left untouched.
			if (cmbInterfaceType.isVisible()) {
				dominionPort.setInterfaceType((String)cmbInterfaceType.getSelectedItem());
			}
		}
	}

	/**
	 * Sets up UI after canonical implementation is done.
	 *
	 * @param obj Result
	 */
	protected void postExecute(Object obj) {
		// Loads `port` into the widgets. For a non-editable JComboBox, selecting a value not in
		// its list leaves the current selection unchanged.
		if (port instanceof DominionSXSerialPort) {
			final DominionSXSerialPort dominionSXSerialPort = (DominionSXSerialPort)port;
			cmbParityBits.setSelectedItem(dominionSXSerialPort.getParityDataBits());
			cmbBaudRate.setSelectedItem(dominionSXSerialPort.getBaudRate());
			
			// A null Boolean is shown as unchecked, which also avoids auto-unboxing null in
			// setSelected.
			Boolean currentBool = dominionSXSerialPort.getHwFlowControl();
			if (currentBool == null) {
				currentBool = Boolean.FALSE;
			}
			chkHWFlowControl.setSelected(currentBool);
			
			currentBool = dominionSXSerialPort.getParityChecking();
			if (currentBool == null) {
				currentBool = Boolean.FALSE;
			}
			chkParityCheck.setSelected(currentBool);
			
			currentBool = dominionSXSerialPort.getRecvXmit();
			if (currentBool == null) {
				currentBool = Boolean.FALSE;
			}
			chkRecvXmitPace.setSelected(currentBool);
		} else if (port instanceof RDMSerialPort) {
			
			// Baud rate and raw parity are set for every RDMSerialPort. For the three subclasses
			// below, the parity selection is then replaced by the value decoded from its code.
			cmbBaudRate.setSelectedItem(((RDMSerialPort)port).getBaudRate());			
			cmbParityBits.setSelectedItem(((RDMSerialPort)port).getParityDataBits());
			
			if (port instanceof DominionSXRDMSerialPort) {
				final DominionSXRDMSerialPort sPort = (DominionSXRDMSerialPort)port;

				// Any flow-control or parity code other than "0", "1" or "2", including null, is
				// shown as None.
				String flowControl = sPort.getFlowControl();
				if ("0".equals(flowControl)) {
					cmbFlowControl.setSelectedItem(CMB_FLOW_CONTROL_NONE);
				} else if ("1".equals(flowControl)) {
					cmbFlowControl.setSelectedItem(CMB_FLOW_CONTROL_HW);
				} else if ("2".equals(flowControl)) {
					cmbFlowControl.setSelectedItem(CMB_FLOW_CONTROL_SW);
				} else {
					cmbFlowControl.setSelectedItem(CMB_FLOW_CONTROL_NONE);
				}

				String parity = sPort.getParityDataBits();
				if ("0".equals(parity)) {
					cmbParityBits.setSelectedItem(CMB_PARITY_DATA_BITS_NONE);
				} else if ("2".equals(parity)) {
					cmbParityBits.setSelectedItem(CMB_PARITY_DATA_BITS_EVEN);
				} else if ("1".equals(parity)) {
					cmbParityBits.setSelectedItem(CMB_PARITY_DATA_BITS_ODD);
				} else {
					cmbParityBits.setSelectedItem(CMB_PARITY_DATA_BITS_NONE);
				}
			} else if (port instanceof DominionKSX2SerialPort) {
				final DominionKSX2SerialPort sPort = (DominionKSX2SerialPort)port;

				String flowControl = sPort.getFlowControl();
				if ("0".equals(flowControl)) {
					cmbFlowControl.setSelectedItem(CMB_FLOW_CONTROL_NONE);
				} else if ("1".equals(flowControl)) {
					cmbFlowControl.setSelectedItem(CMB_FLOW_CONTROL_HW);
				} else if ("2".equals(flowControl)) {
					cmbFlowControl.setSelectedItem(CMB_FLOW_CONTROL_SW);
				} else {
					cmbFlowControl.setSelectedItem(CMB_FLOW_CONTROL_NONE);
				}

				String parity = sPort.getParityDataBits();
				if ("0".equals(parity)) {
					cmbParityBits.setSelectedItem(CMB_PARITY_DATA_BITS_NONE);
				} else if ("2".equals(parity)) {
					cmbParityBits.setSelectedItem(CMB_PARITY_DATA_BITS_EVEN);
				} else if ("1".equals(parity)) {
					cmbParityBits.setSelectedItem(CMB_PARITY_DATA_BITS_ODD);
				} else {
					cmbParityBits.setSelectedItem(CMB_PARITY_DATA_BITS_NONE);
				}			
			} else if (port instanceof DominionSX2SerialPort) {
				// 28800 is removed before selecting, so it cannot be chosen for this port class.
				// If the stored rate is 28800, the previous selection stays.
				cmbBaudRate.removeItem(CMB_BAUD_RATE_28800);
				
				final DominionSX2SerialPort sPort = (DominionSX2SerialPort)port;

				String flowControl = sPort.getFlowControl();
				if ("0".equals(flowControl)) {
					cmbFlowControl.setSelectedItem(CMB_FLOW_CONTROL_NONE);
				} else if ("1".equals(flowControl)) {
					cmbFlowControl.setSelectedItem(CMB_FLOW_CONTROL_HW);
				} else if ("2".equals(flowControl)) {
					cmbFlowControl.setSelectedItem(CMB_FLOW_CONTROL_SW);
				} else {
					cmbFlowControl.setSelectedItem(CMB_FLOW_CONTROL_NONE);
				}

				String parity = sPort.getParityDataBits();
				if ("0".equals(parity)) {
					cmbParityBits.setSelectedItem(CMB_PARITY_DATA_BITS_NONE);
				} else if ("2".equals(parity)) {
					cmbParityBits.setSelectedItem(CMB_PARITY_DATA_BITS_EVEN);
				} else if ("1".equals(parity)) {
					cmbParityBits.setSelectedItem(CMB_PARITY_DATA_BITS_ODD);
				} else {
					cmbParityBits.setSelectedItem(CMB_PARITY_DATA_BITS_NONE);
				}

				// A result of zero or more means the firmware version orders at or after "2.5";
				// for example, "2.5" itself gives 0 and shows the field.
				int hasInterfaceSetting = 
					HierComparator.getInstance().compare(appliance.getFirmwareVersion(), "2.5");
				if (hasInterfaceSetting >= 0) {
					lblInterfaceType.setVisible(true);
					cmbInterfaceType.setVisible(true);
					cmbInterfaceType.setEnabled(true);
					// The stored interface type is shown only if it equals one of the three combo
					// items.
					cmbInterfaceType.setSelectedItem(sPort.getInterfaceType());
				} else {
					lblInterfaceType.setVisible(false);
					cmbInterfaceType.setVisible(false);
					cmbInterfaceType.setEnabled(false);
				}

			}
		}
		
		// All serial widgets are first made visible and enabled; the branches below then hide or
		// disable groups. Because widgets belong to several groups, the later call on a shared
		// widget decides its state.
		serialPortSettings.setVisible(true);
		serialPortSettings.setEnabled(true);
		
		// Order matters because the checks use instanceof. The general RDMSerialPort branch
		// excludes KSX2 and SX2 ports, which get their own branch. Any other port class hides all
		// serial settings.
		if (port instanceof DominionSXSerialPort) {
			// make sure old serial ports hide the new style elements
			newStyleElements.setVisible(false);
		} else if (port instanceof DominionSXRDMSerialPort) {
			oldStyleElements.setVisible(false);
		} else if (port instanceof DominionKSXSerialPowerPort) {
			newStyleElements.setVisible(false);
			// KSX serial power ports show the checkbox layout but leave every serial widget
			// disabled.
			serialPortSettings.setEnabled(false);
		} else if (port instanceof RDMSerialPort &&
				!(port instanceof DominionKSX2SerialPort) &&
				! (port instanceof DominionSX2SerialPort)) {
			newStyleElements.setVisible(false);
			// disable fields
			serialPortSettings.setEnabled(false);
		} else if ((port instanceof DominionKSX2SerialPort) ||
				(port instanceof DominionSX2SerialPort)) {
			oldStyleElements.setVisible(false);
		} else {
			serialPortSettings.setVisible(false);
		}
		
		// Called after this pane's own settings, so the common setup runs on the loaded widgets.
		// The permission check below runs afterwards so it can override them.
		super.postExecute(obj);
		
		// A user holding neither command group gets all content disabled, validation turned off
		// and an error header. Only Cancel stays enabled.
		if(!ctx.getUserContext().getCommandGroupNames().contains("Device, Port and Node Management") &&
				!ctx.getUserContext().getCommandGroupNames().contains("Full Administrative Rights")) {
			GUIUtils.setEnabledAll(pnlContent, false);
			validatorController.setValidationAllowed(false);
			
			header.setError(resource.getString("hdr_edit_port_no_permission"), null);
			btnCancel.setEnabled(true);
		}
		
		// serial settings of KSX2 ports are read-only
		if (port instanceof DominionKSX2SerialPort) {
			// Applied after the permission check, so KSX2 serial combos stay disabled even for
			// users with full rights.
			cmbParityBits.setEnabled(false);
			cmbFlowControl.setEnabled(false);
			cmbBaudRate.setEnabled(false);
		}
		
		// Saved last, so the recorded state reflects the loaded values and final enabled state.
		stateController.saveState();
		ctx.getMainPane().setHistoryForLastSelectedPane(this, getTitle(), new Integer(5));
	}

	/**
	 * Performs pane specific validations. Called from the validator controller, this method must
	 * return a string indicating error or null - indicating there are no errors.
	 * 
	 * @return null - if there are no errors in validation. Error string - otherwise.
	 */
	@Override
	protected String validateDelegated() {
		// This pane adds no checks of its own, so it always reports no error.
		return null;
	}

	public String getTitle() {
		// With no port to edit there is no title yet.
		if (updatePort == null) {
			return "";
		}
		// An enabled port gets the edit title; a port that is not enabled gets the add title.
		return resource.getString(updatePort.getIsEnabled() ? "main_edit_serial_port" : "main_add_serial_port");
	}
}
