/*
 * Edits a power strip appliance: its name, description, the managing device and port it connects
 * to, and tabs for associations, location and contacts, notes and outlets. preExecute takes the
 * appliance from the cp_device client property, and execute then loads the candidate ports,
 * category data and the device's active and inactive ports into a PaneData and the pane fields.
 * postExecute fills the widgets from that data and saves the baseline state used to detect unsaved
 * changes. The OK action saves a PowerStrip built from the fields, then deletes outlets unmarked
 * in the table and adds outlets newly marked.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.bl.command.objects.impl.port.result.AddSelectedPortsCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.Associable;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKSX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSXRDM;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryPK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.OperationCanceledException;
import com.cydavik.cc.ui.connection.PortAccess;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.devices.ComboDeviceKeySelectionListener;
import com.cydavik.cc.ui.panes.devices.OutletTableModel;
import com.cydavik.cc.ui.panes.devices.OutletsTable;
import com.cydavik.cc.ui.panes.ports.ComboPortKeySelectionListener;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.HidingGroup;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.comparator.DeviceNameComparator;
import com.cydavik.cc.ui.utils.comparator.HierComparator;
import com.cydavik.cc.ui.utils.comparator.PortNameComparator;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextArea;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;
import com.cydavik.cc.ui.utils.renderers.ApplianceListCellRenderer;
import com.cydavik.cc.ui.utils.renderers.PortListCellRenderer;
import com.cydavik.cc.ui.utils.validation.DisableCustomValidator;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

public class EditPowerStripPane extends CCActionPane {
	
	private static final long serialVersionUID = -3028789026511034811L;
	
	/**
	 * Action commands that actionPerformed uses to tell which combo fired, since both combos
	 * report to this pane.
	 */
	private static final String CMD_DEVICE_COMBO_CHANGE = "CMD_DEVICE_COMBO_CHANGE";
	private static final String CMD_PORT_COMBO_CHANGE = "CMD_PORT_COMBO_CHANGE";

	// GUI elements
	private JButton btnEditDevice;
	private JButton btnCancel;

	private JLabel lblDeviceName;
	private LimitedLengthTextField tfDeviceName;
	private JLabel lblDeviceDescription;
	private LimitedLengthTextArea taDescription;
	
	private OutletsTable tblOutlets;
	private OutletsTablePane outletsPane;
	/**
	 * Set in preExecute from the cp_device client property; execute and the OK action cast it to
	 * Associable, so it must implement that type.
	 */
	private Appliance appliance;
	
	// for association
	private JLabel lblOtherDevice;	
	private JComboBox cmbOtherDevice;
	private JLabel lblOtherPort;
	private JComboBox cmbOtherPort;
	private JComboBox.KeySelectionManager keySelManager;
	/**
	 * oldAssociation is the port the strip was connected to when loaded, or null; newAssociation
	 * follows the port combo. The OK action compares them by reference, which works because both
	 * come from the same allPorts list.
	 */
	private Port oldAssociation,newAssociation;
	/**
	 * Ports the strip may connect to, from the last execute; null when the appliance is not
	 * external.
	 */
	private List allPorts;

	// Offline Port Support
	private Collection inactiveDevicePorts;
	/**
	 * This device's cached Port objects at load time; only unconfigured outlets found here are
	 * deleted on save.
	 */
	private Collection activeDevicePorts;

	/**
	 * Holds the managing device and port labels and combos so that they can be shown or hidden
	 * together.
	 */
	private HidingGroup associationControls;
	/**
	 * Set by execute to true only for an external appliance with at least one eligible port; it
	 * controls whether the association controls are visible and whether the OK action saves the
	 * association.
	 */
	boolean haveAssociablePorts;
	/**
	 * Only execute changes this, setting it to false, so once a user without the needed command
	 * groups loads the pane, it stays read-only.
	 */
	private boolean isAccessAllowed = true;


	// New Tabs
	private JTabbedPane jtpDeviceTabs;
	private DevicePaneAssociationsTab associationsTab;
	private DevicePaneLocationContactsTab locationContactsTab;
	private DevicePaneNotesTab notesTab;	
		
	/**
	 * Kept after it is removed from the associations table's view in initComponents; the model
	 * column remains.
	 */
	private TableColumn columnApplyToNodes;
	
	public EditPowerStripPane(CCContext ctx) {
		super(ctx);
		
		this.putClientProperty("help_page", "editPowerStrip.html");
	}

	@Override
	public void initComponents() {
		associationControls = new HidingGroup();
		
		// setting layout
		int line = 1;
		
		// building device panel
		lblDeviceName = new JLabel(resource.getString("fld_device_name") + "*");
		add(lblDeviceName, new GridBagConstraints(0, line++, 2, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));
		
		// The 32 matches the length limit checked in validate.
		tfDeviceName = new LimitedLengthTextField(32); 
		tfDeviceName.putClientProperty("help_page", "editPowerStrip.html#deviceName");

		tfDeviceName.setColumns(31);
		add(tfDeviceName, new GridBagConstraints(0, line++, 2, 1, 1.0, 0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE,
				new Insets(2, 2, 5, 2), 0, 0));
		
		// association group
		lblOtherDevice = new JLabel(resource
				.getString("fld_managing_device_name"));
		add(lblOtherDevice, new GridBagConstraints(0, line, 1, 1, 0, 0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE,
				new Insets(2, 2, 2, 2), 0, 0));
		associationControls.addComponent(lblOtherDevice,false);
		
		lblOtherPort = new JLabel(resource.getString("fld_managing_port_name")
				+ ":");
		add(lblOtherPort,
				new GridBagConstraints(1, line++, 1, 1, 0, 0,
						GridBagConstraints.LINE_START, GridBagConstraints.NONE,
						new Insets(2, 2, 2, 2), 0, 0));
		associationControls.addComponent(lblOtherPort,false);
		
		cmbOtherDevice = new JComboBox();
		
		keySelManager = new ComboDeviceKeySelectionListener();
		cmbOtherDevice.setKeySelectionManager(keySelManager);
		cmbOtherDevice.setActionCommand(CMD_DEVICE_COMBO_CHANGE);
		// Combo changes reach actionPerformed with CMD_DEVICE_COMBO_CHANGE.
		cmbOtherDevice.addActionListener(this);
		cmbOtherDevice.putClientProperty("help_page","editOutletPort.html#otherDevice");
		cmbOtherDevice.setRenderer(new ApplianceListCellRenderer());
		
		add(cmbOtherDevice, new GridBagConstraints(0, line, 1, 1, 0.05, 0,GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets(2, 2, 5, 20), 30, 0));
		associationControls.addComponent(cmbOtherDevice,false);
		
		cmbOtherPort = new JComboBox();

		keySelManager = new ComboPortKeySelectionListener();
		cmbOtherPort.setKeySelectionManager(keySelManager);
		cmbOtherPort.setActionCommand(CMD_PORT_COMBO_CHANGE);
		// Combo changes reach actionPerformed with CMD_PORT_COMBO_CHANGE.
		cmbOtherPort.addActionListener(this);
		cmbOtherPort.putClientProperty("help_page","editOutletPort.html#otherPort");
		cmbOtherPort.setRenderer(new PortListCellRenderer());
			
		add(cmbOtherPort, new GridBagConstraints(1, line++, 1, 1, 0.95, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(2, 2, 5, 2), 30, 0));
		associationControls.addComponent(cmbOtherPort,false);
		
		// description group
		lblDeviceDescription = new JLabel(resource.getString("fld_description"));
		add(lblDeviceDescription, new GridBagConstraints(0, line++, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));
		
		taDescription = new LimitedLengthTextArea(160);
		taDescription.putClientProperty("help_page", "editPowerStrip.html#deviceDescription");

		taDescription.setLineWrap(true);
		taDescription.setRows(3);
		JScrollPane jspDescription = new JScrollPane(taDescription);
		jspDescription.setPreferredSize(new Dimension(100, 50));
		// The border moves from the text area to the scroll pane so it frames the scrolled area
		// instead of the text inside it.
		jspDescription.setBorder(taDescription.getBorder());
		taDescription.setBorder(null);
		

		add(jspDescription, new GridBagConstraints(0, line++, 2, 1, 1.0, 0,
				GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));		
		
		associationsTab = new DevicePaneAssociationsTab (ctx, false);
		locationContactsTab = new DevicePaneLocationContactsTab (ctx, false);
		notesTab = new DevicePaneNotesTab (ctx, false, this.getValidatorController());		
		tblOutlets = new OutletsTable(ctx);
		// Each outlets table change reruns validation, so OK and cancel states follow the outlet
		// edits.
		tblOutlets.getModel().addTableModelListener(new OutletsTableListener());
		tblOutlets.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.TRUE);
		tblOutlets.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);	
		tblOutlets.putClientProperty("help_page","editPowerStrip.html#outlets");
		outletsPane = new OutletsTablePane(ctx, tblOutlets);
		
		final DevicePaneTabListener devicePaneTabListener = new DevicePaneTabListener ();

		// Looked up by its localized header text; removing it from the column model hides it
		// without changing the table model.
		columnApplyToNodes = associationsTab.getTableAssiciations().getColumn(resource.getString("th_apply_to_node"));
		associationsTab.getTableAssiciations().removeColumn(columnApplyToNodes);		
		
		// creating and setting device tabs
		jtpDeviceTabs = new JTabbedPane();
		jtpDeviceTabs.addTab(resource.getString("tab_associations"), associationsTab);
		jtpDeviceTabs.addTab(resource.getString("tab_location_contacts"), locationContactsTab);
		jtpDeviceTabs.addTab(resource.getString("tab_notes"), notesTab);
		jtpDeviceTabs.addTab(resource.getString("tab_outlets"), outletsPane);
		// Added only as a mouse listener here, so tab reloads on this tabbed pane come from
		// mouseReleased.
		jtpDeviceTabs.addMouseListener(devicePaneTabListener);		
		
		add(jtpDeviceTabs, new GridBagConstraints(0, line++, 2, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(2, 2, 2, 2), 0, 0));

		final EditDeviceHeavyAction editHeavyAction = new EditDeviceHeavyAction();
		btnEditDevice = new JButton(editHeavyAction);
		btnEditDevice.putClientProperty("help_page", "editPowerStrip.html#okButton");
		setEnterButton(btnEditDevice);
				
		// OK/apply reports unsaved changes only when the form passes validate and the pane's own
		// state controller sees changes; an invalid name therefore hides pending edits from it.
		StateController objStateController = new StateController(this, ctx) {
			@Override
			public boolean isSaveRequired() {
				return (editHeavyAction.validate() == null) ? EditPowerStripPane.this.stateController.isSaveRequired() : false;
			}
		};
		btnEditDevice.putClientProperty("OK_APPLY_BUTTON", objStateController);
		
		// building buttons panel
		btnCancel = new JButton(new CancelPaneAction(ctx));
		btnCancel.putClientProperty("help_page", "editPowerStrip.html#cancelButton");
		setEscapeButton(btnCancel);

		JPanel pnlButtons = GUIUtils.constructButtonsPane(
				new Object[] { btnEditDevice, btnCancel }, false);
		add(pnlButtons, new GridBagConstraints(0, line++, 2, 1, 1.0, 0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(0, 2, 2, 2), 0, 0));
		
		btnEditDevice.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
	}

	@Override
	public String getTitle() {
		return resource.getString("main_device_profile");
	}

	public int getColumnsCount() {
		return 2;
	}

	@Override
	protected void preExecute() {
		super.preExecute();
		// The client property must hold the appliance before the pane runs, because execute reads
		// it right away.
		appliance = (Appliance) getClientProperty("cp_device");
	}

	@Override
	protected Object execute() {
		PaneData pdata = new PaneData();

		pdata.appType = access.getApplianceAccess().getApplianceType(
				appliance.getApplianceTypeKey());

		// View and control port keys are merged into a HashSet, so a key in both lists is checked
		// once.
		Collection ports = new HashSet();
		PortAccess.DividedPorts gettedPorts =
		access.getPortAccess().getAllPortPks();
		ports.addAll(gettedPorts.collView);
		ports.addAll(gettedPorts.collControl);

		// getting list of ports
		List lstPorts = new ArrayList();
		List lstDevices = new ArrayList();
		
		// Only an external appliance gets candidate ports; otherwise lstPorts and lstDevices stay
		// null in PaneData.
		if (((Associable) appliance).isExternal()) {
			PortPK connectedTo = ((Associable) appliance).getConnectedTo();

			Appliance portAppliance = null;
			Port curPort = null;
			for (Iterator it = ports.iterator(); it.hasNext();) {
				PortPK portPk = (PortPK) it.next();
				if (((Associable) appliance).canConnectTo(portPk)) {
					curPort = ctx.getDevicesPortsCache().getPort(portPk);
					portAppliance = ctx.getDevicesPortsCache().getAppliance(curPort.getAppliancePK());
					// Skips disabled ports, ports on a DominionKSX2, and ports on a DominionSXRDM
					// whose firmware compares at or above "3.1" under HierComparator. For example,
					// an SXRDM at "3.0" is kept and one at "3.2" is skipped.
					if (!curPort.getIsEnabled() || (portAppliance != null 
							&& (portAppliance instanceof DominionKSX2
							|| (portAppliance instanceof DominionSXRDM 
								&& HierComparator.getInstance().compare(portAppliance.getFirmwareVersion(), "3.1") >= 0)))) {
						continue;
					}
					Integer childId = ctx.getDevicesPortsCache().getChildApplianceId((PortPK)curPort.getPrimaryKey());
					// A port that already has a child appliance is skipped unless it is this
					// strip's current connection, so the current link stays selectable.
					if (childId != null && !curPort.getPrimaryKey().equals(connectedTo)) {
						continue;
					}
					lstPorts.add(curPort);
					// Each device is listed once, tested with contains, even when several of its
					// ports qualify.
					if (!lstDevices.contains(portAppliance)) {
						lstDevices.add(portAppliance);
					}
				}
			}
			haveAssociablePorts = lstPorts.size() > 0;
			Collections.sort(lstPorts, new PortNameComparator(1));
			Collections.sort(lstDevices, new DeviceNameComparator(1));
			pdata.lstPorts = lstPorts;
			pdata.lstDevices = lstDevices;
		}
		else {
			haveAssociablePorts = false;
		}

		// Maps each category returned by findAllCategories to its elements, with one lookup per
		// category.
		pdata.mapCategoryToElements = new HashMap<Category, Collection>();
		Collection<Category> categories = access.getCategoryAccess().findAllCategories(Boolean.TRUE, null);
		for (Iterator<Category> ite = categories.iterator(); ite.hasNext();) {
			final Category categ = ite.next();

			final Collection elements = access
					.getCategoryAccess().findElementsForCategory(
							(CategoryPK) categ.getPrimaryKey());
			pdata.mapCategoryToElements.put(categ, elements);
		}

		pdata.appElements = access.getApplianceAccess()
				.getAllApplianceElements(
						(AppliancePK) appliance.getPrimaryKey());

		pdata.appDefaultElements = access.getApplianceAccess()
				.getDefaultApplianceElements(
						(AppliancePK) appliance.getPrimaryKey());

		// editing is allowed only with device management or full administrative rights
		if (!ctx.getUserContext().getCommandGroupNames().contains(
				"Device, Port and Node Management")
				&& !ctx.getUserContext().getCommandGroupNames().contains(
						"Full Administrative Rights")) {
			// Once cleared here, postExecute disables the whole pane and shows a permission error.
			isAccessAllowed = false;
		}

		// active and inactive ports of this device
		Collection inactivePorts =
		access.getPortAccess().getAllInactivePorts(
				(AppliancePK) appliance.getPrimaryKey());
		
		Collection activeDevicePortsPks =
			ctx.getDevicesPortsCache().getPorts(
					(AppliancePK) appliance.getPrimaryKey());			
		Collection activePorts = new ArrayList(); 
		// convert to Collection of Port
		for (Iterator activePortsIt = activeDevicePortsPks.iterator(); activePortsIt.hasNext();) {
			Port port = ctx.getDevicesPortsCache().getPort((PortPK)activePortsIt.next());
			if (port != null)
				activePorts.add(port);
		}
				
		inactiveDevicePorts = inactivePorts;
		activeDevicePorts = activePorts;

		// setting self appliance to appropriate tab for editing and execute them
		associationsTab.setAppliance(appliance);
		locationContactsTab.setAppliance(appliance);
		notesTab.setAppliance(appliance);
		associationsTab.execute();
		locationContactsTab.execute();
		notesTab.execute();
		
		return pdata;
	}

	@Override
	protected void postExecute(Object obj) {
		if (obj instanceof PaneData) {
			PaneData pdata = (PaneData) obj;
			Port curPort = null;
			Appliance curAppliance = null;

			// setting appliance name and description
			tfDeviceName.setText(appliance.getName());
			header.setTitle(getTitle() + " " + pdata.appType.getName());

			taDescription.setText(appliance.getDescription());

			// save list and fill cmbOtherDevice
			allPorts = pdata.lstPorts;
			if (pdata.lstDevices != null) {
				cmbOtherDevice.removeAllItems();
				// The localized "none" entry comes first, so the user can choose no managing
				// device.
				cmbOtherDevice.addItem(resource.getString("cmb_none"));
				int n = pdata.lstDevices.size();
				for (int i = 0; i < n; i++) {
					curAppliance = (Appliance) pdata.lstDevices.get(i);					
					cmbOtherDevice.addItem(curAppliance);
				}
			}

			// add existing connection to old association
			if (pdata.lstPorts != null) {
				oldAssociation = null;
				int n = pdata.lstPorts.size();
				for (int i = 0; i < n; i++) {
					curPort = (Port) pdata.lstPorts.get(i);
					// Selecting the device first triggers CMD_DEVICE_COMBO_CHANGE, which refills
					// the port combo with that device's ports; only then can the port be selected.
					// The order matters, because otherwise the port would not be in the combo.
					if (curPort
							.getPrimaryKey()
							.equals(
									((Associable) appliance)
											.getConnectedTo())) {
						cmbOtherDevice.setSelectedItem(ctx.getDevicesPortsCache()
								.getAppliance(curPort.getAppliancePK()));						
						cmbOtherPort.setSelectedItem(curPort);						
						oldAssociation = curPort;
					}
				}
				// Resets newAssociation to the loaded value after the combo events, so a fresh
				// load counts as unchanged in the OK action.
				newAssociation = oldAssociation;
			}

			// Offline Support			
			tblOutlets.setAllElements(activeDevicePorts, inactiveDevicePorts);
		}
		
		// Hide Association controls only if there are no ports
		// to be associated to
		associationControls.setVisible(haveAssociablePorts);
		shouldShowPanel = true;

		super.postExecute(obj);
		// Cancel starts disabled; CancelPaneAction.validate enables it once the state controller
		// reports unsaved changes.
		btnCancel.setEnabled(false);

		if (!isAccessAllowed) {
			GUIUtils.setEnabledAll(pnlContent, false);
			validatorController.setValidationAllowed(false);
			header.setError(resource
					.getString("hdr_edit_appliance_no_permission"), null);
		}

		// Saving state after all widgets are filled makes the loaded values the baseline against
		// which changes are detected.
		stateController.saveState();

		ctx.getMainPane().setHistoryForLastSelectedPane(this, getTitle(),
			new Integer(4));
	}

	@Override
	protected String getStatusMessage() {
		return resource.getString("stm_load_pane");
	}

	/**
	 * Carries the loaded data from execute to postExecute; the device and port lists are null for
	 * a non-external appliance.
	 */
	private static class PaneData {
		private ApplianceType appType;
		private Map mapCategoryToElements;
		private Collection appElements;
		private Collection appDefaultElements;

		public List lstPorts;
		public List lstDevices;
	}
	
	/**
	 * OK action: it saves the appliance and its tab data, then applies outlet deletions and
	 * additions; it returns null on success and Boolean.FALSE on each failure path.
	 */
	private class EditDeviceHeavyAction extends CCProgressAction
			implements DisableCustomValidator {

		private static final long serialVersionUID = -2198185385512268172L;

		public EditDeviceHeavyAction() {
			super(EditPowerStripPane.this.ctx, EditPowerStripPane.this.resource.getString("btn_ok"));
		}

		@Override
		protected String getStatusMessage() {
			return resource.getString("stm_edit_device");
		}

		@Override
		protected Object execute() {
			// An open element cell edit is committed, so a typed value in the associations table
			// is saved. A category cell edit is cancelled, as committing it drops the row's element.
			if (associationsTab.getTableAssiciations().isEditing()) {
				if (associationsTab.getTableAssiciations().convertColumnIndexToModel(
						associationsTab.getTableAssiciations().getEditingColumn()) == 0)
					associationsTab.getTableAssiciations().getCellEditor().cancelCellEditing();
				else
					associationsTab.getTableAssiciations().getCellEditor().stopCellEditing();
			}
			
			// A new PowerStrip copies the loaded appliance, including its copy-null flag, and then
			// takes the edited name and description, so fields not edited here keep their stored
			// values.
			PowerStrip strip = new PowerStrip();
			strip.copyValuesFrom(appliance, appliance.getCopyNullValues());
			strip.setName(tfDeviceName.getText());
			strip.setDescription(taDescription.getText());

			strip.setCopyLocationAndContacts(locationContactsTab.isCopyLocationAndContacts());

			// Associate other device
			if (haveAssociablePorts && oldAssociation != newAssociation){
				strip.setConnectedTo((PortPK)
						(
						  newAssociation != null
						    ? newAssociation.getPrimaryKey()
						    : null
						)
				);

				// If we are removing the assignment, we need to set the
				// copyNullFlag
				if (newAssociation == null) {
					strip.setCopyNullValues(true);
				}
			}


			//	save tab's data
			final Collection[] allElements = associationsTab.getTableAssiciations().getElements();
			final Collection elements = allElements[0];
			final Collection checkedElements = allElements[1];

			// it saves all data to DB
			boolean succ = access.getApplianceAccess().editAppliance(strip, elements,
					checkedElements, locationContactsTab.getDetails());

			if (succ) {
				ctx.getLog().logExec("logx_update_device", new Object[] {strip.getName()});
				
				// Offline Support
				// deleting deleted outlets			
				Collection portsToDel = getOutletPortPksToDelete();
				if (portsToDel.size() > 0) {
					Collection appliancePkCollection = new HashSet();
					appliancePkCollection.add(appliance.getPrimaryKey());
					Map notDeletedPortsMap = access.getPortAccess()
						.deletePorts(appliancePkCollection, portsToDel);
					
					// A null map from deletePorts (the command failed) fails the action like a
					// port that was not deleted.
					Collection notDeletedPorts = (notDeletedPortsMap == null) ? null : new ArrayList(notDeletedPortsMap.keySet());
					if (notDeletedPorts == null || !notDeletedPorts.isEmpty()) {
						return Boolean.FALSE;
					}
					// Each successful step, the edit, the deletions and the additions, writes its
					// own logx_update_device entry.
					ctx.getLog().logExec("logx_update_device", new Object[] {strip.getName()});
				}
				
				// configuring outlets that were inactive
				Collection portsToAdd = getOutletPortsToConfigure();			
				if (portsToAdd.size() > 0) {
					try {
						AddSelectedPortsCommandResult result = ctx.getAccess().getPortAccess()
								.addSelectedPorts(portsToAdd, false, null);
						// Any failed port name fails the action. A cancelled add is treated as
						// success, so the action continues to the status message.
						succ = result.getFailedPortsNames().isEmpty();
					} catch (OperationCanceledException e) {
						succ = true;
					}
					
					if (!succ) {
						return Boolean.FALSE;
					}
					ctx.getLog().logExec("logx_update_device", new Object[] {strip.getName()});
				}
				
				ctx.getStatusPane().setStatus(
						resource.getString("ssm_device") + " "
								+ strip.getName(),
						resource.getString("ssm_edit_appliance"));
				ctx.getStatusPane().showPane();
				return null;
			}
			return Boolean.FALSE;
		}

		/**
		 * Returns the first failing check's message, or null when all pass. For example, a
		 * 33-character name returns name_long, and a 250-character description fails while 249
		 * characters pass.
		 */
		public String validate() {
			String deviceName = tfDeviceName.getText();
			String deviceDescription = taDescription.getText();

			if (ValidationUtils.checkEmptyString(deviceName))
				return resource.getString("hdr_edit_appliance_name_miss");
			if (!ValidationUtils.isLengthLesserOrEqualTo(deviceName, 32))
				return resource.getString("hdr_edit_appliance_name_long");
			if(!ValidationUtils.validateDeviceName(deviceName))
				return resource.getString("hdr_edit_appliance_name_wrong");
			if(!ValidationUtils.isLengthLesserThan(deviceDescription, 250))
				return resource.getString("hdr_add_appliance_description_long");

			return null;
		}

		public boolean shouldDisplayMessage() {
			return true;
		}
	}

	@Override
	public String getInvitationMessage() {
		return resource.getString("hdr_edit_appliance");
	}
	
	@Override
	public void hidePaneDelegated () {
		// Any open cell edit is cancelled, not committed, so a half-typed value is dropped when
		// the pane is hidden.
		if (associationsTab.getTableAssiciations().isEditing()) {
			associationsTab.getTableAssiciations().getCellEditor().cancelCellEditing();
		}
		associationsTab.getTableAssiciations().clearSelection();
	}
	
	@Override
	public void grabFocusDelegated (){
		tfDeviceName.grabFocus(); // Set focus on the Name text field.
	}
	
	@Override
	public void actionPerformed(ActionEvent ae) {
		String cmd = ae.getActionCommand();
		if (CMD_PORT_COMBO_CHANGE.equals(cmd)) {
			Object selected = cmbOtherPort.getSelectedItem();
			// The "none" entry maps to a null association; any other item is a Port from allPorts.
			newAssociation = !resource.getString("cmb_none").equals(selected) ? (Port) selected : null;
		}
		else if (CMD_DEVICE_COMBO_CHANGE.equals(cmd)) {
			// refill port combo with the ports of the selected device
			Object selected = cmbOtherDevice.getSelectedItem();
			// Adding "none" to the emptied combo selects it, which fires a port change, so
			// newAssociation becomes null until a port of the new device is chosen.
			cmbOtherPort.removeAllItems();
			cmbOtherPort.addItem(resource.getString("cmb_none"));
			// When "none" is the selected device, the port combo keeps only its "none" entry.
			if (selected instanceof Appliance) {
				for (Iterator it = allPorts.iterator(); it.hasNext();) {
					Port port = (Port) it.next();
					if (port.getAppliancePK().equals(((Appliance) selected).getPrimaryKey())) {
						cmbOtherPort.addItem(port);
					}
				}
			}
		}
		// Restores the default cursor after each combo change.
		ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	

	/**
	 * mapTabToState is keyed by tab title; TRUE means the tab has not been loaded yet.
	 * stateChanged loads a tab on its first visit or when reloadData asks, and mouseReleased skips
	 * the release right after a stateChanged so one click does not load twice.
	 */
	private class DevicePaneTabListener extends MouseAdapter implements ChangeListener {
		
		private Map mapTabToState = new HashMap();
		private boolean stateChangedFired;
		
		{
			mapTabToState.put (DevicePaneTab.ASSOCIATIONS_TAB, true);
			mapTabToState.put (DevicePaneTab.LOCATION_AND_CONTACTS_TAB, true);
			mapTabToState.put (DevicePaneTab.NOTES_TAB, true);		
		}
		
		public void stateChanged(ChangeEvent e) {
			Object o = (((JTabbedPane) e.getSource()).getSelectedComponent());
			
			if (o instanceof DevicePaneTab) {
				DevicePaneTab selectedTab = (DevicePaneTab) o;
				stateChangedFired = true;
				// After a load the tab is marked FALSE, so later selections reload it only when
				// reloadData returns true.
				if (Boolean.TRUE.equals(mapTabToState.get(selectedTab.getTabTitle())) || selectedTab.reloadData ()) {
					update (selectedTab);
					mapTabToState.put (selectedTab.getTabTitle(), Boolean.FALSE);
				}
			}
		}

		public void mouseReleased(MouseEvent e) {
			Object o = (((JTabbedPane) e.getSource()).getSelectedComponent());
			
			if (o instanceof DevicePaneTab) {
				DevicePaneTab selectedTab = (DevicePaneTab) o;
				if (stateChangedFired) {
					stateChangedFired = false;
					return;
				}
				if (selectedTab.reloadData()) {					
					update (selectedTab);
				}
			}			
		}
		
		private void update (DevicePaneTab selectedTab) {
			try {
				// if nothing was changed before reloading, the reloaded data must not mark the pane as changed
				boolean isSaveRequired = getStateControler ().isSaveRequired ();
				ctx.getOptionComponent().setCursor(new Cursor(Cursor.WAIT_CURSOR));
				selectedTab.invokeAction();
				// A pane with no earlier changes gets its state saved again, so the reloaded tab
				// data is not counted as a user edit.
				if (isSaveRequired == false)
					getStateControler ().saveState();
			}
			finally {
				// Runs in finally, so the wait cursor is cleared even when invokeAction throws.
				ctx.getOptionComponent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		}
	}
  /**
   * Re-runs the post-load setup of the pane without new pane data
   * and saves the resulting state.
   *
   */
  private void reset () {
    // Boolean.TRUE is not a PaneData, so the fields are not refilled. Only visibility, the cancel
    // button, the permission checks and saveState run, which makes the current field values the
    // new baseline.
    postExecute(Boolean.TRUE);
  }  
  
  /**
   * Class to handle requests to cancel the pane and clean-up
   * as needed.
   *
   */
	private class CancelPaneAction extends CCProgressAction 
	 implements Validator {	  
	  public CancelPaneAction (CCContext ctx) {
	    super (ctx, EditPowerStripPane.this.resource.getString("btn_cancel"));
	  }     

	  protected String getStatusMessage() {
	    return null;
	  }
	  
	  /**
	   * Reruns the post-load setup, then shows the pane again.
	   */
	  protected Object execute() {
	    reset ();
	    showPane();
	    return null;
	  }
	  
	  protected void postExecute (Object obj) {
	    super.postExecute(obj);
	    ctx.getMainPane().setStatus(resource.getString("msg_cancel_pressed"));
	  }

	  public boolean shouldDisplayMessage() {
	    return false;
	  }

	  /**
	   * Returns null only when the state controller reports unsaved changes, and enables the
	   * cancel button at that point; otherwise it returns an empty string.
	   */
	  public String validate() {
	    StateController stateController = getStateControler();
	    if (stateController.isSaveRequired()) {
	      btnCancel.setEnabled(true);
	      return null;
	    }
	    else {
	      return "";
	    }
	  }
	}
	
	public class OutletsTableListener implements TableModelListener {
		public void tableChanged(TableModelEvent e) {
			// Any outlets table model change reruns the pane's validation.
			validatorController.performValidation();
		}
	}
	
	/**
	 * Retrieves primary keys of active outlets that were marked as unconfigured
	 */
	private Collection getOutletPortPksToDelete () {
		// Matches the table's unconfigured ports against activeDevicePorts by equals, so outlets
		// that were inactive at load are never deleted here.
		OutletTableModel model = (OutletTableModel) tblOutlets.getModel();
		final Collection unconfiguredPorts = model.getUnconfiguredPorts();
		
		List portsToDelete = new ArrayList ();
		OutletPort port = null;
		for (Iterator it = unconfiguredPorts.iterator(); it.hasNext(); ) {
			port = (OutletPort) it.next();
			// check if they belong to active ports			
			if (activeDevicePorts.contains(port)) {
				portsToDelete.add(port.getPrimaryKey());
			}
		}
		return portsToDelete;
	}
	
	/**
	 * Returns the configured outlets that were inactive at load, as Port objects rather than keys,
	 * because addSelectedPorts takes the ports themselves. Outlets that were already active are
	 * not added again.
	 */
	private Collection getOutletPortsToConfigure () {
		OutletTableModel model = (OutletTableModel) tblOutlets.getModel();
		final Collection configuredPorts = model.getConfiguredPorts();
		
		List portsToConfigure = new ArrayList ();
		OutletPort port = null;
		for (Iterator it = configuredPorts.iterator(); it.hasNext(); ) {
			port = (OutletPort) it.next();
			// check if they belong to inactive elements
			if (inactiveDevicePorts.contains(port)) {
				portsToConfigure.add(port);
			}
		}
		return portsToConfigure;
	}
	

}
