/*
 * Swing pane that shows and edits one DSAM appliance: its name, description, associations,
 * location and contacts, notes, and which of its ports are configured. preExecute reads the
 * appliance from the "cp_device" client property; execute then loads the appliance type, checks
 * command-group permission, collects inactive and active ports and loads each tab; postExecute
 * fills the fields and port table and snapshots the state. The OK action validates the input,
 * saves the appliance edit, then deletes active ports the user unconfigured and adds inactive
 * ports the user configured. A StateController compares the current values with the snapshot to
 * decide when OK and Cancel are enabled.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.bl.command.objects.impl.port.result.AddSelectedPortsCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.Dsam;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.dsam.DsamPort;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.OperationCanceledException;
import com.cydavik.cc.ui.main.managers.tree.NodeID;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.devices.ConfigurePortsTableModel;
import com.cydavik.cc.ui.panes.devices.DsamTable;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.TelmezoMultilineLabel;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextArea;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;
import com.cydavik.cc.ui.utils.validation.DisableCustomValidator;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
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

/**
 * Fields are filled in order: buildComponents creates the widgets, execute fills the port
 * collections and permission flag off the UI path, and postExecute copies everything into the
 * widgets.
 */
public class EditDsamPane extends CCActionPane {

	private static final long serialVersionUID = -3028789026511034811L;

	//components
	protected JButton btnEditDevice;
	protected JButton btnCancel;
	
	protected JLabel lblDeviceName;
	protected LimitedLengthTextField tfDeviceName;
	
	protected JLabel lblDeviceIP;
	protected LimitedLengthTextField tfDeviceIP;
	
	protected JLabel lblNumberSlots;
	protected LimitedLengthTextField tfNumberSlots;
	
	protected JLabel lblNode; 
	
	protected JLabel lblDeviceDescription;
	protected LimitedLengthTextArea taDescription;
	
	protected DsamTable tblDsam;
	protected DsamTablePane dsamPane;
	
	/**
	 * Set in preExecute from the "cp_device" client property; postExecute and the OK action cast
	 * it to Dsam, so it must be a Dsam.
	 */
	protected Appliance appliance;
	
	protected JLabel lblManagingDevice;
	protected LimitedLengthTextField tfManagingDevice;
	
	/**
	 * Ports of this appliance that are not configured, as returned by port access; compared by
	 * contains() against table ports to find ports to configure.
	 */
	protected Collection inactiveDevicePorts;
	/**
	 * Active ports resolved from the devices/ports cache; their count plus the inactive count
	 * gives the slot total, and contains() against it finds ports to delete.
	 */
	protected Collection activeDevicePorts;
	/**
	 * Only ever switched to false in the shown code, in execute, when the user lacks both required
	 * command groups.
	 */
	protected boolean isAccessAllowed = true;
	
	//Tabs
	protected JTabbedPane jtpDeviceTabs;
	protected DevicePaneAssociationsTab associationsTab;
	protected DevicePaneLocationContactsTab locationContactsTab;
	protected DevicePaneNotesTab notesTab;
	
	protected TableColumn columnApplyToNodes;

	protected AssociatedNodeHTMLMultilineLabel lblAssociatedNodeHyperlink;
	
	
	/**
	 * Carries the appliance type from execute to postExecute; postExecute fills the fields only
	 * when it receives this type.
	 */
	private static class PaneData {
		private ApplianceType appType;
	}
	
	
	public EditDsamPane(CCContext ctx) {
		super(ctx);
	}

	@Override
	public void initComponents() {
		// The table has to exist before buildComponents, which attaches a model listener to it and
		// wraps it in the ports tab.
		tblDsam = new DsamTable(ctx);
		buildComponents();
	}


	public void buildComponents() {
		// GridBag row counter: it is advanced only on the last component of a row, so the name
		// label (0,1) and IP label (1,1) share row 1 and their fields share row 2.
		int line = 1;
		lblDeviceName = new JLabel(resource.getString("fld_dsam_name") + "*");
		add(lblDeviceName, new GridBagConstraints(0, line, 1, 1, 0, 0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE,
				new Insets(2, 2, 2, 30), 0, 0));
		
		lblDeviceIP = new JLabel(resource.getString("fld_ip_address_hostname"));
		add(lblDeviceIP, new GridBagConstraints(1, line++, 1, 1, 0, 0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE,
				new Insets(2, 2, 2, 30), 0, 0));
		
		tfDeviceName = new LimitedLengthTextField(32);
		tfDeviceName.putClientProperty("help_page","editPowerStrip.html#deviceName");
		tfDeviceName.setColumns(31);
		add(tfDeviceName, new GridBagConstraints(0, line, 1, 1, 0, 0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE,
				new Insets(2, 2, 5, 2), 0, 0));
		
		tfDeviceIP = new LimitedLengthTextField(120);
		tfDeviceIP.setColumns(65);
		// The address and, below, the managing device and slot count are display-only; only name
		// and description are edited here.
		tfDeviceIP.setEditable(false);
		add(tfDeviceIP, new GridBagConstraints(1, line++, 10, 1, 0, 0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE,
				new Insets(2, 2, 5, 2), 0, 0));
		
		lblManagingDevice = new JLabel(resource.getString("fld_managing_device_name"));
		add(lblManagingDevice, new GridBagConstraints(0, line, 1, 1, 0, 0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE,
				new Insets(2, 2, 2, 30), 0, 0));
		
		lblNumberSlots = new JLabel(resource.getString("fld_number_slots"));
		add(lblNumberSlots, new GridBagConstraints(1, line++, 1, 1, 0, 0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE,
				new Insets(2, 2, 2, 30), 0, 0));
		
		tfManagingDevice = new LimitedLengthTextField(32);
		tfManagingDevice.setColumns(31);
		tfManagingDevice.setEditable(false);
		add(tfManagingDevice, new GridBagConstraints(0, line, 1, 1, 0, 0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE,
				new Insets(2, 2, 5, 2), 0, 0));
		
		tfNumberSlots = new LimitedLengthTextField(32);
		tfNumberSlots.setColumns(10);
		tfNumberSlots.setEditable(false);
		// No increment here: the node label and hyperlink are placed in columns 2 and 3 of this
		// same row, and the hyperlink's constraint advances the row.
		add(tfNumberSlots, new GridBagConstraints(1, line, 1, 1, 0, 0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE,
				new Insets(2, 2, 5, 2), 0, 0));
		
		lblNode = new JLabel(resource.getString("fld_node_name"));
		add(lblNode, new GridBagConstraints(2, line, 1, 1, 0, 0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE,
				new Insets(2, 2, 2, 2), 0, 0));
		
		lblAssociatedNodeHyperlink = new AssociatedNodeHTMLMultilineLabel(ctx, resource.getString("lbl_node_association_none"));
		add(lblAssociatedNodeHyperlink, new GridBagConstraints(3, line++, 1, 1, 0, 0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE,
				new Insets(2, 2, 2, 2), 0, 0));
		
		lblDeviceDescription = new JLabel(resource
				.getString("fld_description"));
		add(lblDeviceDescription, new GridBagConstraints(0, line++, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));

		taDescription = new LimitedLengthTextArea(160);
		taDescription.putClientProperty("help_page","editPowerStrip.html#deviceDescription");
		taDescription.setLineWrap(true);
		taDescription.setRows(3);
		JScrollPane jspDescription = new JScrollPane(taDescription);
		jspDescription.setPreferredSize(new Dimension(100, 50));
		// The text area's border is moved to the scroll pane so the border encloses the scrolled
		// region rather than the scrolling text.
		jspDescription.setBorder(taDescription.getBorder());
		taDescription.setBorder(null);
		add(jspDescription, new GridBagConstraints(0, line++, 5, 1, 1, 0,
				GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));
		
		associationsTab = new DevicePaneAssociationsTab(ctx, false);
		locationContactsTab = new DevicePaneLocationContactsTab(ctx, false);
		notesTab = new DevicePaneNotesTab(ctx, false, getValidatorController());
		// Each table model change re-runs validation, so the OK and Cancel states follow port
		// configuration changes as well as text edits.
		tblDsam.getModel().addTableModelListener( new DsamTableListener());
		tblDsam.putClientProperty("GUI_SAVE_COMPONENT_STATE",
                				  Boolean.TRUE);
		tblDsam.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		tblDsam.putClientProperty("help_page","editPowerStrip.html#outlets");
		
		dsamPane = new DsamTablePane(ctx, tblDsam);
		
		DevicePaneTabListener devicePaneTabListener = new DevicePaneTabListener();
		
		// The apply-to-node column is taken out of the view only; its TableColumn is kept in a
		// field, while the model column remains.
		columnApplyToNodes = associationsTab.getTableAssiciations().getColumn(resource.getString("th_apply_to_node"));
		associationsTab.getTableAssiciations().removeColumn(columnApplyToNodes);
		
		jtpDeviceTabs = new JTabbedPane();
		jtpDeviceTabs.addTab(resource.getString("tab_associations"),
				associationsTab);		
		jtpDeviceTabs.addTab(resource.getString("tab_location_contacts"),
				locationContactsTab);		
		jtpDeviceTabs.addTab(resource.getString("tab_notes"),
				notesTab);		
		jtpDeviceTabs.addTab(resource.getString("tab_dsam_ports"),
				dsamPane);
		
		// The listener is registered for mouse events on the tab pane, so clicks on a tab reach
		// its mouseReleased handler.
		jtpDeviceTabs.addMouseListener(devicePaneTabListener);
		add(jtpDeviceTabs, new GridBagConstraints(0, line++, 5, 1, 1, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(2, 2, 2, 2), 0, 0));
		
		EditDeviceHeavyAction editHeavyAction = new EditDeviceHeavyAction();
		btnEditDevice = new JButton(editHeavyAction);
		btnEditDevice.putClientProperty("help_page","editPowerStrip.html#okButton");
		this.setEnterButton(btnEditDevice);
		
		// OK is enabled only when the edit action's validate returns null and the pane's own state
		// controller reports unsaved changes; this controller is handed over through the
		// "OK_APPLY_BUTTON" client property.
		StateController objStateController = new StateController(this, ctx)
		{
      @Override
		  public boolean isSaveRequired()
      {
		    return (editHeavyAction.validate() == null && EditDsamPane.this.stateController.isSaveRequired());
      }
		};
		btnEditDevice.putClientProperty("OK_APPLY_BUTTON", objStateController);		
		btnCancel = new JButton(new CancelPaneAction(ctx));
		btnCancel.putClientProperty("help_page","editPowerStrip.html#cancelButton");
		this.setEscapeButton(btnCancel);
		JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] {
				btnEditDevice, btnCancel }, false);
		add(pnlButtons, new GridBagConstraints(4, line++, 1, 1, 1, 0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(0, 2, 2, 2), 0, 0));
		
		btnEditDevice.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
	}

	@Override
	public String getTitle() {
		return resource.getString("main_device_profile") + " " +
		    resource.getString("main_dsam");
	}

	public int getColumnsCount() {
		return 2;
	}
	
	@Override
	protected void preExecute() {
		super.preExecute();
		// A value that is not an Appliance fails the cast here, before execute runs.
		appliance = (Appliance) getClientProperty("cp_device");
	}

	@Override
	protected Object execute() {
		PaneData pdata = new PaneData();
		pdata.appType = access.getApplianceAccess().getApplianceType(
		    appliance.getApplianceTypeKey());
		// Editing is denied unless the user's command groups include one of these two names,
		// matched exactly.
		if (!ctx.getUserContext().getCommandGroupNames()
				.contains("Device, Port and Node Management")
				&& !ctx.getUserContext().getCommandGroupNames()
						.contains("Full Administrative Rights")) {
			isAccessAllowed = false;
		}
		Collection inactivePorts = access.getPortAccess().getAllInactivePorts((AppliancePK)appliance.getPrimaryKey());
		// Active ports come from the cache as primary keys; each key is resolved to a Port and
		// keys with no cached port are dropped, so the slot count can be lower than the key count.
		Collection activeDevicePortsPks = ctx.getDevicesPortsCache()
				.getPorts(
						(AppliancePK) appliance.getPrimaryKey());
		Collection activePorts = new ArrayList();
		for (Iterator activePortsIt = activeDevicePortsPks.iterator(); activePortsIt
				.hasNext();) {
			Port port = ctx
					.getDevicesPortsCache().getPort((PortPK) activePortsIt.next());
			if(port != null) {
				activePorts.add(port);
			}
		}
		this.inactiveDevicePorts = inactivePorts;
		this.activeDevicePorts = activePorts;
		// Each tab gets the appliance before its execute, which loads that tab's data.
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
		if(obj instanceof PaneData) {
			PaneData pdata = (PaneData) obj;
			
			tfDeviceName.setText(appliance.getName());
			
			// The managing device is looked up in the cache by the parent key; a missing parent
			// gives null and getName fails.
			AppliancePK parAppPK = ((Dsam)appliance).getParentAppliancePk();
			Appliance parAppl = ctx.getDevicesPortsCache().getAppliance(parAppPK);
			tfManagingDevice.setText(parAppl.getName());
			header.setTitle(getTitle() + " " + pdata.appType.getName());
			taDescription.setText(appliance.getDescription());
			// Slots are all known ports, configured or not; for example 6 active and 2 inactive
			// ports show 8.
			Integer numberSlots = new Integer(activeDevicePorts.size() + inactiveDevicePorts.size());
			tfNumberSlots.setText(numberSlots.toString());
			tblDsam.setAllElements(activeDevicePorts, inactiveDevicePorts);
		}
		// The fields are filled before the common post-processing; Cancel then starts disabled and
		// is re-enabled only by CancelPaneAction.validate once a change is pending.
		shouldShowPanel = true;
		super.postExecute(obj);
		btnCancel.setEnabled(false);

		// Without permission, every content component is disabled and validation is switched off,
		// so OK cannot become enabled, and the header shows the no-permission error.
		if (!isAccessAllowed) {
			GUIUtils.setEnabledAll(this.pnlContent, false);
			validatorController.setValidationAllowed(false);
			header.setError(resource
					.getString("hdr_edit_appliance_no_permission"), null);
		}
		// The snapshot is taken last, after fields, table and enablement are set, so later
		// comparisons treat the loaded values as the unchanged state.
		stateController.saveState();
		ctx.getMainPane().setHistoryForLastSelectedPane( this, this.getTitle(), new Integer(4));
	}

	@Override
	protected String getStatusMessage() {
		return resource.getString("stm_load_pane");
	}

	@Override
	public void hidePaneDelegated() {
		// A pending association cell edit is cancelled, not committed, when the pane is hidden,
		// and the selection is cleared.
		if (associationsTab.getTableAssiciations().isEditing()) {
			associationsTab.getTableAssiciations().getCellEditor()
					.cancelCellEditing();
		}
		associationsTab.getTableAssiciations().clearSelection();
	}

	@Override
	public void grabFocusDelegated() {
		tfDeviceName.grabFocus();
	}
	
	/**
	 * Returns primary keys of ports the table marks unconfigured that were active at load time;
	 * for example, unchecking active port A lists A's key, while a port that was inactive is
	 * ignored even if unconfigured.
	 */
	private Collection getDsamPortPksToDelete() {
		Collection unconfiguredPorts = ((ConfigurePortsTableModel) tblDsam.getModel())
				.getUnconfiguredPorts();
		List portsToDelete = new ArrayList();
		DsamPort port = null;
		for(Iterator it = unconfiguredPorts.iterator(); it.hasNext();) {
			port = (DsamPort) it.next();
			if(activeDevicePorts.contains(port)) {
				portsToDelete.add(port.getPrimaryKey());
			}
		}
		return portsToDelete;
	}
	
	/**
	 * Mirror of the delete list: returns Port objects the table marks configured that were
	 * inactive at load time, so ports already active are not added again.
	 */
	private Collection getDsamPortsToConfigure() {
		Collection configuredPorts = ((ConfigurePortsTableModel) tblDsam.getModel())
				.getConfiguredPorts();
		List portsToConfigure = new ArrayList();
		DsamPort port = null;
		for(Iterator it = configuredPorts.iterator(); it.hasNext();) {
			port = (DsamPort) it.next();
			if(inactiveDevicePorts.contains(port)) {
				portsToConfigure.add(port);
			}
		}
		return portsToConfigure;
	}
	
	protected class EditDeviceHeavyAction extends CCProgressAction implements DisableCustomValidator {

		private static final long serialVersionUID = -2198185385512268172L;


		public EditDeviceHeavyAction() {
			super(EditDsamPane.this.ctx, resource.getString("btn_ok"));
		}
		
		@Override
		protected String getStatusMessage() {
			return resource.getString("stm_edit_device");
		}

		@Override
		protected Object execute() {
			// An open element cell edit is committed first, so a typed value in the associations
			// table is read with the elements. A category cell edit is cancelled, as committing it
			// drops the row's element.
			if (associationsTab.getTableAssiciations().isEditing()) {
				if (associationsTab.getTableAssiciations().convertColumnIndexToModel(
						associationsTab.getTableAssiciations().getEditingColumn()) == 0)
					associationsTab.getTableAssiciations().getCellEditor().cancelCellEditing();
				else
					associationsTab.getTableAssiciations().getCellEditor().stopCellEditing();
	    	}
			boolean succ = false;
			// A new Dsam gets the loaded appliance's values and then the edited name, description
			// and copy flag, so the loaded appliance object itself is not changed.
			Dsam dsam = new Dsam();
			dsam.copyValuesFrom(appliance, appliance.getCopyNullValues());
			dsam.setName(tfDeviceName.getText());
			dsam.setDescription(taDescription.getText());
			dsam.setCopyLocationAndContacts(locationContactsTab.isCopyLocationAndContacts());
			
			// Index 0 holds the association elements and index 1 the checked ones; both go to
			// editAppliance together with the location details.
			Collection[] allElements = associationsTab.getTableAssiciations().getElements();
			Collection elements =  allElements[0];
			Collection checkedElements =  allElements[1];
			
			succ =  access.getApplianceAccess().editAppliance(dsam, 
					elements,
					checkedElements,
					locationContactsTab.getDetails());
			if(succ) {
				ctx.getLog().logExec("logx_update_device", new Object[] {dsam.getName()});
				// Port deletion runs only after the appliance edit succeeded, so a port failure
				// returns FALSE while the appliance change stays saved.
				Collection portsToDel = getDsamPortPksToDelete();
					if(portsToDel.size() > 0) {
						Collection appliancePkCollection = new HashSet();
						appliancePkCollection.add(appliance.getPrimaryKey());
						Map notDeletedPortsMap = access.getPortAccess().deletePorts(appliancePkCollection, portsToDel);
						// Keys of the returned map are the ports that were not deleted; a null map
						// or any key makes the action fail.
						Collection notDeletedPorts = (notDeletedPortsMap == null) ? null : new ArrayList(notDeletedPortsMap.keySet());						
						if(notDeletedPorts == null || !notDeletedPorts.isEmpty()) {
							return Boolean.FALSE;
						}
						ctx.getLog().logExec("logx_update_device", new Object[] {dsam.getName()});
					}
				Collection portsToAdd = getDsamPortsToConfigure();
				if(portsToAdd.size() > 0) {
					try {
						// A null result counts as failure; a cancelled operation counts as
						// success, so logging and the status pane still run.
						AddSelectedPortsCommandResult result = ctx.getAccess().getPortAccess().addSelectedPorts(portsToAdd, false, null);
						if(result == null) {
							succ=  false;
						} else {
							succ = true;
						}
					} catch(OperationCanceledException e) {
						succ = true;
					}
					if(!succ) {
						return Boolean.FALSE;
					}
					ctx.getLog().logExec("logx_update_device", new Object[] {dsam.getName()});
				}
				ctx.getStatusPane().setStatus(resource.getString("ssm_device")+ " " + dsam.getName(), resource.getString("ssm_edit_appliance"));
				ctx.getStatusPane().showPane();

				// Success returns null; each failure path returns Boolean.FALSE.
				return null;
			} else {
				return Boolean.FALSE;
			}
		}
		
		/**
		 * Checks run in order and the first failure's message is returned; for example an empty
		 * name gives the missing-name message before any length check, and a description of 250 or
		 * more characters fails the strict less-than test.
		 */
		public String validate() {
			//name is not null value, is no longer than 32 chars and each of the chars is valid
			String deviceName = tfDeviceName.getText();
			String deviceDescription = taDescription.getText();

			if (ValidationUtils.checkEmptyString(deviceName)) {
				return resource.getString("hdr_edit_appliance_name_miss");
			}

			if (!ValidationUtils.isLengthLesserOrEqualTo(deviceName, 32)) {
				return resource.getString("hdr_edit_appliance_name_long");
			}
			if (!ValidationUtils.validateDeviceName(deviceName)) {
				return resource.getString("hdr_edit_appliance_name_wrong");
			}
			if (!ValidationUtils.isLengthLesserThan(
					deviceDescription, 250)) {
				return resource.getString("hdr_add_appliance_description_long");
			}

			return null;
		}
		
		/**
		 * We always get a message from validator
		 */
		@Override
		public boolean shouldDisplayMessage() {
			return true;
		}
	}
	
	@Override
	public String getInvitationMessage() {
		return resource.getString("hdr_edit_appliance");
	}
	
	protected class DevicePaneTabListener extends MouseAdapter implements ChangeListener {

		/**
		 * Maps a tab title to TRUE until that tab has been loaded once through update, after which
		 * it is set to FALSE.
		 */
		private Map mapTabToState = new HashMap();
		
		/**
		 * Set when stateChanged handles a tab change, so the mouseReleased that follows the same
		 * click skips a second update.
		 */
		private boolean stateChangedFired;

		public DevicePaneTabListener() {
			super();
			mapTabToState.put(DevicePaneTab.ASSOCIATIONS_TAB,
					          Boolean.TRUE);
			mapTabToState.put(DevicePaneTab.LOCATION_AND_CONTACTS_TAB,
					          Boolean.TRUE);
			mapTabToState.put(DevicePaneTab.NOTES_TAB,
					          Boolean.TRUE);
		}
		
		public void stateChanged(ChangeEvent e) {
			Object o = ((JTabbedPane) e.getSource()).getSelectedComponent();
			if (o instanceof DevicePaneTab) {
				DevicePaneTab selectedTab = (DevicePaneTab) o;
				stateChangedFired = true;
				// A tab is loaded on its first visit, or on later visits when the tab itself says
				// it needs reloading.
				if (Boolean.TRUE.equals(mapTabToState.get(selectedTab.getTabTitle()))
						|| selectedTab.reloadData()) {
					update(selectedTab);
					mapTabToState.put(selectedTab.getTabTitle(), Boolean.FALSE);
				}
			}
		}
		
		 /**
     * Handles Mouse Click
     *
     * @param e MouseEvent
     */
    @Override
    public void mouseReleased(MouseEvent e)
    {
    	Object o = ((JTabbedPane) e.getSource()).getSelectedComponent();
    	if (o instanceof DevicePaneTab) {
    		DevicePaneTab selectedTab = (DevicePaneTab)o;
    	
	    	// The flag is reset here, so only the first release after a state change is skipped.
	    	if ( stateChangedFired )
	    	{
	    		stateChangedFired = false;
	    		return;
	    	}
	    	
	    	if ( selectedTab.reloadData() )
	    	{
	    		update( selectedTab );
	    	}
    	}
    }
    
    /**
     * The save-required flag is read before the tab loads; if nothing was pending, the state is
     * re-snapshotted so loading tab data does not count as a user change. The wait cursor is
     * always restored in finally.
     */
    private void update(DevicePaneTab selectedTab) {
    	try {
    		boolean isSaveRequired = getStateControler().isSaveRequired();
			ctx.getOptionComponent().setCursor(
					new Cursor(Cursor.WAIT_CURSOR));
			selectedTab.invokeAction();
			if (!isSaveRequired) {
				getStateControler().saveState();
			}
		} finally {
			ctx.getOptionComponent().setCursor(
					new Cursor(Cursor.DEFAULT_CURSOR));
		}
    }
	
	}
	
	/**
	 * Passes a Boolean rather than PaneData, so postExecute skips filling the fields and only
	 * repeats the common steps: Cancel disabled, permission check, state snapshot and history
	 * entry.
	 */
	private void reset()
	{
	  postExecute(true);
	}
	
	
  /**
   * Cancel action: it resets the pane, shows it again and reports the cancel on the main pane's
   * status.
   */
  protected class CancelPaneAction extends CCProgressAction implements Validator {

    public CancelPaneAction(CCContext ctx) {
      super(ctx, resource.getString("btn_cancel"));
    }

    @Override
    protected String getStatusMessage() {
      return null;
    }

    @Override
    protected Object execute() {
      reset();
      showPane();
      return null;
    }

    @Override
    protected void postExecute(Object obj) {
      super.postExecute(obj);
      ctx.getMainPane()
          .setStatus(resource.getString("msg_cancel_pressed"));
    }
    
    @Override
    public boolean shouldDisplayMessage() {
    	return false;
    }

    /**
     * Returns null, and enables Cancel, only while a save is pending; otherwise it returns a
     * non-null message, which shouldDisplayMessage keeps from being shown.
     */
    @Override
    public String validate()
    {
      StateController stateController = getStateControler();
      if (stateController.isSaveRequired())
      {
        btnCancel.setEnabled(true);
        return null;
      }
      else
      {
        return "";
      }
    }
  }
  
  /**
   * Bridges table model events to the pane's validator controller.
   */
  public class DsamTableListener implements TableModelListener {

	@Override
	public void tableChanged(TableModelEvent e) {
		validatorController.performValidation();
		
	}

  }
  
  /**
   * When built with text it is marked as a hyperlink; intface holds the interface whose node a
   * click on the label opens.
   */
  protected class AssociatedNodeHTMLMultilineLabel extends TelmezoMultilineLabel {

		protected Interface intface;
				
		public AssociatedNodeHTMLMultilineLabel(CCContext ctx) {
			super(ctx);
		}
		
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
  
	/**
	 * Click switches the main pane's manager and selects the associated interface's node in the
	 * nodes tree; entering shows a hand cursor only when an interface is set.
	 */
	protected class AssociatedNodeHyperlinkMouseListener extends MouseAdapter {

    	public void mouseClicked(MouseEvent e) {
    		if (e.getSource() instanceof AssociatedNodeHTMLMultilineLabel) {
    			Interface associatedInterface = ((AssociatedNodeHTMLMultilineLabel) e.getSource()).getIntface();
    			
    			// Reset the cursor first, and then switch the main pane view
    			ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(
                        Cursor.DEFAULT_CURSOR));
	    		ctx.getMainPane().selectManager(1);
	    		
    			// With no associated interface, the click only switches the manager.
    			if (associatedInterface != null) {
	    			NodePK nodePK = associatedInterface.getNodePK();
	    			Collection collNodesToSelect = ctx.getMainPane().getNodesPane().getTreeNodesFromCoreObjects(Collections.singletonList(new NodeID(
	    					nodePK.getId())));
	
	    			ctx.getMainPane().getNodesPane().showSelectedNode(collNodesToSelect, true);
	    		}
    		}
    	}
    	
    	public void mouseEntered(MouseEvent e) {
    		if(e.getSource() instanceof AssociatedNodeHTMLMultilineLabel) {
    			Interface associatedInterface = ((AssociatedNodeHTMLMultilineLabel) e.getSource()).getIntface();
    			
    			if (associatedInterface != null) {
    				((AssociatedNodeHTMLMultilineLabel)e.getSource()).setCursor(Cursor.getPredefinedCursor(
    						Cursor.HAND_CURSOR));
                
    			}
    		
    		}
    	}
    	
        public void mouseExited(MouseEvent e) {
            // Leaving the label restores the default cursor on the option component when it is not
            // already the default.
            if (!(ctx.getOptionComponent().getCursor().getType() ==
                  Cursor.DEFAULT_CURSOR)) {
            	ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }
  
}
