/*
 * Provides the shared Swing form for editing, or configuring for the first time, one port of a
 * managed appliance, with subclasses adding port-type-specific fields through three abstract
 * hooks. initComponents builds the grid and its hiding groups once; execute then reads the port
 * and appliance from client properties, makes a working copy in updatePort, loads association,
 * application and node-interface data, and fills the form. The OK button runs
 * UpdatePortHeavyAction, which validates the input, sends the working copy to the port access
 * layer, copies it back into the cached port, and then syncs associated appliances and the
 * out-of-band interface. Lock callbacks from the device monitor and status events from the eventer
 * refresh the status fields and disable the form while the port is locked.
 */
package com.cydavik.cc.ui.panes.ports;

import com.telmezo.plaf.TelmezoLookAndFeel;
import com.cydavik.cc.bl.command.objects.impl.port.result.AddSelectedPortsCommandResult;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.node.InterfaceAvailabilityChangedEvent;
import com.cydavik.cc.bl.event.objects.node.InterfaceStatusChangedEvent;
import com.cydavik.cc.bl.event.objects.node.InterfacesAvailabilitiesChangedEvent;
import com.cydavik.cc.bl.event.objects.node.InterfacesStatusesChangedEvent;
import com.cydavik.cc.bl.event.objects.port.PortStatusChangedEvent;
import com.cydavik.cc.bl.event.objects.port.PortsStatusesChangedEvent;
import com.cydavik.cc.bl.objects.dto.application.ApplicationMapping;
import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.Associable;
import com.cydavik.cc.bl.objects.persistable.appliance.BladeChassis;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKSX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2_101;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX3;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionLX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSX;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSXRDM;
import com.cydavik.cc.bl.objects.persistable.appliance.Dsam;
import com.cydavik.cc.bl.objects.persistable.appliance.KVMSwitch;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerStripPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.RDMKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.BladeServerPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.KVMSwitchPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.DominionKSXSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.DominionKSXSerialPowerPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx2.DominionKSX2SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx2.DominionKSX2SerialPowerPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx.DominionKXSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2_101.DominionKX2_101SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx2.DominionSX2SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dsam.DsamPort;
import com.cydavik.cc.bl.objects.persistable.port.ipreach.IPReachSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.rilo.RiloKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.snmppdu.PX2OutletPort;
import com.cydavik.cc.bl.util.IPv6Utils;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.ApplianceAccess;
import com.cydavik.cc.ui.connection.eventer.EventerListener;
import com.cydavik.cc.ui.main.managers.tree.NodeID;
import com.cydavik.cc.ui.main.services.MonitorDevicesPorts;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.HidingGroup;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.comparator.DeviceNameComparator;
import com.cydavik.cc.ui.utils.comparator.HierComparator;
import com.cydavik.cc.ui.utils.component.BTextField;
import com.cydavik.cc.ui.utils.component.TelmezoMultilineLabel;
import com.cydavik.cc.ui.utils.formatters.CollectionToStringFormatter;
import com.cydavik.cc.ui.utils.lock.DeviceLockListener;
import com.cydavik.cc.ui.utils.port.PortObjectCreator;
import com.cydavik.cc.ui.utils.renderers.ApplianceListCellRenderer;
import com.cydavik.cc.ui.utils.renderers.ApplicationListCellRenderer;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

/**
 * Implements DeviceLockListener so the device monitor can lock the form during critical appliance
 * operations, and EventerListener so status events refresh the status fields; the eventer
 * registration is added in execute and removed in hidePaneDelegated.
 */
public abstract class EditPortPaneAbs extends CCActionPane implements DeviceLockListener, EventerListener {

	// -------------------------------------------------------------------------
	// fields

	private static final int	ACTION_ADD_NODES            = 1;
	/**
	 * Together with ACTION_ADD_NODES above, these are the three results checkForNodesWithSameNames
	 * can return to describe the user's choice.
	 */
	private static final int    ACTION_ADD_INTERFACES       = 2;
	private static final int    ACTION_CANCEL               = 3;
	
	/**
	 * Read from the "cp_port" client property in execute; this is the cached object itself, so a
	 * successful save copies updatePort's values back into it rather than editing it directly.
	 */
	protected Port		port;				// port to edit
	
	/**
	 * Label and read-only field pairs; for KVM switch, blade server and Dsam ports execute
	 * overwrites the device name, type and IP fields with the parent appliance, while tfChasisName
	 * shows the child appliance.
	 */
	protected JLabel	lblDeviceName;
	protected JTextField	tfDeviceName;		// appliance name
	protected JLabel	lblDeviceType;
	protected JTextField	tfDeviceType;		// appliance type
	protected JLabel	lblDeviceIP;
	protected JTextField	tfDeviceIP;		    // appliance IP address
	protected JLabel	lblDeviceIPv6;
    protected JTextField	tfDeviceIPv6;	    // appliance IPv6 address
	protected JLabel	lblPortNumber;
	protected JTextField	tfPortNumber;		// appliance port number
	protected JLabel	lblCydavikPortID;
	protected JTextField	tfCydavikPortID;	// appliance port cydavik id
	protected JLabel	lblPortName;
	protected JTextField	tfPortName;			// appliance port name
	protected JLabel    lblPortStatus;
	protected JTextField    tfPortStatus;
	protected JLabel    lblPortAvailability;
	protected JTextField    tfPortAvailability;
	
	/**
	 * Blade and KVM switch extras: tfBladeHostname receives the admin module hostname of the
	 * chassis or switch, and bladeServerPortElements groups these fields for visibility.
	 */
	protected JLabel	lblBladeHostname;
	protected JTextField	tfBladeHostname;
	protected JLabel	lblChassisName;
	protected JTextField	tfChasisName;
	
	/**
	 * Node name input, shown only while the port is not yet enabled; its text names the node that
	 * is created or reused when the port is added.
	 */
	protected JLabel	lblNodeName;
	protected JTextField	tfNodeName;
	protected HidingGroup	nodeNameFields;
	
	/**
	 * Grid container for every field; initComponents replaces this first instance, and subclasses
	 * reach it through getMainPanel.
	 */
	protected JPanel	mainPanel = new JPanel();
	protected ComboPortKeySelectionListener keySelManager;
	
	protected JButton		btnEdit;		// edit button
	protected JButton		btnCancel;		// cancel button

	// data
	protected Appliance	appliance;
	/**
	 * Working copy that the form edits and saves, so the cached port stays untouched until the
	 * server accepts the change; execute resets it to null first, and getInvitationMessage treats
	 * null as the add case.
	 */
	protected Port		updatePort;
	/**
	 * Next free GridBag row; initComponents and initPortTypeSpecificComponents advance it with
	 * currentRow++ as they add rows, so it must only grow while the layout is being built.
	 */
	protected int currentRow = 1;
	
	/**
	 * Filled in execute with the appliance fetched from ApplianceAccess, the associable appliances
	 * and the appliance-to-type map the association renderer needs.
	 */
	protected EditPortPaneData pdata;
	/**
	 * Appliance connected to this port when the form loaded, and the one picked now; the save
	 * touches appliances only when these two references differ.
	 */
	protected Associable oldAssociation;
	protected Associable newAssociation;
	private JLabel						lblAssociateAppliance;
	private JComboBox					cmbAssociateAppliance;
	
	/**
	 * Each HidingGroup collects widgets that are shown or hidden together for one port or
	 * appliance kind; a widget may sit in several groups.
	 */
	protected HidingGroup associableElements;
	protected HidingGroup			bladeServerPortElements;	// for bladeserver port
	protected HidingGroup           dsamPortElements;      	// for blade Dsam
	protected HidingGroup			applianceElements;          // shown only when an appliance is known
	protected HidingGroup           ipv6Elements;               // IPv6 address fields
	protected HidingGroup			powerPortElements;			// for power port
	protected HidingGroup			dedicatedPowerPortElements;	// for strip dedicated power port

	protected HidingGroup applicationElements;
	
	/**
	 * Row holding the "Associated Node(s)" caption and one hyperlink label per associated
	 * interface; execute rebuilds its contents for every port.
	 */
	private JPanel pnlNodeAssociation;
	private JLabel lblAssociatedNode;
	private JLabel lblLocked;
	/**
	 * True while the device monitor holds a lock on this port; it selects the locked invitation
	 * message and makes validate fail.
	 */
	private boolean isLocked;
	
	private UpdatePortHeavyAction updatePortHeavyAction;
	private ApplianceType                   applianceType;
	/**
	 * Interfaces bound to this port: the loop in execute stops at the first out-of-band interface
	 * it finds, while power control interfaces seen before that are all collected; element 0
	 * decides how the application combo is filled and what the save updates.
	 */
	private ArrayList	                associatedInterfaces;
	/**
	 * Loaded fresh in execute together with lstApplications, and used only to build the
	 * cmbApplication entries and the default selection.
	 */
	private Collection collApplicationMappings;
	private JComboBox					        cmbApplication;
	private List lstApplications;
	private JLabel lblAccessApplication;
	/**
	 * Set only by the two-argument constructor; when true and nothing changed since the saved
	 * state, validate passes without further checks.
	 */
	private boolean isOkBtnAsAddNewPort;
	
	// -------------------------------------------------------------------------
	// constructors
	
	public EditPortPaneAbs(CCContext ctx){
	    // Registering as the lock listener lets applyLock and locksCleared switch the form between
	    // locked and editable.
	    super(ctx);
		// Register to lock events;
	    ctx.getDevicePortsMonitor().setLockListener(this);
	}
	
	public EditPortPaneAbs(CCContext ctx, boolean isOkBtnAsAddNewPort){
	    super(ctx);
	    // The one-argument constructor leaves this flag false, so validate always runs all its
	    // checks there.
	    this.isOkBtnAsAddNewPort = isOkBtnAsAddNewPort;
	    // Register to lock events;
        ctx.getDevicePortsMonitor().setLockListener(this);
	}
	
	/**
	 * Builds the widgets once; every hiding group is created first because
	 * initPortTypeSpecificComponents, called midway, may add subclass widgets to them.
	 */
	@Override
	public void initComponents() {
	    associableElements = new HidingGroup();
	    applianceElements = new HidingGroup();
	    ipv6Elements = new HidingGroup();
	    applicationElements = new HidingGroup();
		nodeNameFields = new HidingGroup();
    	powerPortElements = new HidingGroup();
    	dedicatedPowerPortElements = new HidingGroup();
    	bladeServerPortElements = new HidingGroup();
    	dsamPortElements= new HidingGroup();
	    
		// properties panel
    	mainPanel = new JPanel();
    	mainPanel.setLayout(new GridBagLayout());
    	// Places the titled border outside whatever border the panel already has.
    	mainPanel.setBorder(new CompoundBorder(new TitledBorder(resource.getString("tlt_port_properties")), mainPanel.getBorder()));

		// The asterisk marks the port name as required, which validate enforces together with its
		// length limits.
		lblPortName = new JLabel(resource.getString("fld_port_name") + "*");
		tfPortName = new JTextField();
		tfPortName.setColumns(32);
		tfPortName.putClientProperty("help_page", "editPort.html#portName");
		lblPortStatus = new JLabel(resource.getString("fld_port_status"));
		// Status and availability are display-only; setPortStatusAndAvailability rewrites them on
		// every matching status event.
		tfPortStatus = new BTextField();
		tfPortStatus.setEnabled(false);
		tfPortStatus.setEditable(false);
		tfPortStatus.putClientProperty("help_page", "editPort.html#portStatus");
		lblPortAvailability = new JLabel(resource.getString("fld_availability"));
		tfPortAvailability = new BTextField(10);
		tfPortAvailability.setEnabled(false);
		tfPortAvailability.setEditable(false);
		tfPortAvailability.putClientProperty("help_page", "editPort.html#portAvailability");
		lblPortNumber = new JLabel(resource.getString("fld_port_number"));
		lblBladeHostname = new JLabel(resource.getString("fld_blade_ip_address"));
		tfPortNumber = new BTextField();
		tfPortNumber.putClientProperty("help_page", "editPort.html#portNumber");
		tfPortNumber.setEditable(false);
		tfPortNumber.setEnabled(false);
		tfBladeHostname = new BTextField();
		tfBladeHostname.setColumns(50);
		tfBladeHostname.putClientProperty("help_page", "editPort.html#portNumber");
		tfBladeHostname.setEditable(false);
		lblCydavikPortID = new JLabel(resource.getString("fld_port_cydavik_id"));
		tfCydavikPortID = new JTextField();
		tfCydavikPortID.putClientProperty("help_page", "editPort.html#cydavikPortID");
		tfCydavikPortID.setEditable(false);
		tfCydavikPortID.setEnabled(false);
		lblDeviceName = new JLabel(resource.getString("fld_device_name"));
		tfDeviceName = new BTextField();
		tfDeviceName.putClientProperty("help_page", "editPort.html#deviceName");
		tfDeviceName.setEditable(false);
		tfDeviceName.setEnabled(false);
		lblDeviceType = new JLabel(resource.getString("fld_device_type"));
		lblChassisName = new JLabel(resource.getString("fld_chassis_name"));
		tfDeviceType = new BTextField();
		tfDeviceType.putClientProperty("help_page", "editPort.html#deviceType");
		tfDeviceType.setEditable(false);
		tfDeviceType.setEnabled(false);
		tfChasisName = new BTextField();
		tfChasisName.putClientProperty("help_page", "editPort.html#deviceType");
		tfChasisName.setEditable(false);
		tfChasisName.setEnabled(false);
		lblDeviceIP = new JLabel(resource.getString("fld_device_ip"));
		tfDeviceIP = new BTextField();
		tfDeviceIP.putClientProperty("help_page", "editPort.html#deviceIp");
		tfDeviceIP.setEditable(false);
        tfDeviceIP.setEnabled(false);
        tfDeviceIP.setColumns(25);
        lblDeviceIPv6 = new JLabel(resource.getString("fld_device_ipv6"));
        tfDeviceIPv6 = new BTextField();
        tfDeviceIPv6.putClientProperty("help_page", "editPort.html#deviceIp");
        tfDeviceIPv6.setEditable(false);
        tfDeviceIPv6.setEnabled(false);
        tfDeviceIPv6.setColumns(25);
		// The label uses the required-field text because validate rejects an empty node name.
		lblNodeName = new JLabel(resource.getString("fld_node_name_required"));
		tfNodeName = new BTextField(32);
		tfNodeName.putClientProperty("help_page", "editPort.html#nodeName");
		
		// Grouped so updateInterface can hide both widgets once the port is already enabled.
		nodeNameFields.addComponent(lblNodeName, true);
		nodeNameFields.addComponent(tfNodeName, true);

		// lay out components
		mainPanel.add(lblPortName, new GridBagConstraints(0, currentRow, 1, 1, 0.4, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		// Each row has up to three columns and the post-increment on the last column moves to the
		// next row; starting from currentRow = 1, the port name captions take row 1, their fields
		// row 2, the port ID captions row 3, and so on.
		mainPanel.add(lblPortStatus, new GridBagConstraints(1, currentRow, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		mainPanel.add(lblPortAvailability, new GridBagConstraints(2, currentRow++, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		mainPanel.add(tfPortName, new GridBagConstraints(0, currentRow, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 4, 2), 0, 0));
		mainPanel.add(tfPortStatus, new GridBagConstraints(1, currentRow, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 4, 2), 20, 0));
		mainPanel.add(tfPortAvailability, new GridBagConstraints(2, currentRow++, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 4, 2), 20, 0));
		mainPanel.add(lblCydavikPortID, new GridBagConstraints(0, currentRow, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		mainPanel.add(lblPortNumber, new GridBagConstraints(1, currentRow, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		mainPanel.add(lblBladeHostname, new GridBagConstraints(2, currentRow++, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		mainPanel.add(tfCydavikPortID, new GridBagConstraints(0, currentRow, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 4, 2), 0, 0));
		mainPanel.add(tfPortNumber, new GridBagConstraints(1, currentRow, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 4, 2), 20, 0));
		mainPanel.add(tfBladeHostname, new GridBagConstraints(2, currentRow++, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 4, 2), 20, 0));
		mainPanel.add(lblDeviceName, new GridBagConstraints(0, currentRow, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 0), 0, 0));
		mainPanel.add(lblDeviceType, new GridBagConstraints(1, currentRow, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 0), 0, 0));
		mainPanel.add(lblChassisName, new GridBagConstraints(2, currentRow++, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 0), 0, 0));
		mainPanel.add(tfDeviceName, new GridBagConstraints(0, currentRow, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 4, 2), 0, 0));
		mainPanel.add(tfDeviceType, new GridBagConstraints(1, currentRow, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 4, 2), 20, 0));
		mainPanel.add(tfChasisName, new GridBagConstraints(2, currentRow++, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 4, 2), 20, 0));
		mainPanel.add(lblDeviceIP, new GridBagConstraints(0, currentRow, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 0), 0, 0));
		mainPanel.add(lblDeviceIPv6, new GridBagConstraints(1, currentRow++, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 0), 0, 0));
		mainPanel.add(tfDeviceIP, new GridBagConstraints(0, currentRow, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 4, 2), 0, 0));
		mainPanel.add(tfDeviceIPv6, new GridBagConstraints(1, currentRow++, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 4, 2), 0, 0));
		mainPanel.add(lblNodeName, new GridBagConstraints(0, currentRow++, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		mainPanel.add(tfNodeName, new GridBagConstraints(0, currentRow++, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 4, 2), 0, 0));
		
		// Device IPv4 and IPv6 widgets get their own groups so updateInterface can show them only
		// when an appliance is known and, for IPv6, when it is supported and enabled.
		applianceElements.addComponent(lblDeviceIP, false);
		applianceElements.addComponent(tfDeviceIP, false);
		ipv6Elements.addComponent(lblDeviceIPv6, false);
		ipv6Elements.addComponent(tfDeviceIPv6, false);
		
		// Subclass rows are added here, after the node name row, at currentRow; the association
		// and application rows below are placed at whatever row the subclass leaves behind.
		initPortTypeSpecificComponents();
		
		// The association caption and combo start hidden via the group; updateInterface shows them
		// only for associable ports not handled by the in-band dialog.
		lblAssociateAppliance = new JLabel(resource.getString("fld_associate_power_strip"));
        mainPanel.add(lblAssociateAppliance, new GridBagConstraints(0, currentRow++, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 0), 0, 0));
        associableElements.addComponent(lblAssociateAppliance, false);
		
		cmbAssociateAppliance = new JComboBox();
		cmbAssociateAppliance.putClientProperty("help_page", "editPort.html#associatePowerStrip");
        // The item listener keeps newAssociation in step with the selection, turning the "none"
        // entry into null.
        cmbAssociateAppliance.addItemListener( new AssociatedApplianceItemListener() );
        cmbAssociateAppliance.addActionListener(this);
        mainPanel.add(cmbAssociateAppliance, new GridBagConstraints(0, currentRow++, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 4, 2), 20, 0));
        associableElements.addComponent(cmbAssociateAppliance, false);

	    lblAccessApplication = new JLabel(resource.getString("lbl_node_access_application"));
        mainPanel.add(lblAccessApplication, new GridBagConstraints(0, currentRow++, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
	    applicationElements.addComponent(lblAccessApplication, false);
		
		cmbApplication = new JComboBox();
		cmbApplication.putClientProperty("help_page", "editPort.html#application");
		cmbApplication.setRenderer(new ApplicationListCellRenderer());
		
        mainPanel.add(cmbApplication, new GridBagConstraints(0, currentRow++, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 4, 2), 20, 0));
	    applicationElements.addComponent(cmbApplication, false);

        // Widgets already laid out above are registered again in the power port, blade, Dsam and
        // dedicated power port groups, so one widget can be toggled by several groups.
        powerPortElements.addComponent( lblDeviceIP, true);
        powerPortElements.addComponent( tfDeviceIP, true);
        powerPortElements.addComponent( lblAccessApplication, true);
        powerPortElements.addComponent( cmbApplication, true);
        
        bladeServerPortElements.addComponent(lblBladeHostname, false);
        bladeServerPortElements.addComponent(tfBladeHostname, false);
        bladeServerPortElements.addComponent(lblChassisName, false);
        bladeServerPortElements.addComponent(tfChasisName, false);
        
        dsamPortElements.addComponent(lblChassisName, false);
        dsamPortElements.addComponent(tfChasisName, false);

        dedicatedPowerPortElements.addComponent( lblCydavikPortID, true);
        dedicatedPowerPortElements.addComponent( tfCydavikPortID, true);
        dedicatedPowerPortElements.addComponent( lblPortNumber, true);
        dedicatedPowerPortElements.addComponent( tfPortNumber, true);
        dedicatedPowerPortElements.addComponent( lblDeviceIP, true);
        dedicatedPowerPortElements.addComponent( tfDeviceIP, true);
        
		// Add a panel for showing "Associated Node(s)" label and hyperlink
    	pnlNodeAssociation = new JPanel(new GridBagLayout());
    	lblAssociatedNode = new JLabel(resource.getString("lbl_node_association"));
    	AssociatedNodeHTMLMultilineLabel lblAssociatedNodeHyperlink = new AssociatedNodeHTMLMultilineLabel(ctx, resource.getString("lbl_node_association_none"));
    	lblAssociatedNodeHyperlink.putClientProperty("help_page", "editPort.html#associatedNodeHyperlink");
    	
        pnlNodeAssociation.add(lblAssociatedNode, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    	pnlNodeAssociation.add(lblAssociatedNodeHyperlink, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        mainPanel.add(pnlNodeAssociation, new GridBagConstraints(0, currentRow++, 3, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 0, 2, 2), 0, 0));
        
        // Two empty filler panels take all spare space, one vertically below the last row and one
        // in column 3 spanning every row so far, keeping the fields packed at the top-left.
        mainPanel.add(new JPanel(), new GridBagConstraints(1, currentRow++, 1, 1, 0.1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        mainPanel.add(new JPanel(), new GridBagConstraints(3, 0, 1, currentRow, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // The form goes in row 1 of the pane and the button strip in row 2.
        add(mainPanel, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 2, 0), 0, 0));

        // The lock icon stays hidden until setPanelLocked(true) shows it next to the buttons.
        lblLocked = new JLabel(ctx.getImageIcon("iconLock.gif"));
		lblLocked.setVisible(false);
        updatePortHeavyAction = new UpdatePortHeavyAction();
       	// The OK button runs UpdatePortHeavyAction, which also implements Validator for this form.
       	btnEdit = new JButton(updatePortHeavyAction);
       	btnEdit.putClientProperty("help_page", "editPort.html#okButton");
       	btnEdit.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
       	setEnterButton(btnEdit);		// register as "enter" button
	    btnCancel = new JButton(new HideAction(this, resource.getString("btn_cancel")));
	    btnCancel.putClientProperty("help_page", "editPort.html#cancelButton");
	    setEscapeButton(btnCancel);		// register as "escape" button

		JPanel pnlButtons = GUIUtils.constructButtonsPane( new Object[] {lblLocked, btnEdit, btnCancel}, false );
        add(pnlButtons, new GridBagConstraints(0, 2, 2, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 2, 2, 2), 0, 0));

	    // These two fields change through monitor events rather than user input and are flagged so
	    // the saved component state leaves them out.
	    tfPortStatus.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.FALSE);
	    tfPortAvailability.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.FALSE);
	}
	
	// -------------------------------------------------------------------------
	// services
	
	@Override
	protected Object execute() {
		// Runs each time the pane is shown for a port: the port and device come from client
		// properties set by the caller, and every list and field is reloaded so nothing from the
		// previously shown port remains.
		port = (Port)getClientProperty("cp_port");
		appliance = (Appliance)getClientProperty("cp_device");
		
		// clean the update port in case port has changed.
		updatePort = null;
		
		// With a known appliance, PortObjectCreator builds a fresh port for it; the power-port
		// test comes before the SerialPort test, so a port matching both gets
		// createSerialPowerPort.
		if (appliance != null){
		    if (port instanceof DominionKSXSerialPowerPort || port instanceof DominionKSX2SerialPowerPort){
		        // create a new power port
		        updatePort = (Port)new PortObjectCreator().createSerialPowerPort(appliance);
		    }else if (port instanceof SerialPort){
		        updatePort = (Port)new PortObjectCreator().createSerialPort(appliance);
		    }else if (port instanceof KVMPort){
		        updatePort = (Port)new PortObjectCreator().createKVMPort(appliance, (PortPK)port.getPrimaryKey());
		    }
		    // When no creator case applied, an empty instance of the port's own class is made by
		    // reflection; an exception there is swallowed and updatePort remains null.
		    if (updatePort == null){
		        try {
		            updatePort = (Port)port.getClass().newInstance();
		        }catch(Exception e){
		        }
		    }
            // If the port is none of the three kinds above, a copy of the same class is used.
            updatePort.copyValuesFrom(port, port.getCopyNullValues());
		}else{
			// possible appliance is already deleted from the tree in an 
			// background monitor thread. 
			// make a copy of this port object so edit will not affect the selected object.
            try {
            	updatePort = (Port)port.getClass().newInstance();
            }catch(Exception e){
            	// TODO: need an error message for this exception
			}
            if (updatePort==null){
            	// some serious error to prevent updatePort from being null
            }
            updatePort.copyValuesFrom(port, port.getCopyNullValues());
			// The appliance is then looked up in the cache by the port's appliance key and may
			// still be null if it has been removed.
			appliance = ctx.getDevicesPortsCache().getAppliance(port.getAppliancePK());
		}
		
		// Title is set after the port is known, since getTitle may depend on it.
		header.setTitle(getTitle());

		// Register for events
		ctx.getAccess().addEventerListener(this);

		// retrieve edit port pane data
		pdata = new EditPortPaneData();
		// This appliance comes from ApplianceAccess, separately from this.appliance taken from the
		// cache; the display fields prefer this.appliance and fall back to pdata's.
		pdata.setAppliance(access.getApplianceAccess().getAppliance(port.getAppliancePK()));
		if (pdata.getAppliance() != null) {
		    applianceType = access.getApplianceAccess().getApplianceType(pdata.getAppliance().getApplianceTypeKey());
		}
		// One call returns both the appliance list and the appliance types, which the association
		// renderer later uses to label each entry.
		ApplianceAccess.DividedAppliances allAppliances = access.getApplianceAccess().getAllAppliances();
		
		// Offers only Associable appliances that can connect to this port and are either free or
		// already bound to it; for example, a strip connected to another port's key is left out,
		// while one whose getConnectedTo equals this port's key stays so it can appear selected.
		if (isPortAssociable()) {
    		ArrayList associableAppliances = new ArrayList();
    		Iterator it = allAppliances.appliances.iterator();
    		while (it.hasNext()){
    		    Appliance appliance = (Appliance)it.next();
    		    if (appliance instanceof Associable){
    		        Associable associable = (Associable)appliance;
    		        if (associable.canConnectTo(port)){
        		        if (associable.getConnectedTo() == null || associable.getConnectedTo().equals(port.getPrimaryKey())){
        		            associableAppliances.add(associable);
        		        }
    		        }
    		    }
    		}
    		pdata.setApplianceToApplianceType(allAppliances.applianceTypes);
    		Collections.sort(associableAppliances, new DeviceNameComparator(1));
    		pdata.setAssociableAppliances(associableAppliances);
		}
		
		 // Both application collections are reloaded on every execute, so newly created
		 // applications and mappings appear the next time the pane opens.
		 lstApplications = new ArrayList( ctx.getAccess().getApplicationAccess().getAllApplications() );
		 collApplicationMappings = ctx.getAccess().getApplicationAccess().findAllApplicationMappings();
		 
		// fill-in GUI components
		if (pdata instanceof EditPortPaneData){
			// The device type text comes from the cache for a cached appliance, otherwise from
			// applianceType, and shows the unknown text when that type could not be loaded.
			if (this.appliance != null){
				tfDeviceName.setText(this.appliance.getName());
				tfDeviceType.setText( ctx.getDevicesPortsCache().getApplianceType(this.appliance) );
			}else{
				if (pdata.getAppliance() != null){
					tfDeviceName.setText(pdata.getAppliance().getName());
	            	tfDeviceType.setText( (applianceType != null)?applianceType.getName():resource.getString("tf_unknown") );
				}else{
					tfDeviceName.setText("");
				}
			}
			
			setDeviceIP(this.appliance);
			setPortStatusAndAvailability(port);

			// A missing port ID shows the localized unknown text instead of an empty field.
			if (port.getCydavikPortId() != null)
				tfCydavikPortID.setText(port.getCydavikPortId().toString());
			else
				tfCydavikPortID.setText(resource.getString("tf_unknown"));

			// KVM switch and blade server ports show their slot number in the port number field;
			// every other port shows its labelled port number, and any missing value shows the
			// unknown text.
			if (port instanceof KVMSwitchPort){
				// for kvm switch port, use slot number
				if (((KVMSwitchPort)port).getSlotNumber() != null)
					tfPortNumber.setText(String.valueOf(((KVMSwitchPort)port).getSlotNumber()));
				else
					tfPortNumber.setText(resource.getString("tf_unknown"));
			} else if (port instanceof BladeServerPort){
				// for blade server port, use slot number
				if (((BladeServerPort)port).getSlotNumber() != null)
					tfPortNumber.setText(String.valueOf(((BladeServerPort)port).getSlotNumber()));
				else
					tfPortNumber.setText(resource.getString("tf_unknown"));
			} else{
				if (port.getLabelledPortNumber() != null)
					tfPortNumber.setText(String.valueOf(port.getLabelledPortNumber()));
				else
					tfPortNumber.setText(resource.getString("tf_unknown"));
			}
			
	    	tfPortName.setText(port.getPortName());

	    	// The combo is rebuilt with the "none" entry at index 0 followed by each associable
	    	// appliance; the one already connected to this port becomes both the selection and
	    	// oldAssociation.
	    	if (isPortAssociable()){
		    	cmbAssociateAppliance.removeAllItems();
		    	oldAssociation = null;
		    	cmbAssociateAppliance.addItem(resource.getString("cmb_none"));
	    		Iterator it = pdata.getAssociableAppliances().iterator();
	    		while (it.hasNext()){
	    			Associable appliance = (Associable)it.next();
	    			cmbAssociateAppliance.addItem(appliance);
	                if (appliance.getConnectedTo()!= null && appliance.getConnectedTo().equals(port.getPrimaryKey())) {
	                	cmbAssociateAppliance.setSelectedItem(appliance);
	                	oldAssociation = appliance;
	                }
	    		}
	    		// When an appliance is associated, the working copy's in-band application key,
	    		// target address, TCP port and username are cleared so saving does not keep them
	    		// alongside the association.
	    		if (oldAssociation != null) {
	    		    updatePort.setInBandApplicationPK(null);
	    		    updatePort.setTargetIPAddress(null);
	    		    updatePort.setTargetTcpPort(null);
	    		    updatePort.setTargetUsername(null);
	    		}
	    		// Starting newAssociation equal to oldAssociation means an untouched combo causes
	    		// no appliance update on save.
	    		newAssociation = oldAssociation;
	    		cmbAssociateAppliance.setRenderer(new ApplianceListCellRenderer(pdata.getApplianceToApplianceType()));
	    	}
			// The association combo is disabled for DominionKSX2 appliances and for DominionSXRDM
			// appliances whose firmware HierComparator orders at or after "3.1"; all other cases,
			// including a null appliance, leave it enabled.
			if (this.appliance != null && (this.appliance instanceof DominionKSX2 || 
					(this.appliance instanceof DominionSXRDM && 
					HierComparator.getInstance().compare(this.appliance.getFirmwareVersion(),"3.1") >=0))) {
				cmbAssociateAppliance.setEnabled(false);
			} else {
				cmbAssociateAppliance.setEnabled(true);
			}

	    } // if/else
		
		// The node name defaults to the port name, so an untouched node field yields a node with
		// the same name as the port.
		tfNodeName.setText(port.getPortName());
		
		// Visibility is decided only after port and appliance are both known, because every group
		// depends on them.
		updateInterface();
		
		// Covers a lock already present when the pane opens; locks arriving later reach applyLock
		// instead.
		if (ctx.getDevicePortsMonitor().isPortLocked((PortPK)port.getPrimaryKey())){
			setPanelLocked(true);
		}
		
		// Scans every cached interface for ones pointing at this port; the scan ends at the first
		// out-of-band match, so at most one out-of-band interface is collected.
		Collection interfacePKs = ctx.getNodesCache().getInterfacePks();
		Iterator it = interfacePKs.iterator();
		associatedInterfaces = new ArrayList();
		while(it.hasNext()) {
			InterfacePK interfacePK = (InterfacePK) it.next();
			Interface iface = ctx.getNodesCache().getInterface(interfacePK);
			if (iface instanceof OutOfBandInterface) {
				OutOfBandInterface oobInterface = (OutOfBandInterface) iface;
				if (oobInterface.getPortPK().equals(port.getPrimaryKey())) {
					associatedInterfaces.add(oobInterface);
					break;
				}
			} else if ( iface instanceof PowerStripPowerControlInterface ) {
			    PowerStripPowerControlInterface powerInterface = (PowerStripPowerControlInterface) iface;
			    if (powerInterface.getPortPK().equals( port.getPrimaryKey())){
			        associatedInterfaces.add(powerInterface);
			    }
			}
		}
		
		// With no associated interfaces the whole row, caption included, is removed rather than
		// showing the placeholder.
		if (associatedInterfaces.isEmpty()) {
    		pnlNodeAssociation.removeAll();
		}
		else {
			pnlNodeAssociation.removeAll();
			pnlNodeAssociation.add(lblAssociatedNode, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
			
    		// Each node gets its own label in column i, starting at 1 after the caption, and
    		// labels after the first are prefixed with ", " so two nodes read as "nodeA" followed
    		// by ", nodeB".
    		int i = 1;
    		Interface intface = null;
    		AssociatedNodeHTMLMultilineLabel lblAssociatedNodeLink = null;
    		Iterator interfaceIt = associatedInterfaces.iterator();
    		while(interfaceIt.hasNext()) {
    			intface = (Interface) interfaceIt.next();
    			if (i > 1) {    
    				lblAssociatedNodeLink = new AssociatedNodeHTMLMultilineLabel(ctx, ", " + ctx.getNodesCache().getNodeName(intface.getNodePK()));
    			}
    			else {
    				lblAssociatedNodeLink = new AssociatedNodeHTMLMultilineLabel(ctx, ctx.getNodesCache().getNodeName(intface.getNodePK()));
    			}
        		lblAssociatedNodeLink.setForeground(TelmezoLookAndFeel.HYPERLINK_FG_COLOR);
        		lblAssociatedNodeLink.setFont(ctx.getDefaultBoldFont());
    			// The label keeps its interface so the mouse listener can open that interface's
    			// node and show the hand cursor.
    			lblAssociatedNodeLink.setIntface(intface);
            	lblAssociatedNodeLink.putClientProperty("help_page", "editPort.html#associatedNodeHyperlink");

    			lblAssociatedNodeLink.addMouseListener(new AssociatedNodeHyperlinkMouseListener());
    			pnlNodeAssociation.add(lblAssociatedNodeLink, new GridBagConstraints(i++, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));
    		}
		}

       	// The application combo is rebuilt per port, enabled by default and disabled when
       	// GUIUtils.hasSecondaryPort reports a secondary port for this port's interface.
       	cmbApplication.removeAllItems();
        PortPK portPk = (PortPK)port.getPrimaryKey();
        InterfacePK intfacePk = ctx.getNodesCache().getInterfacePkForPortPk(portPk);

        // Initially enable the combobox. Only if the interface has a secondary port, 
        // disable combobox  
        cmbApplication.setEnabled(true);
        if (GUIUtils.hasSecondaryPort(ctx, intfacePk)) {
	        cmbApplication.setEnabled(false);
        }
        
        // Four filling paths follow: DominionSX and DominionSXRDM appliances get a single disabled
        // "Auto-Detect" entry; a port with an out-of-band interface gets applications mapped to
        // its port type and that interface's type; an unassociated non-outlet port gets
        // applications mapped to its port type with the mapped default selected; every other case
        // gets only "none".
        if (applianceType.getApplianceClassName().equals(DominionSX.class.getName()) || applianceType.getApplianceClassName().equals(DominionSXRDM.class.getName())) {
        	cmbApplication.insertItemAt("Auto-Detect", 0);
        	cmbApplication.setSelectedIndex(0);
        	cmbApplication.setEnabled(false);
        } else if (!associatedInterfaces.isEmpty() && (associatedInterfaces.get(0) instanceof OutOfBandInterface)) {
        	// Maps application keys to Application objects, because mappings carry only keys and
        	// the combo needs the objects.
        	HashMap applicationPKToApplication = new HashMap();
			for (int i =0; i < lstApplications.size(); i++) {
				Application application = (Application) lstApplications.get(i);
				applicationPKToApplication.put(application.getPrimaryKey(), application);
			}

			List lstApps = new ArrayList();
			it = collApplicationMappings.iterator();
			while( it.hasNext() ) {
				ApplicationMapping mapping = (ApplicationMapping) it.next();
				// Mappings without a port type cannot match on the port type key and are skipped.
				if (mapping.getInterfaceToPortAndApplianceMapping().getPortType() == null) {
					continue;
				}
				// Both the port type and the first interface's type must match the mapping for its
				// application to be offered.
				if (mapping.getInterfaceToPortAndApplianceMapping().getPortType().getPrimaryKey().equals(port.getPortTypePK()) && 
						((Interface) associatedInterfaces.get(0)).getType().getPrimaryKey().equals(mapping.getInterfaceToPortAndApplianceMapping().getInterfaceType().getPrimaryKey())) {
					lstApps.add(applicationPKToApplication.get(mapping.getApplicationPK()));
					if (mapping.getIsDefault()) {
						mapping.getApplicationPK() ;
					}
				}
			}	
			
			//set the applications & default application id
	        Collections.sort( lstApps, new Comparator(){
				// Sorted by name in plain String order, which is case-sensitive, so "Zeta" sorts
				// before "alpha".
				public int compare(Object arg0, Object arg1) {
					return ((Application)arg0).getName().compareTo(((Application)arg1).getName());
				}
	        });
	        
	        // Per appliance family, setProperApplications drops one named application when the
	        // appliance version is below a threshold and keeps every other; a DominionLX2 is
	        // explicitly kept out of the KX3 branch, and unmatched families receive the whole
	        // list.
	        if (this.appliance instanceof DominionSX2) {
	        	setProperApplications(lstApps, "Cydavik HTML Serial Console", 21, false);
	        } else if (
	        		(this.appliance instanceof DominionKX3 && !(this.appliance instanceof DominionLX2)) || this.appliance instanceof BladeChassis || this.appliance instanceof KVMSwitch) {
	        	setProperApplications(lstApps, "HTML KVM Client", 33, false);
	        } else if (this.appliance instanceof DominionKX2 || this.appliance instanceof DominionKSX2) {
	        	setProperApplications(lstApps, "Active KVM Client", 4, true);
	        	}
	        	else if (this.appliance instanceof DominionKX2_101)
	        	{
	        	    setProperApplications(lstApps, "Active KVM Client", 36, false);
	        	}
	            else {
	            	 Iterator iter = lstApps.iterator();
	            	 while ( iter.hasNext() ){
	                 	Application application = (Application) iter.next();
	                 	cmbApplication.addItem(application);
	                 }
	            }
	        
	        // "Auto-Detect" goes in front for every appliance type except Dsam, so it becomes
	        // index 0 whenever present.
	        if (mustAddAutoDetectItem(applianceType)) {
				cmbApplication.insertItemAt("Auto-Detect", 0);
			}
			// Selects the port's stored application; a null key falls back to index 0.
			setApplicationPK(port.getApplicationPK());

		}
		else if (associatedInterfaces.isEmpty() && !(port instanceof OutletPort)) {		// No application is assigned. Put proper ones and select the default one
			
			HashMap applicationPKToApplication = new HashMap();
			for (int i =0; i < lstApplications.size(); i++) {
				Application application = (Application) lstApplications.get(i);
				applicationPKToApplication.put(application.getPrimaryKey(), application);
			}
			List lstApps = new ArrayList();
			it = collApplicationMappings.iterator();
			// Ends as the key of the last matching mapping flagged as default, except where the
			// version rule below overrides it.
			ApplicationPK defaultAppicationPK = null;
			while( it.hasNext() ) {
				ApplicationMapping mapping = (ApplicationMapping) it.next();
				if (mapping.getInterfaceToPortAndApplianceMapping().getPortType() == null) {
					continue;
				}
				if (mapping.getInterfaceToPortAndApplianceMapping().getPortType().getPrimaryKey().equals(port.getPortTypePK())) {
					lstApps.add(applicationPKToApplication.get(mapping.getApplicationPK()));
					 // For DominionKX2_101 the "Active KVM Client" default depends on firmware,
					 // computed as major*10+minor: "3.6.0" gives 36 and keeps the mapped default,
					 // while "3.5.2" gives 35 and forces the default key to 200.
					 if(this.appliance instanceof DominionKX2_101){
					Application appl =(Application)applicationPKToApplication.get(mapping.getApplicationPK());
                    if((appl.getName()).equals("Active KVM Client")){
                        String verString = ((RDMAppliance)this.appliance).getFirmwareVersion();
                        String[] verParts = verString.split("\\.");
                        Integer majMinVer = Integer.parseInt(verParts[0])*10 + Integer.parseInt(verParts[1]);
                        if(majMinVer>=36){
                        if(mapping.getIsDefault()) {
                            defaultAppicationPK  = mapping.getApplicationPK() ;
                            }
                        }else{
                            defaultAppicationPK=new ApplicationPK(new Integer(200));
                            }
                        }else {
                              if(mapping.getIsDefault()) {
                                  defaultAppicationPK  = mapping.getApplicationPK() ;
                                  }
                             }
					 }else {
                    if(mapping.getIsDefault()) {
                    defaultAppicationPK  = mapping.getApplicationPK() ;
                }
					}
				}
			}
			
			Collections.sort( lstApps, new Comparator(){
				public int compare(Object arg0, Object arg1) {
					return ((Application)arg0).getName().compareTo(((Application)arg1).getName());
				}
	        });
			
	        if (this.appliance instanceof DominionSX2) {
	        	setProperApplications(lstApps, "Cydavik HTML Serial Console", 21, false);
	        } else if (
	        		(this.appliance instanceof DominionKX3 && !(this.appliance instanceof DominionLX2)) || this.appliance instanceof BladeChassis || this.appliance instanceof KVMSwitch) {
	        	setProperApplications(lstApps, "HTML KVM Client", 33, false);
	        } else if (this.appliance instanceof DominionKX2 || this.appliance instanceof DominionKSX2) {
	        	setProperApplications(lstApps, "Active KVM Client", 4, true);
	        	}
					else if (this.appliance instanceof DominionKX2_101) {
                    setProperApplications(lstApps, "Active KVM Client", 36, false);
                }
	            else {
	            	 Iterator iter = lstApps.iterator();
	            	 while ( iter.hasNext() ){
	                 	Application application = (Application) iter.next();
	                 	cmbApplication.addItem(application);
	                 }
	            }
			
	        if (mustAddAutoDetectItem(applianceType)) {
				cmbApplication.insertItemAt("Auto-Detect", 0);
			}
			
			// The default is selected through its Application object; without one, index 0 is
			// chosen, which is "Auto-Detect" when it was added.
			if (defaultAppicationPK != null) {
				cmbApplication.setSelectedItem(applicationPKToApplication.get(defaultAppicationPK));
			} else if (cmbApplication.getItemCount() > 0) {
				cmbApplication.setSelectedIndex(0);
			}   
        } else {	// For IPDUPort we don't need application assignment
        	// With only "none" present, getApplicationPK returns null and the save clears the
        	// port's application.
        	cmbApplication.insertItemAt(resource.getString("cmb_none"), 0);
        	cmbApplication.setSelectedIndex(0);
        }
        
		// Editing needs one of two named command groups; otherwise every content component is
		// disabled and validation turned off, and Cancel is re-enabled so the user can still
		// leave.
		if ( !(ctx.getUserContext().getCommandGroupNames().contains("Device, Port and Node Management") ||
			   ctx.getUserContext().getCommandGroupNames().contains("Full Administrative Rights")) )
		{
			// if user has no permission to perform the action, disable all components
			GUIUtils.setEnabledAll(pnlContent, false);
			
			// do not allow validation as there is nothing that can be done
			validatorController.setValidationAllowed(false);
			
			// show error message
			header.setError(resource.getString("hdr_edit_port_no_permission"), null);
			btnCancel.setEnabled(true);
        	
        }

		// For KVM switch, blade server and Dsam ports the appliance is a child device: its name
		// goes to the chassis field, and the device name, type and IP fields are overwritten with
		// the parent appliance found through getParentAppliancePk in the cache.
		if (port instanceof KVMSwitchPort){
			lblPortNumber.setText(resource.getString("fld_kvm_switch_port_number"));
			lblChassisName.setText(resource.getString("fld_kvm_switch_name"));
			lblBladeHostname.setText(resource.getString("fld_kvm_switch_port_ip_address"));
			if (this.appliance instanceof KVMSwitch) {
				tfChasisName.setText(this.appliance.getName());
				AppliancePK parApplPK = ((KVMSwitch) this.appliance).getParentAppliancePk();
				Appliance parAppl = ctx.getDevicesPortsCache().getAppliance(parApplPK);
				tfDeviceName.setText(parAppl.getName());
				tfDeviceType.setText( ctx.getDevicesPortsCache().getApplianceType(parAppl) );
				setDeviceIP(parAppl);
				tfBladeHostname.setText( ((KVMSwitch) this.appliance).getAdminModuleHostname());
			}
		}
	    else if (port instanceof BladeServerPort) {
				lblPortNumber.setText(resource.getString("fld_slot_number"));

				if (this.appliance instanceof BladeChassis) {
					tfChasisName.setText(this.appliance.getName());
					AppliancePK parApplPK = ((BladeChassis) this.appliance).getParentAppliancePk();
					Appliance parAppl = ctx.getDevicesPortsCache().getAppliance(parApplPK);
					tfDeviceName.setText(parAppl.getName());
					tfDeviceType.setText( ctx.getDevicesPortsCache().getApplianceType(parAppl) );
					setDeviceIP(parAppl);
					tfBladeHostname.setText( ((BladeChassis) this.appliance).getAdminModuleHostname());
				}
			}
		else if (port instanceof DsamPort) {
		    lblChassisName.setText(resource.getString("fld_dsam_name"));
		    lblPortNumber.setText(resource.getString("fld_slot_number"));
		        if (this.appliance instanceof Dsam) {
                    tfChasisName.setText(this.appliance.getName());
                    AppliancePK parApplPK = ((Dsam) this.appliance).getParentAppliancePk();
                    Appliance parAppl = ctx.getDevicesPortsCache().getAppliance(parApplPK);
                    tfDeviceName.setText(parAppl.getName());
                    tfDeviceType.setText( ctx.getDevicesPortsCache().getApplianceType(parAppl) );
                    setDeviceIP(parAppl);
                }
		    }
		
		// have a snapshot of current properties panel contents
		stateController.saveState();
		
		// set this pane as "last visited pane"
		ctx.getMainPane().setHistoryForLastSelectedPane(this, getTitle(), new Integer(5));
		
		return Boolean.TRUE;
	}
	
	
	/**
	 * Adds every application to cmbApplication, except that the one named appName is added only if
	 * the version reaches requestVersion; for example, firmware "3.2.5" gives 32, so with
	 * requestVersion 33 "HTML KVM Client" is dropped, while "3.3.0" keeps it. For blade chassis
	 * and KVM switch appliances the parent appliance supplies the version.
	 */
	private void setProperApplications(List aApps,String appName, Integer requestVersion, boolean isRDMVersion)
	{
		RDMAppliance appliance_temp;
    	if(appliance instanceof BladeChassis || appliance instanceof KVMSwitch)
    	{
    		AppliancePK parAppPK = ((BladeChassis) appliance).getParentAppliancePk();
    		appliance_temp = (RDMAppliance)(ctx.getDevicesPortsCache().getAppliance(parAppPK));
    	}
    	else
    	{
    		appliance_temp = (RDMAppliance)appliance;
    	}
    			
		if(aApps!=null && appName!=null)
		{
			Integer version=0;
			if(isRDMVersion)
			{
				version=appliance_temp.getSystemServiceMajorVersion();
			}
			else
			{
				String verString = appliance_temp.getFirmwareVersion();
		        // Splits on a literal dot and needs at least two numeric parts: a one-part string
		        // throws ArrayIndexOutOfBoundsException and a non-numeric part throws
		        // NumberFormatException.
		        String[] verParts = verString.split("\\.");
		        version = Integer.parseInt(verParts[0])*10 + Integer.parseInt(verParts[1]);
			}
	    	Iterator iter = aApps.iterator();
	      	while ( iter.hasNext() )
	      	{
	      		Application application = (Application) iter.next();
	      		if((application.getName()).equals(appName))
	        	
	      		{
	      			if(version >= requestVersion)
	      			{
	      				cmbApplication.addItem(application);
	      			}
	      		}
	      		else
	      		{
	      			cmbApplication.addItem(application);
	      		}
	      	}
	     }
		else System.out.println("Error: aApps or appName is not defined");
	}
	
	/**
	 * Both fields are cleared first, so a null or non-NetworkManageable appliance shows blanks; a
	 * literal primary address goes to its matching field with the alternate address in the other,
	 * and a hostname goes to the IPv4 field.
	 */
	protected void setDeviceIP(Appliance appliance)
	{
	    tfDeviceIP.setText("");
		tfDeviceIPv6.setText("");
	    if (appliance instanceof NetworkManageable) {
			String ipAddress = ((NetworkManageable) appliance).getIpAddress(); 
			String altIpAddress = ((NetworkManageable) appliance).getAltIPAddress();
			if (!ValidationUtils.isHostNameClient(ipAddress)){
				if (ValidationUtils.isIPv4Client(ipAddress)) {
					tfDeviceIP.setText(ipAddress);
					tfDeviceIPv6.setText(altIpAddress);
				}
				else {
					tfDeviceIPv6.setText(ipAddress);
					tfDeviceIP.setText(altIpAddress);
				}
			}
			else {
				tfDeviceIP.setText(ipAddress);
				tfDeviceIPv6.setText("");
				if ( ((NetworkManageable)appliance).isIPV6Supported() && ctx.getAccess().getLoginSession().isIpv6Enabled()) {
					// Shows the first valid IPv6 address among the appliance's resolved addresses,
					// so a result of an IPv4 string then an IPv6 string shows the IPv6 one, and
					// none valid leaves the field empty.
					String[] retSet = ctx.getAccess().getApplianceAccess().getApplianceRealIPAddress( (AppliancePK) appliance.getPrimaryKey() );
					String temp = "";
					for (String a : retSet) {
						if (IPv6Utils.isValidIPV6Address(a)) {
							temp = a;
							break;
						}
					}
					tfDeviceIPv6.setText(temp);
					return;
				}
			}
		}
	}
	
	@Override
	protected String getStatusMessage() {
		return resource.getString("stm_load_pane");
	}
	
	// -------------------------------------------------------------------------
	// delegated methods
	
	@Override
	public void hidePaneDelegated() {
		// unregister this pane from events
		ctx.getAccess().removeEventerListener(this);
	}
	
	
	/**
	 * Picks the header hint by priority: locked, then a down port on an appliance that cannot
	 * rename without an attached CIM, then add when there is no working copy, rename while the
	 * name field has focus, and finally edit or add depending on whether the working copy is
	 * enabled.
	 */
	@Override
	public String getInvitationMessage() {
		if (isLocked){
			return resource.getString("hdr_edit_port_locked");
		}
		
		String message = getMessageForPortThatDoesNotSupportEditWithoutCimAttached();
		if (message != null) {
			return message;
		}

		if (updatePort == null) {
			return resource.getString("hdr_add_port");
		}
		
		if (tfPortName.isFocusOwner()) {
			return resource.getString("hdr_edit_port_rename");
		}
		else {
			return resource.getString( (updatePort.getIsEnabled().booleanValue()) ? "hdr_edit_port" : "hdr_add_port");
		}
	}
	
	public int getColumnsCount() {
		return 2;
	}
	
	@Override
	public void grabFocusDelegated() { 
		tfPortName.grabFocus();
	}
	

	/**
	 * Locking disables the whole pane but re-enables the header, the lock icon and Cancel so the
	 * user can still leave; validation reruns so validate's lock message appears or clears.
	 */
	private void setPanelLocked(boolean isLocked){
		this.isLocked = isLocked;
		lblLocked.setVisible(isLocked);
		GUIUtils.setEnabledAll(this, !isLocked);
		if (isLocked){
			GUIUtils.setEnabledAll(header, true);
			lblLocked.setEnabled(true);
			btnCancel.setEnabled(true);
		}
		validatorController.performValidation();
	}
	
	/**
	 * Unlocks only if this pane is locked and the monitor no longer reports this port as locked,
	 * so clearing locks on other ports leaves it unchanged.
	 */
	public void locksCleared(){
		if (isLocked && !ctx.getDevicePortsMonitor().isPortLocked(((PortPK)port.getPrimaryKey()))){
			setPanelLocked(false);
		}
	}
	
	/**
	 * Locks on other objects are ignored; only a key equal to this port's key locks the pane.
	 */
	public void applyLock(CCObjectPK pk){
		if (pk.equals(port.getPrimaryKey())){
			setPanelLocked(true);
		}
	}
	
	public boolean isLocked(){
		return this.isLocked;
	}
	
	/**
	 * Applies only to RDMAppliance appliances that cannot rename ports without a CIM attached;
	 * status comes from the interface bound to the port when one exists, else from the port
	 * itself, and any status other than down yields null.
	 */
	protected String getMessageForPortThatDoesNotSupportEditWithoutCimAttached() {
	    if ( !(appliance instanceof RDMAppliance ) || ((RDMAppliance)appliance).isPortNameChangeableWithNoCimAttached()) {
	        return null;
	    }
	    // reached if appliance does not support "port name change without snmp cim attached", 
	    // so we need to disallow the port name change when the port is down
	    PortPK portPk = (PortPK)port.getPrimaryKey();
	    InterfacePK intfacePk = ctx.getNodesCache().getInterfacePkForPortPk(portPk);
	    MonitorDevicesPorts monitor = ctx.getDevicePortsMonitor();
	    InterfaceStatus status = (intfacePk != null)? monitor.getInterfaceStatus(intfacePk) : monitor.getPortStatus(portPk);
	    if (InterfaceStatus.STATUS_DOWN.equals(status)) {
	        return resource.getString("hdr_cannot_modify_port_that_is_down");
	    }
	    return null;
	}
	
	/**
	 * Compares class names, so only an appliance type whose class name is Dsam's skips the
	 * "Auto-Detect" entry.
	 */
	private boolean mustAddAutoDetectItem(ApplianceType applianceType)
	{
		if(applianceType.getApplianceClassName().equals(Dsam.class.getName())){
		    return false;
		}else{
		    return true;
		}
	}
	
	// -------------------------------------------------------------------------
	// event methods
	public void eventReceived(CCEvent ev) {
		// Before the first execute there is no port to refresh, so events are ignored.
		if (port == null){
			return;
		}
		
		// Only status and availability events, single or batched, for interfaces or ports are
		// handled; the event contents are not read, and the fields are recomputed from the monitor
		// for this port.
		if ((ev instanceof InterfaceStatusChangedEvent) ||
		    (ev instanceof InterfacesStatusesChangedEvent) ||
		    (ev instanceof InterfaceAvailabilityChangedEvent) ||
		    (ev instanceof InterfacesAvailabilitiesChangedEvent) ||
		    (ev instanceof PortStatusChangedEvent) ||
		    (ev instanceof PortsStatusesChangedEvent)){
	        setPortStatusAndAvailability(port);
			validatorController.performValidation();
		}
	}

    /**
     * Reads status from the port's interface when one exists, else from the port, so both fields
     * follow whichever object the monitor tracks.
     */
    private void setPortStatusAndAvailability(Port port) {
        PortPK portPk = (PortPK)port.getPrimaryKey();
        InterfacePK intfacePk = ctx.getNodesCache().getInterfacePkForPortPk(portPk);

        MonitorDevicesPorts monitor = ctx.getDevicePortsMonitor();
        InterfaceStatus status = (intfacePk != null)? monitor.getInterfaceStatus(intfacePk) : monitor.getPortStatus(portPk); 
        InterfaceAvailability availability = null;
        // A paused status always shows INACTIVE; otherwise availability comes from the interface
        // or is derived by the monitor from the port status.
        if ( InterfaceStatus.STATUS_PAUSED.equals(status) ) {
            availability = InterfaceAvailability.INACTIVE;
        } else {
            availability = (intfacePk != null)? monitor.getInterfaceAvailability(intfacePk) : monitor.getPortAvailability(status, portPk);
        }

        tfPortStatus.setText( monitor.toString( status ) );
        tfPortStatus.revalidate();
        tfPortStatus.repaint();

        tfPortAvailability.setText( monitor.toString( availability ) );
        tfPortAvailability.revalidate();
        tfPortAvailability.repaint();        
    }
	
    /**
     * Skips non-Application entries such as "Auto-Detect" or "none"; a key with no matching entry
     * leaves the selection unchanged, and a null key first falls back to index 0.
     */
    public void setApplicationPK(ApplicationPK applicationPK) {
    	if (applicationPK == null && cmbApplication.getItemCount() > 0) {
    		cmbApplication.setSelectedIndex(0);
    	}
    	for (int i = 0; i < cmbApplication.getItemCount(); i++) {
    		if (!(cmbApplication.getItemAt(i) instanceof Application)) {
    			continue;
    		}
    		Application application = (Application) cmbApplication.getItemAt(i);
    		if (application.getPrimaryKey().equals(applicationPK)) {
    			cmbApplication.setSelectedIndex(i);
    			return;
    		}
    	}
    }

    /**
     * String entries such as "Auto-Detect" or "none" yield null.
     */
    public ApplicationPK getApplicationPK() {
    	if (cmbApplication.getSelectedItem() instanceof Application) {
    		Application selected = (Application) cmbApplication.getSelectedItem(); 
    		if (selected != null)
    			return (ApplicationPK) selected.getPrimaryKey();
    	}
    	return null;
    }

	// -------------------------------------------------------------------------
	// methods
    protected boolean isPortAssociable() {
    	// Serial ports and non-Rilo KVM ports can be associated, except
    	// DominionKSX2SerialPowerPort and a DominionKX2_101SerialPort whose RDM port type id is 5;
    	// updateInterface uses the same exclusions for applicationElements.
    	return  (port instanceof SerialPort || (port instanceof KVMPort && !(port instanceof RiloKVMPort))) && 
    		!(port instanceof DominionKSX2SerialPowerPort) && !(port instanceof DominionKX2_101SerialPort && ((DominionKX2_101SerialPort)port).getRdmPortType().getTypeId()==5);
    }
    
    
    /**
     * Port kinds whose association is set in a separate in-band dialog; for them updateInterface
     * hides the association widgets even when isPortAssociable is true.
     */
    protected boolean isAssocDeviceInInBandDialog() {
    	return port instanceof DominionKSXSerialPort || (port instanceof DominionKSX2SerialPort)
    					 || port instanceof DominionSX2SerialPort
    					 || port instanceof DominionKXSerialPort || port instanceof IPReachSerialPort
    					 || (port instanceof KVMPort && !(port instanceof RiloKVMPort));
    }
	
	/**
	 * Called from initComponents after the node name row; implementations add rows at currentRow
	 * and must leave it past their last row.
	 */
	protected abstract void initPortTypeSpecificComponents();

	/**
	 * Called during the save after the name, application and appliance key are set on updatePort
	 * and before it is sent, so subclasses copy their widget values into updatePort here.
	 */
	protected abstract void updatePortTypeSpecificProperties();

	// performs port type validation & gathers input from port type specific GUI
	protected abstract String validateDelegated();

	/**
	 * Device IP is shown only with a known appliance; IPv6 requires the appliance, or for blade
	 * chassis and Dsam its parent, to be an RDMAppliance with IPv6 support and the session to have
	 * IPv6 enabled.
	 */
	private void updateInterface() {
        applianceElements.setVisible( appliance != null );
        ipv6Elements.setVisible(false);
        if (appliance != null) {
            Appliance parAppl = appliance; 
            if (appliance instanceof BladeChassis) {
                AppliancePK parApplPK = ((BladeChassis) appliance).getParentAppliancePk();
                parAppl = ctx.getDevicesPortsCache().getAppliance(parApplPK);
            } else if (appliance instanceof Dsam){
                AppliancePK parApplPK = ((Dsam) appliance).getParentAppliancePk();
                parAppl = ctx.getDevicesPortsCache().getAppliance(parApplPK);
            }
            if (parAppl instanceof RDMAppliance && (((RDMAppliance)parAppl).isIPV6Supported()) && ctx.getAccess().getLoginSession().isIpv6Enabled()) {
        		ipv6Elements.setVisible(true);
        	}        
        }
        applicationElements.setVisible(
        		(port instanceof SerialPort || port instanceof KVMPort) && 
        			!(port instanceof DominionKSX2SerialPowerPort) && !(port instanceof DominionKX2_101SerialPort && ((DominionKX2_101SerialPort)port).getRdmPortType().getTypeId()==5)
		);
        
        // Node name fields appear only for an unconfigured port that is a KVM port or a serial
        // port not named "PowerPort".
        nodeNameFields.setVisible( 
    		(
				(port instanceof SerialPort && !"PowerPort".equals(port.getPortName()) ) ||
				port instanceof KVMPort
			)
			&& !(port.getIsEnabled())
		);

        if (isPortAssociable()) {
            associableElements.setVisible(!isAssocDeviceInInBandDialog());	// Set to false if Associate as Inband dailog will be used 
        } else {
            associableElements.setVisible(false);
        }
	}

	protected JPanel getMainPanel() {
		return mainPanel;
	}
	
	// -------------------------------------------------------------------------
	// inner classes
	
    private class AssociatedNodeHTMLMultilineLabel extends TelmezoMultilineLabel {
    	/**
    	 * Interface whose node the link opens; it stays null on the placeholder label, so clicking
    	 * that label only switches the manager.
    	 */
    	private Interface intface;
    	
		public AssociatedNodeHTMLMultilineLabel(CCContext ctx) {
        	super(ctx);
        }
    	
		/**
		 * Only this constructor marks the label as a hyperlink; every label created in this class
		 * uses it.
		 */
		public AssociatedNodeHTMLMultilineLabel(CCContext ctx, String text) {
        	super(ctx, text);
        	this.isHyperlink = true;
        }

		public Interface getIntface() {
			return intface;
		}

		public void setIntface(Interface intface) {
			this.intface = intface;
		}
    }

    private class AssociatedNodeHyperlinkMouseListener extends MouseAdapter {
    	
		@Override
		public void mouseClicked(MouseEvent e) {
    		// A click resets the cursor, switches the main pane to manager 1 and, when the label
    		// has an interface, selects that interface's node in the nodes tree.
    		if (e.getSource() instanceof AssociatedNodeHTMLMultilineLabel) {
    			Interface associatedInterface = ((AssociatedNodeHTMLMultilineLabel) e.getSource()).getIntface();	
    			ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));				
    			ctx.getMainPane().selectManager(1);						
    			
    			if (associatedInterface != null) {
    				NodePK nodePK = associatedInterface.getNodePK();
					Collection collNodesToSelect = ctx.getMainPane().getNodesPane().getTreeNodesFromCoreObjects(Collections.singletonList(new NodeID(nodePK.getId())));
    				ctx.getMainPane().getNodesPane().showSelectedNode(collNodesToSelect, true);  
    			}    		    	
    		}
    	}

		@Override
		public void mouseEntered(MouseEvent e) {
    		// The hand cursor appears only over labels with an interface.
    		if (e.getSource() instanceof AssociatedNodeHTMLMultilineLabel) {
				Interface associatedInterface = ((AssociatedNodeHTMLMultilineLabel) e.getSource()).getIntface();			
				if (associatedInterface != null) {
					((AssociatedNodeHTMLMultilineLabel) e.getSource()).setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}				
    		}
    	}

		@Override
		public void mouseExited(MouseEvent e) {
    		// Leaving a label restores the default cursor on the option component, undoing any
    		// cursor change made elsewhere.
    		if (ctx.getOptionComponent().getCursor().getType() != Cursor.DEFAULT_CURSOR) {
    			ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    		}	    		
    	}
    }

    /**
     * Treats the localized "none" entry as no association, so newAssociation becomes null; any
     * other selection is cast to Associable.
     */
    private class AssociatedApplianceItemListener implements ItemListener{
		public void itemStateChanged(ItemEvent e) {
            Object selected = null;
            if (!resource.getString("cmb_none").equals(cmbAssociateAppliance.getSelectedItem())) {
            	selected = cmbAssociateAppliance.getSelectedItem();
            }
			newAssociation = (Associable)selected;
		}
    }
    
    /**
     * OK-button action that runs the save as a progress action and also serves as the form's
     * Validator.
     */
    private class UpdatePortHeavyAction extends CCProgressAction implements Validator  {
        private static final long serialVersionUID = 7599287666481695579L;
        
        /**
         * Counts failed appliance updates during one save; it is reset before each save and
         * produces one error dialog per failure at the end.
         */
        int errorCount;
        public UpdatePortHeavyAction(){
            super(EditPortPaneAbs.this.ctx, resource.getString("btn_ok"));
        }

        /**
         * The status text depends on whether the working copy is already enabled, distinguishing
         * updating from adding.
         */
        @Override
        protected String getStatusMessage() {
            return resource.getString( (updatePort.getIsEnabled().booleanValue()) ? "stm_update_port" : "stm_add_port");
        }
        
        /**
         * Returns Boolean.FALSE when a server call fails, a message string when several nodes
         * share the typed name, and null after a cancel or a completed save.
         */
        @Override
        protected Object execute() {    			
            
        	boolean addNode = true;
            
        	// we want to check the Node Name mandatory criteria ONLY if we are trying to Add a Port for a new CIM!
            if (!port.getIsEnabled()) {           	
                String nodeName = tfNodeName.getText();
                // Nodes already using the typed name: a null list aborts, exactly one asks the
                // user, more than one stops with a message, and none keeps addNode true so a new
                // node is created.
                List existingNodesPKs = ctx.getAccess().getNodeAccess().getDuplicatedNodesPKs( nodeName );
                if(existingNodesPKs == null){
                	return Boolean.FALSE;
                }
                if (existingNodesPKs.size()==1) {
                	Node node = ctx.getNodesCache().getNode( (NodePK)existingNodesPKs.get(0) );
        			Object[] options = {
        								resource.getString("btn_add_interface"),
        								resource.getString("btn_add_node"),
        								resource.getString("btn_cancel")
        							};
        			int choice = JOptionPane.showOptionDialog(ctx.getOptionComponent(), 
        				ctx.getResourceBundle().getMessage("msg_configure_port_node_exists", new Object[]{node.getName()}),
        				resource.getString("msg_info"),
        				JOptionPane.YES_NO_CANCEL_OPTION,
        				JOptionPane.QUESTION_MESSAGE,
        				null,
        				options,
        				options[0]
        			);
        			// Choices follow the options array: 0 adds an interface to the existing node,
        			// 1 adds a new node, and 2 or closing the dialog cancels without saving
        			// anything.
        			if (choice == 2 || choice == JOptionPane.CLOSED_OPTION) { //cancel
        				return null;
        			}
        			if (choice == 0) { //add interface
        				addNode = false;
        			} else if (choice == 1) { //add node
        				addNode = true;
        			}               	
                } else if (existingNodesPKs.size() > 1){
                    return "Configure port failed, because more than one nodes exist with the name: " + nodeName + ".";
				}
            }
            
            String portName = tfPortName.getText();
            updatePort.setPortName(portName);
            
            // Non-Application entries clear the application key on the working copy.
            if (cmbApplication.getSelectedItem() instanceof Application) {
            	updatePort.setApplicationPK((ApplicationPK)((Application)cmbApplication.getSelectedItem()).getPrimaryKey());
            }
            else {
            	updatePort.setApplicationPK(null);
            }
            
            errorCount = 0;
            // The null-copy flag is set before sending, and the later copy back into the cached
            // port passes this same flag.
            updatePort.setCopyNullValues(true);
            // Uses this.appliance's key, so a save requires a non-null appliance at this point.
            updatePort.setAppliancePK((AppliancePK)appliance.getPrimaryKey());
            updatePortTypeSpecificProperties();
            
            String sPortNames = updatePort.getPortName();
			
			boolean succ = true;
			// An enabled working copy is updated in place; an unconfigured primary RDM KVM port is
			// added together with its secondary ports; any other unconfigured port is added with
			// the node name and the addNode choice.
			if (updatePort.getIsEnabled()){
				succ = access.getPortAccess().updatePort(updatePort); 
			} else if ("PRIMARY_PORT".equals(GUIUtils.getRDMKVMPortType(port))) {
				// Each appliance port that is an RDMKVMPort listed in the primary's secondary map,
				// looked up by getCydavikPortId, gets the working copy's application and appliance
				// key; an unconfigured secondary is added with the primary through
				// addSelectedPorts, a configured one is updated alone, and each handled name is
				// appended to the status text.
				RDMKVMPort rdmPrimaryPort = (RDMKVMPort) port;
				HashMap<String, String> hSecondaryPortMap = rdmPrimaryPort.getSecondaryPortsInfo();
				ArrayList allPortsForAppliance = new ArrayList(access.getPortAccess().getAllAppliancePorts((AppliancePK)appliance.getPrimaryKey(), false, false));
				for (int i = 0; i < allPortsForAppliance.size(); i++) {
					Port secPort = (Port) allPortsForAppliance.get(i);
					if(secPort instanceof RDMKVMPort && (hSecondaryPortMap.get(secPort.getCydavikPortId()) != null) ) {
						secPort.setApplicationPK(updatePort.getApplicationPK());
						secPort.setAppliancePK(port.getAppliancePK());
						List aPort = new ArrayList(2);
						aPort.add(updatePort);
						aPort.add(secPort);
			            if (!secPort.getIsEnabled()) {           	
			            	AddSelectedPortsCommandResult result;
			            	HashMap<String, String> portIdToNodeNameMapping = null;
			            	// A node name mapping is sent only when the node name differs from the
			            	// port name; its key is the Cydavik port id joined with the port key
			            	// id.
			            	if(!updatePort.getPortName().equals(tfNodeName.getText())) {
			            		portIdToNodeNameMapping = new HashMap<String, String>();
			            		portIdToNodeNameMapping.put(updatePort.getCydavikPortId()+((PortPK)updatePort.getPrimaryKey()).getId(), tfNodeName.getText());
			            	}

			            	result = ctx.getAccess().getPortAccess().addSelectedPorts(aPort, portIdToNodeNameMapping, addNode, null);
	            			
		            		// A null result or any failed port name returns before the cached port
		            		// is updated.
		            		if (result == null || result.getFailedPortsNames().size() > 0 ) {
		            			return Boolean.FALSE;
		            		}
			            }
			            else {
			            	succ = access.getPortAccess().updatePort(secPort);
			                if (!succ) {
			                    return Boolean.FALSE;
			                }
			            }
			            sPortNames += ", " + secPort.getPortName();
					}
				}
			} else {
				succ = access.getPortAccess().addPort(updatePort, tfNodeName.getText(), addNode);
			}

			// A failed save returns before logging, the cache copy or association sync, so the
			// cached port keeps its old values.
			if (!succ) {
				return Boolean.FALSE;
			}
			
			// log operation
			ctx.getLog().logExec( (updatePort.getIsEnabled().booleanValue()) ? "logx_update_port" : "logx_add_port", new Object[]{ updatePort.getPortName() } );
			
			// update the port in the cache
			port.copyValuesFrom(updatePort,updatePort.getCopyNullValues());
	        
			// sync port/on appliance relation
			if (isPortAssociable()){
                
				// References are compared, so keeping the same appliance object does nothing;
				// otherwise the factory gives a copy of the new appliance bound to this port and
				// one of the old appliance with no port, and each non-null copy is saved, the old
				// one first.
				if(oldAssociation != newAssociation){
                    Appliance newAppliance = null;
		            Appliance oldAppliance = null;
		            AssociatedApplianceFactory copier = AssociatedApplianceFactory.getInstance();
		            newAppliance = copier.getAssociatedAppliance( newAssociation, (PortPK)port.getPrimaryKey() );
		            oldAppliance = copier.getAssociatedAppliance( oldAssociation, null);
		            if ( newAppliance != null && oldAppliance != null ) {
                        errorCount += updateAppliance(oldAppliance);                        
                        errorCount += updateAppliance(newAppliance);
                    } else if ( newAppliance != null ) {
                        errorCount += updateAppliance(newAppliance);
                    } else if ( oldAppliance != null ) {
                        errorCount += updateAppliance(oldAppliance);
                    }
				}
			}
			
			// The out-of-band interface takes the chosen application and this port's key, is
			// renamed to the port name when they differ, and is then sent to the server.
			if (!associatedInterfaces.isEmpty() && (associatedInterfaces.get(0) instanceof OutOfBandInterface)) {
    			OutOfBandInterface associatedInterface = (OutOfBandInterface) associatedInterfaces.get(0);
    			associatedInterface.setApplicationPK(getApplicationPK());
    			associatedInterface.setPortPK((PortPK)port.getPrimaryKey());
    			if (!associatedInterface.getInterfaceName().equals(port.getPortName()))
    			    associatedInterface.setInterfaceName(port.getPortName());
    			ctx.getAccess().getNodeAccess().updateInterface(associatedInterface, port, false);
			}
			else if ( !associatedInterfaces.isEmpty() && associatedInterfaces.get(0) instanceof PowerStripPowerControlInterface    ) {
			    // XXX: we don't target this dialog for updating of interfaces associated with IPDU ports
			}
			
			// One server error dialog per failed appliance update, so two failures show two
			// dialogs in a row.
			for (int i = 0; i < errorCount; i++){
		    	GUIUtils.showServerErrorMessage(ctx);
	    	}
			
			// set status message
			ctx.getStatusPane().setStatus( 
				resource.getString("ssm_ports") + " " + sPortNames, 
			    resource.getString( (port.getIsEnabled().booleanValue()) ? "ssm_edit_port" : "ssm_add_port")
			);	    	
			ctx.getStatusPane().showPane();
			
            return null; // no information is returned from this method
        }
        
        
        /**
         * Builds a summary of created ports, created nodes, created interfaces and failed ports,
         * each a label plus a sorted comma list, with blank lines before all sections but the
         * first; empty lists are left out, so an all-empty result gives an empty string.
         */
        private String createStatusMessage(AddSelectedPortsCommandResult result) {
        	StringBuffer msg = new StringBuffer();
        	if (result.getConfiguredPortsNames().size() > 0 ) {
        		msg.append(resource.getString("lbl_created_ports"));
				msg.append(" ");
				msg.append( getSelectedPortsNames(result.getConfiguredPortsNames()) );
        	}
        	if (result.getCreatedNodesNames().size() > 0 ) {
        		msg.append("\n\n" + resource.getString("lbl_created_nodes"));
				msg.append(" ");
				msg.append( getSelectedPortsNames(result.getCreatedNodesNames()) );
            	
        	}
        	if (result.getCreatedInterfacesNames().size() > 0) {
        		msg.append("\n\n" + resource.getString("lbl_created_interfaces"));
				msg.append(" ");
				msg.append( getSelectedPortsNames(result.getCreatedInterfacesNames()) );
        	}
        	if (result.getFailedPortsNames().size()>0) {
        		msg.append("\n\n" + resource.getString("lbl_failed_ports"));
				msg.append(" ");
				msg.append( getSelectedPortsNames(result.getFailedPortsNames()) );
        	}
        	return msg.toString();
        }

        
        /**
         * Sorts the given list in place with HierComparator, so the caller's list order changes
         * too.
         */
        private String getSelectedPortsNames(List portNames){
        	Collections.sort( portNames, HierComparator.getInstance() );
        	return new CollectionToStringFormatter(", ").format(portNames);
        }
        
        /**
         * Asks the server how many nodes already carry each KVM or serial port's name and, if any
         * port has exactly one, lets the user choose to add interfaces, create nodes or cancel;
         * with no such ports or no single matches it returns ACTION_ADD_NODES without asking.
         */
        private int checkForNodesWithSameNames(List<Port> configuredPort) {
        	
        	// add all port PKs and ask for their nodes count
        	Collection portPKs = new HashSet();
        	Iterator configuredPortsIt = configuredPort.iterator();
        	while (configuredPortsIt.hasNext() ) {
        		Port port = (Port)configuredPortsIt.next();
        		if( !(port instanceof KVMPort) && !(port instanceof SerialPort) ) {
        			continue;
        		}
        		portPKs.add(port.getPrimaryKey());
        	}
        	
        	if(portPKs.isEmpty())	return ACTION_ADD_NODES;
        	
	        Map portPkToNodesCount = ctx.getAccess().getNodeAccess().getNodesCountWithSameName(portPKs);
	        
	    	ArrayList portNamesWithOneNode = new ArrayList(); 
	    	Iterator iter = configuredPort.iterator();
	    	while( iter.hasNext() ){
	    		Port port = (Port) iter.next();
	    		
	    		// Ports whose count is missing or other than 1 are not listed; for counts A:1, B:0
	    		// and C:2, only A's name appears in the message.
	    		Long nodesCount = (Long)portPkToNodesCount.get(port.getPrimaryKey()); 
	    		if (nodesCount != null && nodesCount.intValue() == 1) {
    				portNamesWithOneNode.add(port.getPortName());
	    		}			    		
	    	}
	    	
	    	if (portNamesWithOneNode.size() > 0) {
	        	String portsListString = new CollectionToStringFormatter( "," ).format(portNamesWithOneNode, 60);
	        	
				boolean showAddInterfaceButton = true;
				Object[] options = null;
				String message = 
					resource.getString("msg_configure_ports_node_name_exist_for_ports") + "\n" +
					portsListString + "\n";
				
				if (showAddInterfaceButton) {
					options = new Object[] {
							resource.getString("btn_add_interface"),
							resource.getString("btn_add_node"),
							resource.getString("btn_cancel")
					};
					message += resource.getString("msg_configure_ports_add_interface_or_create_nodes");
				}
				else {
					options = new Object[] {
							resource.getString("btn_add_node"),
							resource.getString("btn_cancel")
					};					
					message += resource.getString("msg_configure_ports_create_nodes");
				}
				
				int choice = JOptionPane.showOptionDialog(ctx.getOptionComponent(),
	    				message,
	    				resource.getString("msg_info"),
	    	            JOptionPane.DEFAULT_OPTION,
	    	            JOptionPane.QUESTION_MESSAGE,
	    	            null,
	    	            options,
	    	            options[0]
	    	        );
				
				// Closing the dialog cancels; with three buttons, 0 adds interfaces, 1 adds nodes
				// and any other index cancels.
				if (choice == JOptionPane.CLOSED_OPTION) {
					return ACTION_CANCEL;
				}
				if (showAddInterfaceButton) {					
					if (choice == 0) {
						return ACTION_ADD_INTERFACES;
					}
					else if (choice == 1) {
						return ACTION_ADD_NODES;
		            } else {
		            	return ACTION_CANCEL;
		            }
				}

				// In the two-button layout index 0 is add nodes and anything else cancels.
				if (choice == 0) {
					return ACTION_ADD_NODES;
				}
				else {
					return ACTION_CANCEL;
				}
	    	}
	    	
	    	return ACTION_ADD_NODES;
        } // end checkForNodesWithSameNames
        
        
        /**
         * Returns 0 or 1 so callers can sum failures into errorCount; only a successful edit is
         * logged.
         */
        private int updateAppliance(Appliance appliance){            
            boolean inSucc = access.getApplianceAccess().editApplianceWithoutElements( appliance );
            if (inSucc){
                // log operation
                ctx.getLog().logExec("logx_update_device", new Object[]{ appliance.getName() });
                return 0;
            }else{
                // update failed
                return 1;
            }
        }
        
        /**
         * Checks run in order and the first failing one's message is returned, null meaning valid:
         * lock, the unchanged add-new-port shortcut, the down-port rule, node and port names, then
         * the subclass's validateDelegated.
         */
        public String validate() {
        	if (isLocked){
        		return "Port is locked for critical update operation of the appliance";
        	}        	
        	// when the OK button acts as "add new port" and nothing was changed,
        	// skip validation and allow the add operation to execute
        	if (isOkBtnAsAddNewPort && !stateController.isSaveRequired())
        	    return null;
        	
	        String message = getMessageForPortThatDoesNotSupportEditWithoutCimAttached();
	        if (message != null) {
	            return message;
	        }
	        
			String nodName	= tfNodeName.getText();
			String portName = tfPortName.getText();
			
			// The node name is required even when its fields are hidden; execute seeds it with the
			// port name, so an untouched hidden field passes whenever the port name does.
			if (ValidationUtils.checkEmptyString(nodName)){
				return resource.getString("hdr_node_name_miss");
			}			
			if (ValidationUtils.checkEmptyString(portName)){
				return resource.getString("hdr_edit_port_name_miss");
			}
			// Port names may be up to 64 characters for PX2OutletPort and 32 for every other port,
			// so a 40-character name passes only for PX2OutletPort.
			if (port instanceof PX2OutletPort){
				if (!ValidationUtils.isLengthLesserOrEqualTo(portName, 64)){
					return resource.getString("hdr_edit_port_name_long");
				}
			}else{
				if (!ValidationUtils.isLengthLesserOrEqualTo(portName, 32)){
					return resource.getString("hdr_edit_port_name_long");
				}
			}

			// Node names over 64 characters fail before the subclass checks run.
			if (ValidationUtils.isLengthBiggerThan(nodName,  64))
				return resource.getString("hdr_node_name_long");

			if (ValidationUtils.isLengthBiggerThan(portName, 64))
				return resource.getString("hdr_port_name_long");
			
			return validateDelegated();
		}
        
        public boolean shouldDisplayMessage(){
            return true;
        }
    }

}
