/*
 * Loads the power outlets of one supported appliance and lets the user pick outlets, choose an
 * operation and a sequence interval, then send one power request for all picked outlets.
 * preExecute fixes the target appliance, and execute collects its outlet statuses and ports into a
 * PowerData. postExecute turns that PowerData into rows of the available-outlets table, sorted by
 * port name. Each add or remove in the two-table component runs SetSequenceAndOperationAction,
 * which enables the interval field, re-sorts both tables and rebuilds the operation list. The OK
 * button runs ChangePowerStatusHeavyAction, which is validated against the selected rows before it
 * sends the request and logs it. hidePaneDelegated clears the appliance, so the next load reads
 * the main pane's selection again.
 */
package com.cydavik.cc.ui.panes.devices;

import com.telmezo.plaf.TelmezoLookAndFeel;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.dto.port.OutletStatus;
import com.cydavik.cc.bl.objects.dto.port.PowerStripStatus;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionPX;
import com.cydavik.cc.bl.objects.persistable.appliance.IPMIServer;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip;
import com.cydavik.cc.bl.objects.persistable.appliance.Rilo;
import com.cydavik.cc.bl.objects.persistable.appliance.SNMPPdu;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RILOPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.DRACPowerControlInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.IPMIPowerControlInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.RILOPowerControlInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.RSAPowerControlInterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.eventer.EventerListener;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.panes.poweroperations.PowerStatusDialog;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.combo.SortedComboBoxModel;
import com.cydavik.cc.ui.utils.comparator.CCComparator;
import com.cydavik.cc.ui.utils.comparator.HierComparator;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.component.IntTextField;
import com.cydavik.cc.ui.utils.component.SourceTargetTablesComponentPane;
import com.cydavik.cc.ui.utils.table.sorting.Directive;
import com.cydavik.cc.ui.utils.table.sorting.TableSortComparator;
import com.cydavik.cc.ui.utils.table.sorting.TableSortModel;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * Pane for managing power governed by particular Power Strip appliance; allows performing "power on" "power off" and
 * "power recycle" operations on particular \ set of outlets.
 * 
 */
public class PowerManagerPane extends CCActionPane implements EventerListener {

	static final long serialVersionUID = 0L;

	private static final String EMPTY_STRING = "";
	/**
	 * Returned by execute when the appliance reports no power strip status; postExecute treats any
	 * String result, like null, as a server error.
	 */
	private static final String COMMAND_ERRROR = "COMMAND_ERROR";
	protected static final Insets ARROWS_INSETS = new Insets(0, 5, 0, 5);

	/**
	 * Zero is written into the interval field on every load and every operation change, and is
	 * always the interval sent with a power cycle.
	 */
	private static final int DEFAULT_SEQUENCE_INTERVAL = 0;

	protected JTextField tfSequenceInterval;

	protected SortedComboBoxModel cmbNodeGroupModel;
	protected JComboBox cmbOperation;
	protected JButton btnAddSelected;
	protected JButton btnRemoveSelected;
	protected JButton btnOK;
	protected JButton btnClose;

	private Map groupDataToPowerInterfaces;
	private Map interfacePKToInterfaceName;

	private Collection preselectedInterfacePks = new ArrayList();

	/**
	 * The available model is refilled from the device on each load; the selected model holds the
	 * rows the user moved across, and only it drives the operation list, validation and the
	 * request.
	 */
	private OutletsTableModel tblModelAvailableOutlets;
	private OutletsTableModel tblModelSelectedOutlets;
	private SourceTargetTablesComponentPane sourceTargetTablesComponent;

	/**
	 * Set either through setSelectedDevice or, when still null, by preExecute from the main pane;
	 * hidePaneDelegated resets it to null.
	 */
	private Appliance appliance;
	
	private JTextField tfDeviceName;
	private JTextField tfPowerStripName;
	private JLabel lblPowerStripName;

	public PowerManagerPane(final CCContext ctx) {
		super(ctx);
		
		this.putClientProperty("help_page", "powerControl.html");
		// The pane's state controller is switched off from construction; the OK button is still
		// registered with it as its apply button in initComponents.
		getStateControler().setStateControllerEnabled(false);
	}

	@Override
	public void initComponents() {
        JLabel lblDeviceName = new JLabel(resource.getString("lbl_device_name"));
        this.add(lblDeviceName, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        tfDeviceName = new JTextField();
        tfDeviceName.putClientProperty("help_page", "powerControl.html#deviceName");
        tfDeviceName.setColumns(20);
        tfDeviceName.setEditable(false);
        tfDeviceName.setFocusable(false);
        this.add(tfDeviceName, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 2, 4, 2), 0, 0));
        
        
        lblPowerStripName = new JLabel(resource.getString("lbl_power_strip_name"));
        this.add(lblPowerStripName, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 4), 0, 0));

        tfPowerStripName = new JTextField();
        tfPowerStripName.putClientProperty("help_page", "powerControl.html#powerStripName");
        tfPowerStripName.setColumns(20);
        tfPowerStripName.setMinimumSize(tfPowerStripName.getPreferredSize());
        tfPowerStripName.setEditable(false);
        tfPowerStripName.setFocusable(false);
        this.add(tfPowerStripName, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                new Insets(0, 2, 4, 2), 0, 0));

		// Both tables use the same model type, so rows move between them as OutletDetails objects
		// and render through the shared getValue.
		this.tblModelAvailableOutlets = new OutletsTableModel(ctx);
		this.tblModelSelectedOutlets = new OutletsTableModel(ctx);
		this.sourceTargetTablesComponent = new SourceTargetTablesComponentPane(ctx, tblModelAvailableOutlets,
				tblModelSelectedOutlets, true);
		this.sourceTargetTablesComponent.setBorder(new TitledBorder(new LineBorder(TelmezoLookAndFeel.LIGHTER_BLUE_COLOR, 1, true),
				resource.getString("tlt_outlets_for_power_control")));
		// Runs after every add or remove, so the operation list, the interval field's enabled
		// state and the sort order follow the current selection.
		this.sourceTargetTablesComponent.addAfterAddRemoveButtonAction(new SetSequenceAndOperationAction());
		this.add(this.sourceTargetTablesComponent, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.9,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 2, 8, 2), 0, 0));

		JLabel lblOperation = new JLabel(resource.getString("lbl_operation") + "*");
		this.add(lblOperation, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(4, 4, 2, 2), 0, 0));

		// The combo model orders entries through PowerOperationComparator, by the string form of
		// each entry, not by the order fillInOperations adds them.
		this.cmbOperation = new JComboBox(new SortedComboBoxModel(new PowerOperationComparator(1)));
		cmbOperation.putClientProperty("help_page", "powerControl.html#operation");
		// Every change of operation writes the default interval back into the field, discarding
		// any value typed before.
		cmbOperation.addItemListener(new OperationItemListener());
		this.add(this.cmbOperation, new GridBagConstraints(0, 5, 1, 1, 0.1, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 4, 2, 2), 10, 0));
		this.cmbOperation.setPreferredSize(new Dimension(150, this.cmbOperation.getPreferredSize().height));

		JLabel lblSequenceInterval = new JLabel(resource.getString("lbl_sequence_interval"));
		this.add(lblSequenceInterval, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(4, 4, 2, 2), 0, 0));

		// The interval field stays disabled after a load and is only enabled by
		// SetSequenceAndOperationAction when more than one item is selected.
		this.tfSequenceInterval = new IntTextField(0, 120);
		tfSequenceInterval.putClientProperty("help_page", "powerControl.html#sequenceInterval");
		this.tfSequenceInterval.setColumns(3);
		this.add(this.tfSequenceInterval, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 4, 2, 4), 10, 0));

		// The same action object runs the request and acts as its Validator, so validate decides
		// whether execute is reached.
		this.btnOK = new JButton(new ChangePowerStatusHeavyAction());
		btnOK.putClientProperty("help_page", "powerControl.html#ok");
		btnOK.putClientProperty("OK_APPLY_BUTTON", this.getStateControler());
		setEnterButton(btnOK);

		this.btnClose = new JButton(new HideAction(this, resource.getString("btn_close")));
		btnClose.putClientProperty("help_page", "powerControl.html#close");
		setEscapeButton(btnClose);

		JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] { this.btnOK, this.btnClose }, false);
		this.add(pnlButtons, new GridBagConstraints(0, 6, 2, 1, 0.0, 0.1, GridBagConstraints.SOUTHEAST,
				GridBagConstraints.NONE, new Insets(0, 0, 4, 5), 0, 0));
		// At build time the selected table is empty, so isAllSelectedOutletsOff and
		// hasGracefulShutdownSelectedInterfaces both return false and the list holds the blank
		// entry plus on, off and cycle.
		fillInOperations();

	}

	@Override
	public String getTitle() {
		return resource.getString("main_device_power_manager");
	}

	/**
	 * Two grid columns, matching the layout above, which places components only in columns 0 and
	 * 1.
	 */
	public int getColumnsCount() {
		return 2;
	}

	@Override
	public void actionPerformed(final ActionEvent ae) {
		ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * An appliance given through setSelectedDevice takes precedence; only when none is set does
	 * the pane take the main pane's selected device.
	 */
	@Override
	protected void preExecute() {
		super.preExecute();
		if (appliance == null) {
			appliance = pnlMain.getSelectedDevice();
		}
	}

	/**
	 * Returns a PowerData on success, null when the appliance type is unsupported or an outlet
	 * status is missing, and COMMAND_ERRROR when the strip status call returns nothing;
	 * postExecute maps both failure results to the same error message.
	 */
	@Override
	protected Object execute() {
		
		this.tfDeviceName.setText(appliance.getName());
		this.tfSequenceInterval.setText(String.valueOf(DEFAULT_SEQUENCE_INTERVAL));
		this.tfSequenceInterval.setEditable(false);
		this.tfSequenceInterval.setEnabled(false);
		if (PowerControlOperation.POWER_CYCLE.equals(this.cmbOperation.getSelectedItem())) {
			this.tfSequenceInterval.setText(String.valueOf(DEFAULT_SEQUENCE_INTERVAL));
			this.tfSequenceInterval.setEditable(false);
			this.tfSequenceInterval.setEnabled(false);
		}
		else {
			this.tfSequenceInterval.setText(String.valueOf(DEFAULT_SEQUENCE_INTERVAL));
		}
		
		// Five appliance types are handled; anything else returns null before any audit entry or
		// server call.
		boolean supported = this.appliance instanceof PowerStrip || this.appliance instanceof Rilo 
			|| this.appliance instanceof IPMIServer || this.appliance instanceof DominionPX  
			|| this.appliance instanceof SNMPPdu;
		if (!supported) {
			return null;
		}

		// The audit entry is written for every supported appliance before its status is queried,
		// so it is logged even if the query then fails.
		this.access.getSystemAccess().logAuditTrailMessage(MessageCode.DEVICE_POWER_MANAGER,
			new Object[] { this.appliance.getName() });

		// For these two types no strip-wide status is requested; a status object is assembled from
		// the cached port keys, one outlet status call per outlet port.
		if (this.appliance instanceof IPMIServer || this.appliance instanceof DominionPX) {
			Collection portPks = this.ctx.getDevicesPortsCache().getAppliancePortPKs((AppliancePK) this.appliance.getPrimaryKey());
			
			PowerData data = new PowerData();
			data.device = appliance;
			data.status = new PowerStripStatus();
			// Only the outlet status list of this assembled status is read later, so the unit id
			// and system status string are left blank.
			data.status.setUnitId("");
			data.status.setFullSystemStatusString("");
			List portStatuses = new ArrayList();
			data.status.setColOutletStatus(portStatuses);
			
			Iterator it = portPks.iterator();
			while (it.hasNext()) {
				Port port = ctx.getDevicesPortsCache().getPort((PortPK)it.next());
				// Cached ports of other kinds on the appliance are skipped and get no row.
				if (!(port instanceof OutletPort)) {
					continue;
				}
				OutletPort outlet = (OutletPort)port;
				
				Object status = access.getPortAccess().getOutletPortStatus((OutletPortPK) port.getPrimaryKey());
	
				// A single outlet without a status drops the whole result, so the table stays
				// empty and the error message is shown.
				if (status == null) {
					return null;
				}
	
				portStatuses.add(status);
				
				// Both maps are keyed by the outlet's primary key; the connected-port map gets an
				// entry only when the outlet is connected to another port.
				data.portPkToPort.put(outlet.getPrimaryKey(), outlet);
				if (outlet.getConnectedToPort() != null) {
					Port connectedPort = this.access.getPortAccess().getPort(outlet.getConnectedToPort());
					data.portPkToConnectedPort.put(outlet.getPrimaryKey(), connectedPort);
				}
			}

			// refresh real-time status of DominionPX firmware
			this.access.getApplianceAccess().synchronizeDominionPXFirmware((AppliancePK)appliance.getPrimaryKey());
				
			return data;
		}

		// Every other supported type returns all outlet statuses in one call, and each status
		// carries the key of its outlet.
		PowerStripStatus status = this.access.getApplianceAccess().getPowerStripStatus(
				(AppliancePK) this.appliance.getPrimaryKey());

		if (status == null) {
			return COMMAND_ERRROR;
		} else {
			PowerData data = new PowerData();
			data.device = appliance;
			data.status = status;
			Iterator ite = status.getColOutletStatus().iterator();
			while (ite.hasNext()) {
				OutletStatus outletStatus = (OutletStatus) ite.next();
				// The port is fetched from the server by the key in the status and cast to
				// OutletPort, so every key in the strip status must name an outlet port.
				OutletPort port = (OutletPort) this.access.getPortAccess().getPort(outletStatus.getOutletPk());
				data.portPkToPort.put(outletStatus.getOutletPk(), port);
				if (port.getConnectedToPort() != null) {
					Port connectedPort = this.access.getPortAccess().getPort(port.getConnectedToPort());
					data.portPkToConnectedPort.put(outletStatus.getOutletPk(), connectedPort);
				}
			}
			return data;
		}
	}

	/**
	 * Sorts the given outlet statuses by outlet name.
	 * 
	 * @param coll
	 *            contains OutletStatus instances
	 * @param portPkToPort
	 *            map of (OutletPortPK -> OutletPort) pairs, contains all ports from coll param
	 */
	private List sortStatusesByPortName(Collection coll, Map portPkToPort) {

		// Insertion sort: each status goes before the first entry already placed whose name
		// compares greater under HierComparator, so equal names keep their arrival order. With
		// names arriving A, C, B and A < B < C: [A]; C passes A, index 1, [A, C]; B passes A,
		// stops at C, index 1, [A, B, C]. An empty collection gives an empty list, and every
		// outlet key must be in portPkToPort or the name lookup fails.
		List sortedList = new ArrayList();
		Iterator iter = coll.iterator();

		//assign first element
		if (iter.hasNext()) {
			// The first status is placed without a lookup; its port name is only read when later
			// entries are compared with it.
			Object firstStatus = iter.next();
			sortedList.add(firstStatus);
		}

		while (iter.hasNext()) {
			OutletStatus outletStatus = (OutletStatus) iter.next();
			OutletPort port = (OutletPort) portPkToPort.get(outletStatus.getOutletPk());
			String portName = port.getPortName();
			int tmpIndex = 0;

			OutletStatus tmpStatus = null;
			OutletPort tmpPort = null;
			Iterator sortIter = sortedList.iterator();
			while (sortIter.hasNext()) {
				tmpStatus = (OutletStatus) sortIter.next();
				tmpPort = (OutletPort) portPkToPort.get(tmpStatus.getOutletPk());
				String tmpPortName = tmpPort.getPortName();

				// compares the incoming port name to the port names in the sorted list until a greater one is found
				if (HierComparator.getInstance().compare(portName, tmpPortName) < 0) {
					// found proper place
					break;
				}
				// Counts the entries passed; if none compares greater, the index equals the list
				// size and the status is appended.
				tmpIndex++;
			}
			if (outletStatus != null) {
				// insert element into proper place and shift others. 
				sortedList.add(tmpIndex, outletStatus);
			}
		}

		return sortedList;

	}

	@Override
	protected void postExecute(final Object obj) {
		// Both tables are emptied on every load, so rows picked for an earlier device never stay
		// selected.
		shouldShowPanel = true;
		this.tblModelAvailableOutlets.removeAllItems();
		this.tblModelSelectedOutlets.removeAllItems();

		if (obj instanceof PowerData) {
			PowerData data = (PowerData) obj;
			
			this.tfDeviceName.setText(data.device.getName());
			
			// For a power strip the device field is overwritten with the name of the appliance the
			// strip is connected to, and the strip's own name goes into the separate strip field,
			// which other device types hide.
			if (data.device instanceof PowerStrip) {
				this.tfPowerStripName.setVisible(true);
				this.lblPowerStripName.setVisible(true);
				
				String parentApplianceName = this.ctx.getDevicesPortsCache().getApplianceName( ((PowerStrip) data.device).getConnectedTo());
				this.tfDeviceName.setText(parentApplianceName);
				this.tfPowerStripName.setText(data.device.getName());
			}
			else {
				this.tfPowerStripName.setVisible(false);
				this.lblPowerStripName.setVisible(false);
			}

			Collection outletStatuses = data.status.getColOutletStatus();
			outletStatuses = sortStatusesByPortName(outletStatuses, data.portPkToPort);
			Iterator ite = outletStatuses.iterator();
			while (ite.hasNext()) {
				OutletStatus outletStatus = (OutletStatus) ite.next();
				OutletPort port = (OutletPort) data.portPkToPort.get(outletStatus.getOutletPk());
				OutletPortPK pk = outletStatus.getOutletPk();

				String name = port.getPortName();
				String currentStatus = null;
				String nodeName = null;
				Collection interfacePKs = null;
				Interface intface = null;
				StringBuffer nodeNames = null;

				// Node names come from every power control interface the nodes cache links to this
				// port, joined with commas; with interfaces on nodes n1 and n2 the column reads
				// "n1,n2", and with none it reads "N/A".
				interfacePKs = ctx.getNodesCache().getPowerStripPowerControlInterfacesPkForPortPk((PortPK) port.getPrimaryKey());

				// Only interfaces found in the cache are counted, so the first one found starts
				// the buffer even if earlier keys were missing.
				int i = 0;
				for (Iterator intfaceIt = interfacePKs.iterator(); intfaceIt.hasNext();) {
					intface = this.ctx.getNodesCache().getInterface(
						(InterfacePK) intfaceIt.next());
					if (intface != null) {
						if (i > 0) {
							nodeNames.append(",");
							nodeNames.append(this.ctx.getNodesCache().getNodeName(
								intface.getNodePK()));
						} else {
							nodeNames = new StringBuffer(this.ctx.getNodesCache().getNodeName(
								intface.getNodePK()));
						}
						i++;
					}
				}
	
				Node node = ctx.getAccess().getNodeAccess().getNodeByPortPK(pk);
	
				if (node!=null)  {
					nodeName = node.getName();						
				}
	
				// The state column holds localized text; isAllSelectedOutletsOff compares against
				// the same "tgb_on" resource, so both must use one key.
				if (outletStatus.getOutletOn())
					currentStatus = resource.getString("tgb_on"); 
				else 
					currentStatus = resource.getString("tgb_off");
	
				if (nodeNames == null) {
					nodeNames = new StringBuffer("N/A");
				}
				
				// Every loaded outlet starts in the available table; the selected table stays
				// empty until the user moves rows.
				OutletDetails item = new OutletDetails(pk, name, nodeNames.toString(), currentStatus);
				this.tblModelAvailableOutlets.addItem(item);
			}

			CCTable table = this.sourceTargetTablesComponent.getTblAvailible();
			table.setHeaderToolTip(table.getColumnModel(), new String[] { this.resource.getString("tt_outlet_number"),
					this.resource.getString("tt_node_name"), this.resource.getString("tt_current_outlet_state") });
			table = this.sourceTargetTablesComponent.getTblSelected();
			table.setHeaderToolTip(table.getColumnModel(), new String[] { this.resource.getString("tt_outlet_number"),
					this.resource.getString("tt_node_name"), this.resource.getString("tt_current_outlet_state") });

			shouldShowPanel = true;
		} else if (obj == null || obj instanceof String) {
			GUIUtils.showServerErrorMessage(this.ctx);
		}
		// Selecting the blank entry makes validate demand an operation before the first request.
		this.cmbOperation.setSelectedItem(EMPTY_STRING);
		super.postExecute(obj);
	}

	

	@Override
	public void hidePaneDelegated() {
		setSelectedDevice(null);
	}
	
	/**
	 * Rebuilds the operation list from the selected rows, always starting with the blank entry
	 * selected. If every selected outlet is off, only power on is offered. Otherwise on, off and
	 * cycle are offered, plus graceful off when every selected outlet's interface supports it. An
	 * empty selection falls in the second case.
	 */
	private void fillInOperations() {
		this.cmbOperation.removeAllItems();
		this.cmbOperation.addItem(EMPTY_STRING);
		this.cmbOperation.setSelectedItem(EMPTY_STRING);

		// These are shared static constants, so setting their localized text here changes it for
		// every other use of the same constants.
		PowerControlOperation powerOn = PowerControlOperation.POWER_ON;
		powerOn.setLocalizedStringMessage(resource.getString("cmb_power_on"));
		PowerControlOperation powerOff = PowerControlOperation.POWER_OFF;
		powerOff.setLocalizedStringMessage(resource.getString("cmb_power_off"));
		PowerControlOperation powerCycle = PowerControlOperation.POWER_CYCLE;
		powerCycle.setLocalizedStringMessage(resource.getString("cmb_power_cycle"));
		PowerControlOperation powerGracefulShutdown = PowerControlOperation.POWER_GRACEFUL_OFF;
		powerGracefulShutdown.setLocalizedStringMessage(resource.getString("cmb_power_graceful_off"));
		
		if (isAllSelectedOutletsOff()) {
			this.cmbOperation.addItem(powerOn);
		} else {
			this.cmbOperation.addItem(powerOn);
			this.cmbOperation.addItem(powerOff);
			this.cmbOperation.addItem(powerCycle);			
			if (hasGracefulShutdownSelectedInterfaces()) {
				this.cmbOperation.addItem(powerGracefulShutdown);
			}
		}

	}

	/**
	 * True only when at least one row is selected and none shows the localized "on" text; an empty
	 * selection returns false.
	 */
	private boolean isAllSelectedOutletsOff() {
		if (this.tblModelSelectedOutlets.getRowCount() > 0) {
			for (int i = 0; i < tblModelSelectedOutlets.getRowCount(); i++) {
				OutletDetails details = (OutletDetails) this.tblModelSelectedOutlets.get(i);
				// if at least one outlet is on, it's not all outlets are off => return false;
				if (details.getCurrentStatus().equals(this.resource.getString("tgb_on"))) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Returns false for an empty selection, false at the first row whose interface is missing or
	 * lacks graceful shutdown, and true only when every row passed.
	 */
	private boolean hasGracefulShutdownSelectedInterfaces() {
		boolean hasGracefulShutdown = false;
		if (this.tblModelSelectedOutlets.getRowCount() > 0) {
			for (int i = 0; i < tblModelSelectedOutlets.getRowCount(); i++) {
				OutletDetails details = (OutletDetails) this.tblModelSelectedOutlets.get(i);
				OutletPortPK pk = details.getOutletPortPK();
				// The interface is found from the outlet's key through the nodes cache and cast to
				// PowerControlInterface.
				InterfacePK interfacePK = this.ctx.getNodesCache().getInterfacePkForPortPk(pk);
				PowerControlInterface selectedInterfaces = (PowerControlInterface) this.ctx.getNodesCache().getInterface(interfacePK);
				/* only support graceful shutdown if all selected interfaces support graceful shutdown */
				if (selectedInterfaces == null || !selectedInterfaces.isGracefulShutdownSupported()) {
					return false;
				}
				else {
					hasGracefulShutdown = true;
				}
			}
		}
		return hasGracefulShutdown;
	}

	@Override
	protected String getStatusMessage() {
		return resource.getString("stm_load_pane");
	}

	/**
	 * The power cycle branch also disables the field; the other branch leaves enablement to
	 * SetSequenceAndOperationAction.
	 */
	private class OperationItemListener implements ItemListener {
		@Override
		public void itemStateChanged(ItemEvent e) {
			if (PowerControlOperation.POWER_CYCLE.equals(PowerManagerPane.this.cmbOperation.getSelectedItem())) {
				PowerManagerPane.this.tfSequenceInterval.setText(String.valueOf(DEFAULT_SEQUENCE_INTERVAL));
				PowerManagerPane.this.tfSequenceInterval.setEnabled(false);
				PowerManagerPane.this.tfSequenceInterval.setEditable(false);
			}
			else {
				PowerManagerPane.this.tfSequenceInterval.setText(String.valueOf(DEFAULT_SEQUENCE_INTERVAL));
			}
		}
	}

	/**
	 * Acts on one outlet: the confirmation dialog comes first, and a No answer returns null
	 * without any server call.
	 */
	private class RecycleOtletStatusHeavyAction extends CCProgressAction {
		static final long serialVersionUID = 0L;
		private OutletPortPK portPk;
		private boolean confirm;

		public RecycleOtletStatusHeavyAction(final CCContext ctx, final OutletPortPK portPK) {
			super(ctx, PowerManagerPane.this.resource.getString("btn_recycle"));
			portPk = portPK;
		}

		@Override
		protected String getStatusMessage() {
			return PowerManagerPane.this.resource.getString("stm_setting_outlet_port_status");
		}

		@Override
		protected Object execute() {
			int option = JOptionPane.showConfirmDialog(ctx.getOptionComponent(), PowerManagerPane.this.resource.getString("msg_powerreset_cont"),
					PowerManagerPane.this.resource.getString("msg_powerreset"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			confirm = option == JOptionPane.YES_OPTION;
			if (!confirm) {
				return null;
			}
			boolean success = PowerManagerPane.this.access.getPortAccess().setOutletPortStatus(portPk, 2);

			// On success the recycle is logged and an info dialog is shown, and null is returned;
			// on failure a localized error string is returned instead.
			if (success) {
				ctx.getLog().logExec("logx_port_power_recycle",
						new Object[] { ctx.getDevicesPortsCache().getPortName(portPk) });
				JOptionPane.showMessageDialog(ctx.getOptionComponent(), PowerManagerPane.this.resource.getString("ssm_change_outlet_port_status"),
						PowerManagerPane.this.resource.getString("msg_info"), JOptionPane.INFORMATION_MESSAGE);
				return null;
			} else {
				return PowerManagerPane.this.resource.getString("dem_cannot_change_outlet_port_status");
			}
		}
	}

	/**
	 * Carries what execute gathered to postExecute; both maps are keyed by OutletPortPK and must
	 * hold every outlet in status for the sort and row building to work.
	 */
	private static class PowerData {
		private Appliance device;
		private PowerStripStatus status;
		private Map portPkToPort = new HashMap();
		private Map portPkToConnectedPort = new HashMap();
	}

	/**
	 * validate runs before execute, and a non-null validate result stops the request. execute
	 * sends one request covering every selected outlet and returns an integer code for the
	 * operation, or a localized string when the server rejects it.
	 */
	private class ChangePowerStatusHeavyAction extends CCProgressAction implements Validator {
		private static final long serialVersionUID = 0L;
		/**
		 * Denotes whether the result of validate() should be displayed
		 */
		private boolean shouldDisplayMessage = true;
		private List outletPKs;
		private int newOutletStatus;

		public ChangePowerStatusHeavyAction() {
			super(PowerManagerPane.this.ctx, PowerManagerPane.this.resource.getString("btn_ok"));
		}

		@Override
		protected Object execute() {
			// Rebuilt on every run from the selected table in its current row order.
			this.outletPKs = new ArrayList();
			
			Object o = PowerManagerPane.this.cmbOperation.getSelectedItem();
			Integer result = null;
			// When the blank entry is still selected nothing is sent and the result stays null,
			// but the status pane below is still updated.
			if (!(o instanceof String)) {
				PowerControlOperation operation = (PowerControlOperation) PowerManagerPane.this.cmbOperation.getSelectedItem();

				OutletDetails details = null;
				OutletPortPK outletPK = null;
				for (int i = 0; i < PowerManagerPane.this.tblModelSelectedOutlets.getRowCount(); i++) {
					details = (OutletDetails) PowerManagerPane.this.tblModelSelectedOutlets.get(i);
					outletPK = details.getOutletPortPK();
					outletPKs.add(outletPK);
				}
				
				// Power cycle always sends the default interval; other operations parse the field,
				// which validate has already checked is not empty.
				Integer sequenceInterval = new Integer(DEFAULT_SEQUENCE_INTERVAL);
				if (!PowerControlOperation.POWER_CYCLE.equals(operation)) {
					sequenceInterval = Integer.valueOf(PowerManagerPane.this.tfSequenceInterval.getText());
				}
				
				// Power warning message settings.
				Collection requestSettings = new ArrayList();
				requestSettings.add("POWER_WARNING_MSG_ENABLED");
				HashMap resultSettings = (HashMap) ctx.getAccess().getConfigurationAccess().getConfiguration(requestSettings);
				
				if ("true".equals(resultSettings.get("POWER_WARNING_MSG_ENABLED") + "")) {
				}


				// Codes passed to the status dialog: on 1, off 2, cycle 3, graceful off 4; for
				// example power off opens the dialog with 2.
				if (PowerControlOperation.POWER_ON.equals(operation)) {
					result = new Integer(1);
				} else if (PowerControlOperation.POWER_OFF.equals(operation)) {
					result = new Integer(2);
				} else if (PowerControlOperation.POWER_CYCLE.equals(operation)) {
					result = new Integer(3);
				} else if (PowerControlOperation.POWER_GRACEFUL_OFF.equals(operation)) {
					result = new Integer(4);
				}

				Integer powerOperationId = result;
				String dialogTitle = PowerManagerPane.this.resource.getMessage("ttl_power_status_dialog_node",
						new String[] { EMPTY_STRING });
				// The status dialog is created before the request is sent, with an empty name
				// filled into its title.
				new PowerStatusDialog(ctx, outletPKs, powerOperationId, dialogTitle);
				
				// One call covers all selected outlets, in table order, with the chosen operation
				// and interval.
				boolean success = PowerManagerPane.this.access.getPortAccess().setOutletsPortStatus(outletPKs, operation, sequenceInterval);
				String outletPortNames = getPortsNames();

				// On failure nothing is logged and the localized error text becomes the action's
				// result.
				if (!success) {
					return PowerManagerPane.this.resource.getString("dem_cannot_change_outlet_port_status");
				} 
				
				// Sets the same codes as before and writes the log entry; graceful off is logged
				// under the same key as power off.
				if (PowerControlOperation.POWER_ON.equals(operation)) {
					result = new Integer(1);
					ctx.getLog().logExec("logx_port_power_on", new Object[] { outletPortNames });
				} else if (PowerControlOperation.POWER_OFF.equals(operation)) {
					result = new Integer(2);
					ctx.getLog().logExec("logx_port_power_off", new Object[] { outletPortNames });
				} else if (PowerControlOperation.POWER_CYCLE.equals(operation)) {
					result = new Integer(3);
					ctx.getLog().logExec("logx_port_power_recycle", new Object[] { outletPortNames });
				} else if (PowerControlOperation.POWER_GRACEFUL_OFF.equals(operation)) {
					result = new Integer(4);
					ctx.getLog().logExec("logx_port_power_off", new Object[] { outletPortNames });
				}
			}
			
			
			ctx.getStatusPane().setStatus(PowerManagerPane.this.resource.getString("ssm_ports") + getPortsNames(),
					PowerManagerPane.this.resource.getMessage("ssm_power_operation_reques_sent", new String[] { cmbOperation.getSelectedItem().toString() }));

			ctx.getStatusPane().showPane();

			return result;
		}

		@Override
		protected String getStatusMessage() {
			return PowerManagerPane.this.resource.getMessage("ssm_power_operation_reques_sent", new String[] { cmbOperation.getSelectedItem().toString() });
		}

		@Override
		public boolean shouldDisplayMessage() {
			return shouldDisplayMessage;
		}

		/**
		 * Checks in order: no selected rows, blank operation, missing interval for any operation
		 * but power cycle, then graceful-off support. null means the request may proceed.
		 */
		@Override
		public String validate() {
			shouldDisplayMessage = false;
			if (tblModelSelectedOutlets.getRowCount() == 0) {
				return PowerManagerPane.this.resource.getString("hdr_group_power_control_interfaces_not_selected");
			}
			shouldDisplayMessage = true;
			if (cmbOperation.getSelectedItem().equals(EMPTY_STRING)) {
				return PowerManagerPane.this.resource.getString("hdr_group_power_control_operation_not_selected");
			}
			
			Object o = PowerManagerPane.this.cmbOperation.getSelectedItem();
			// Power cycle needs no interval because execute always sends the default for it.
			if (!PowerControlOperation.POWER_CYCLE.equals(o)) { 
				if (ValidationUtils.checkEmptyString(tfSequenceInterval.getText())) {
					return PowerManagerPane.this.resource.getString("hdr_group_power_control_sequence_interval_missing");
				}
			}
			else if (o instanceof String){
				return EMPTY_STRING;
			}				
							
			// Graceful off is rejected naming the first selected outlet whose interface is neither
			// IPMI, DRAC nor RSA, or is RILO without graceful shutdown support. The interface is
			// looked up from each row's outlet key.
			if (PowerControlOperation.POWER_GRACEFUL_OFF.equals(PowerManagerPane.this.cmbOperation.getSelectedItem())) {
				// Holds the first selected row that fails the graceful check; its outlet name goes
				// into the rejection message.
				OutletDetails fistNonIpmiDetails = null;   
				for (int i = 0; i < PowerManagerPane.this.tblModelSelectedOutlets.getRowCount(); i++) {
					OutletDetails details = (OutletDetails) PowerManagerPane.this.tblModelSelectedOutlets.get(i);
					InterfacePK interfacePK = ctx.getNodesCache().getInterfacePkForPortPk(details.getOutletPortPK());
					if (!(interfacePK instanceof IPMIPowerControlInterfacePK)
						&& !(interfacePK instanceof DRACPowerControlInterfacePK)
						&& !(interfacePK instanceof RSAPowerControlInterfacePK)) {
							if (!(interfacePK instanceof RILOPowerControlInterfacePK)) {
								fistNonIpmiDetails = details;
								break;
							} else {

								// For a RILO key the interface is read from the cache to ask
								// whether it supports graceful shutdown.
								RILOPowerControlInterface rilo = (RILOPowerControlInterface)ctx.getNodesCache().getInterface(interfacePK);
								if (!rilo.isGracefulShutdownSupported()) {
									fistNonIpmiDetails = details;
									break;
								}
							}
					}
				}
				if (fistNonIpmiDetails != null) {
					return PowerManagerPane.this.resource.getMessage("hdr_graceful_shutdown_is_not_supported", new Object[]{fistNonIpmiDetails.getOutletName()});
				}
			}
			return null;
		}
	}

	@Override
	public String getInvitationMessage() {
		return this.resource.getString("hdr_group_power_control_invitation");
	}

	/**
	 * Joins the selected outlet names with ", " in table order, for example "1, 3"; an empty
	 * selection gives an empty string.
	 */
	private String getPortsNames() {
		StringBuffer sbResult = new StringBuffer();
		for (int i = 0; i < tblModelSelectedOutlets.getRowCount(); i++) {
			OutletDetails details = (OutletDetails) tblModelSelectedOutlets.get(i);
			if (i != 0) {
				sbResult.append(", ");
			}
			sbResult.append(details.getOutletName());
		}

		return sbResult.toString();
	}

	/**
	 * Collection of interfaces that are needed to be selected by default
	 */
	public void setPreselectedInterfaces(final Collection interfacePks) {
		if (interfacePks == null) {
			return;
		}
		this.preselectedInterfacePks = interfacePks;
	}

	/**
	 * Sort key for the operation combo: strings as they are, operations by toString, which returns
	 * the localized text set in fillInOperations; anything else gives null.
	 */
	private class PowerOperationComparator extends CCComparator {
		protected PowerOperationComparator(final int mode) {
			super(HierComparator.getInstance());
		}

		@Override
		protected String getValueForObject(final Object obj) {
			if (obj instanceof String) {
				return (String) obj;
			} else if (obj instanceof PowerControlOperation) {
				return ((PowerControlOperation) obj).toString();
			} else {
				return null;
			}
		}
	}

	/**
	 * Three read-only String columns over a list of OutletDetails rows; cell values come from the
	 * enclosing pane's getValue, and sorting always uses OutletSortComparator.
	 */
	private class OutletsTableModel extends TableSortModel {
		private static final long serialVersionUID = 1L;

		private CCContext ctx;

		private CCResourceBundle resource;

		public OutletsTableModel(final CCContext ctx) {
			super(new OutletSortComparator());
			this.ctx = ctx;
			resource = ctx.getResourceBundle();
		}

		@Override
		public int getRowCount() {
			// A model with no item list reports zero rows.
			return this.lstItems != null ? this.lstItems.size() : 0;
		}

		@Override
		public int getColumnCount() {
			return 3;
		}

		@Override
		public String getColumnName(final int col) {
			switch (col) {
			case 0:
				return resource.getString("th_outlet");
			case 1:
				return resource.getString("th_node");
			case 2:
				return resource.getString("th_current_state");
			}
			// A column index outside 0 to 2 gets no header name.
			return null;
		}

		@Override
		public Class getColumnClass(final int columnIndex) {
			return String.class;
		}

		@Override
		public boolean isCellEditable(final int rowIndex, final int columnIndex) {
			return false;
		}

		@Override
		public Object getValueAt(final int rowIndex, final int columnIndex) {
			OutletDetails details = (OutletDetails) lstItems.get(rowIndex);
			return PowerManagerPane.this.getValue(details, columnIndex);
		}
	}

	/**
	 * One table row: the outlet's key, its port name, the comma-joined node names and the
	 * localized on or off text captured at load time.
	 */
	private class OutletDetails {
		private OutletPortPK outletPortPK;
		private String outletName;
		private String nodeName;
		private String currentStatus;

		public OutletDetails(OutletPortPK outletPortPK, String outletName, String nodeName, String currentStatus) {
			super();
			this.outletPortPK = outletPortPK;
			this.outletName = outletName;
			this.nodeName = nodeName;
			this.currentStatus = currentStatus;
		}

		public String getOutletName() {
			return outletName;
		}

		public void setOutletName(String outletName) {
			this.outletName = outletName;
		}

		public String getNodeName() {
			return nodeName;
		}

		public void setNodeName(String nodeName) {
			this.nodeName = nodeName;
		}

		public String getCurrentStatus() {
			return currentStatus;
		}

		public void setCurrentStatus(String currentStatus) {
			this.currentStatus = currentStatus;
		}

		public OutletPortPK getOutletPortPK() {
			return outletPortPK;
		}

		public void setOutletPortPK(OutletPortPK outletPortPK) {
			this.outletPortPK = outletPortPK;
		}
	}

	/**
	 * More than one selected item enables the interval field, and one or none disables it. Both
	 * tables are then sorted ascending on the outlet column, and the operation list is rebuilt for
	 * the new selection.
	 */
	private class SetSequenceAndOperationAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e) {
			if (sourceTargetTablesComponent.getSelectedItems().size() > 1) {
				tfSequenceInterval.setEnabled(true);
				tfSequenceInterval.setEditable(true);
			}
			else {
				tfSequenceInterval.setEnabled(false);
				tfSequenceInterval.setEditable(false);
			}
			
			// Set sort directive
			tblModelSelectedOutlets.sort(new Directive(0, 1));
			tblModelAvailableOutlets.sort(new Directive(0, 1));
			fillInOperations();			
		}
	}

	/**
	 * Always orders rows by outlet name with HierComparator, whatever column the sort directive
	 * names.
	 */
	private class OutletSortComparator extends TableSortComparator {

		@Override
		public int compare(Object o1, Object o2) {
			OutletDetails details1 = (OutletDetails) o1;
			OutletDetails details2 = (OutletDetails) o2;

			String strValue1 = details1.outletName;
			String strValue2 = details2.outletName;

			return HierComparator.getInstance().compare(strValue1, strValue2);
		}
	}

	/**
	 * A missing name or node name shows as "N/A"; a null row or a column past 2 gives null.
	 */
	private Object getValue(OutletDetails details, int columnIndex) {
		if (details == null)
			return null;
		switch (columnIndex) {
		case 0:
			if (details.getOutletName() == null) {
				return "N/A";
			} else {
				return details.getOutletName();
			}
		case 1:
			if (details.getNodeName() == null) {
				return "N/A";
			} else {
				return details.getNodeName();
			}
		case 2:
			return details.getCurrentStatus();
		}

		return null;
	}
	
	/**
	 * A device set here stays in use until hidePaneDelegated clears it, because preExecute only
	 * reads the main pane when this is null.
	 */
	public void setSelectedDevice(Appliance device) {
		appliance = device;
	}
	
	
	/**
	 * Received events change nothing in this pane.
	 */
	@Override
	public void eventReceived(CCEvent event) {
	}
}
