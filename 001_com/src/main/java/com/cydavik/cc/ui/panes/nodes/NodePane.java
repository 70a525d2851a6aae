/*
 * Abstract Swing pane for adding a node or editing an existing one, with name and description
 * fields, a tabbed set of sub-tabs and a row of OK, Apply, Cancel or Clear buttons. initComponents
 * runs first: it fixes add versus edit mode from getPaneAction, picks the edited node from the
 * main pane's selection, and chooses the extra tabs from the node type, entity id and permissions.
 * layoutComponents places the fields, and execute fills them, runs each tab's execute and
 * registers the pane for server events until hidePaneDelegated removes it. The two button actions
 * collect association elements and the default interface from the tabs and call the node access to
 * add or update the node. Lock and server events can disable the pane or close it while it is
 * shown.
 */
package com.cydavik.cc.ui.panes.nodes;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.connection.CCConnectionEvent;
import com.cydavik.cc.bl.event.objects.monitor.SessionClosedEvent;
import com.cydavik.cc.bl.event.objects.monitor.SessionOpenedEvent;
import com.cydavik.cc.bl.event.objects.node.DeleteNodeEvent;
import com.cydavik.cc.bl.event.objects.node.InterfaceAvailabilityChangedEvent;
import com.cydavik.cc.bl.event.objects.node.InterfaceStatusChangedEvent;
import com.cydavik.cc.bl.event.objects.node.InterfacesAvailabilitiesChangedEvent;
import com.cydavik.cc.bl.event.objects.node.InterfacesStatusesChangedEvent;
import com.cydavik.cc.bl.event.objects.node.NodeCacheRefreshEvent;
import com.cydavik.cc.bl.event.objects.node.UpdateRiloSubTypeEvent;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.BladeChassis;
import com.cydavik.cc.bl.objects.persistable.appliance.Dsam;
import com.cydavik.cc.bl.objects.persistable.appliance.KVMSwitch;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.BladeChassisPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DsamPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.KVMSwitchPK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RILOKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RILOPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.eventer.EventerListener;
import com.cydavik.cc.ui.main.managers.tree.InterfaceID;
import com.cydavik.cc.ui.main.services.NodesCache;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.devices.CategoryElementTableModel;
import com.cydavik.cc.ui.panes.devices.access.DiscoverDevicesPane;
import com.cydavik.cc.ui.panes.nodes.blades.NodePaneBladesTab;
import com.cydavik.cc.ui.panes.nodes.blades.NodePaneKVMSwitchTab;
import com.cydavik.cc.ui.panes.nodes.interfaces.InterfacesTableModel;
import com.cydavik.cc.ui.panes.nodes.virtualization.NodePaneControlCenterTab;
import com.cydavik.cc.ui.panes.nodes.virtualization.NodePaneVirtualHostTab;
import com.cydavik.cc.ui.panes.nodes.virtualization.NodePaneVirtualMachineTab;
import com.cydavik.cc.ui.panes.nodes.virtualization.NodePaneVirtualServerTab;
import com.cydavik.cc.ui.utils.ButtonPane;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.HidingGroup;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;
import com.cydavik.cc.ui.utils.lock.DeviceLockListener;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;
import com.cydavik.cc.ui.utils.validation.ValidatorController;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

/**
 * Subclasses supply the help page prefix used for every help_page client property and the pane
 * action that selects add or edit mode.
 */
public abstract class NodePane extends CCActionPane implements DeviceLockListener,
		EventerListener {

	private static final long serialVersionUID = 7817725963531289679L;

        /**
         * initComponents compares getPaneAction() with ACTION_ADD only, so any other value,
         * including ACTION_EDIT, puts the pane in edit mode.
         */
        public static final String ACTION_ADD = "ACTION_ADD";
	public static final String ACTION_EDIT = "ACTION_EDIT";
	private JLabel lblName;
	protected JTextField tfName;
	private JLabel lblChassisName;
	protected JTextField tfChassisName;
        protected JTextField tfDsamName;
	private JLabel lblManagingDevice;
	protected JTextField tfManagingDevice;
	private JLabel lblDescription;
	protected JTextField tfDescription;
	protected JButton btnApply;
	protected JButton btnOk;
	private JButton btnCancel;
	private JButton btnClear;
	/**
	 * Null in add mode, and also in edit mode when neither a node nor an interface carrying a node
	 * key is selected in the main pane.
	 */
	protected Node editedNode; // the node being edited
	protected JLabel lblLocked;
	/**
	 * Changed only through setPanelLocked; both validators and getInvitationMessage read it to
	 * report the locked state.
	 */
	protected boolean isLocked;
	/**
	 * Non-null only after setDiscoveryDevicePane; once set, a successful add reports the node to
	 * the discovery pane instead of resetting or showing the status pane.
	 */
	protected DiscoverDevicesPane discoveryDevicePane;
	protected ButtonPane pnlButtons;
	/**
	 * Computed once in initComponents and never changed, so a pane instance stays in one mode.
	 */
	private boolean isAddAction;
	/**
	 * Upper bound for the name length in edit mode: 64 at first, then in execute the larger of 64
	 * and the stored name's length. A stored name of 70 characters keeps a limit of 70; a
	 * 10-character name gives 64.
	 */
	private int previousNodeNameLength;
	/**
	 * Nodes added with Apply since the last successful OK. OK lists their names ahead of its own
	 * node in the status message and then empties the list.
	 */
	private ArrayList applyedNodes; // Contains nodes added with the apply button
	private JTabbedPane jtpNodeTabs;
	protected NodePaneInterfacesTab interfacesTab;
	protected NodePaneAssociationsTab associationsTab;
	private NodePaneVirtualServerTab controlCenterTab;
	private NodePaneVirtualHostTab virtualHostTab;
	private NodePaneVirtualMachineTab virtualMachineTab;
	private NodePaneLocationContactsTab locationContactsTab;
	private NodePaneNotesTab notesTab;
	private NodePaneAuditTab auditTab;
	private NodePaneBladesTab bladesTab;
	private NodePaneKVMSwitchTab kvmSwitchTab;
        private NodePaneVideoGroupTab videoGroupTab;

	// collection of interfaces that have been deleted by this nodes pane
	private Collection deletedInterfacesByCurrentSession;
        
        /**
         * Groups the chassis and managing-device labels and fields; execute makes them visible
         * together for kvmswitch, bchassis and DSAM nodes.
         */
        protected HidingGroup bladeHidingGroup;
        
	protected abstract String getHelpURLPrefix();
	public abstract String getPaneAction();

	/**
	 * Registers this pane as the lock listener of the device ports monitor, so applyLock and
	 * locksCleared are called when lock state changes.
	 */
	public NodePane(CCContext ctx) {
		super(ctx);
		ctx.getDevicePortsMonitor().setLockListener(this);
	}

	@Override
	public void initComponents() {
                
                bladeHidingGroup = new HidingGroup();
		getStateControler().setButtonAware(false);

		applyedNodes = new ArrayList();

		// Must be set before the block below, since only edit mode looks up an edited node.
		isAddAction = ACTION_ADD.equals(getPaneAction());

		// Edit mode takes the selected node; if none is selected, it falls back to the node that
		// owns the selected interface, read from the nodes cache by the interface's node key.
		if (!isAddAction) {
			this.editedNode = ctx.getMainPane().getSelectedNode();
			if (this.editedNode == null) {
				Interface intface = ctx.getMainPane().getSelectedInterface();
				if (intface != null && intface.getNodePK() != null) {
					this.editedNode = ctx.getNodesCache().getNode(
							intface.getNodePK());
				}
			}
		}

		lblName = new JLabel(resource.getString("fld_node_name_required"));
                lblChassisName = new JLabel(resource.getString("fld_chassis"));
                lblManagingDevice = new JLabel(resource.getString("fld_managing_device"));
		// The 64-character field limit matches the add-mode limit checked by both validators.
		tfName = new LimitedLengthTextField(64);
		tfName.putClientProperty("help_page", getHelpURLPrefix()
				+ "nodeName");
		tfName.setColumns(32);
		tfName.setMinimumSize(tfName.getPreferredSize());
		tfName.requestDefaultFocus();

                // Chassis and managing-device fields are display-only; execute fills them from the
                // appliance records of the edited node.
                tfChassisName = new LimitedLengthTextField(64);
                tfDsamName = new LimitedLengthTextField(64);
		tfChassisName.setColumns(16);
		tfChassisName.setMinimumSize(tfChassisName.getPreferredSize());
                tfChassisName.setEditable(false);
                tfChassisName.setEnabled(false);
                
                tfManagingDevice = new LimitedLengthTextField(64);
		tfManagingDevice.setColumns(16);
		// Uses tfChassisName's preferred size; both fields have 16 columns, so the sizes agree.
		tfManagingDevice.setMinimumSize(tfChassisName.getPreferredSize());
                tfManagingDevice.setEditable(false);
                tfManagingDevice.setEnabled(false);
                
                // The labels and fields join the group so that execute can show all four with one
                // setVisible call.
                bladeHidingGroup.addComponent(lblChassisName, false);
                bladeHidingGroup.addComponent(lblManagingDevice, false);
                bladeHidingGroup.addComponent(tfChassisName, false);
                bladeHidingGroup.addComponent(tfManagingDevice, false);
                

		lblDescription = new JLabel(resource.getString("fld_description"));
		tfDescription = new LimitedLengthTextField(160);
		tfDescription.putClientProperty("help_page", getHelpURLPrefix()
                                + "description");
		// The description takes part in the saved component state, while the notes tab below is
		// excluded with Boolean.FALSE.
		tfDescription.putClientProperty("GUI_SAVE_COMPONENT_STATE",
                    Boolean.TRUE);

		interfacesTab = new NodePaneInterfacesTab(ctx, this);
		associationsTab = new NodePaneAssociationsTab(ctx, this);
		locationContactsTab = new NodePaneLocationContactsTab(ctx, this);
		notesTab = new NodePaneNotesTab(ctx, this);
		notesTab.putClientProperty("GUI_SAVE_COMPONENT_STATE",
				Boolean.FALSE);
		auditTab = new NodePaneAuditTab(ctx, this);

		// Create the tabbed pane
		NodePaneTabListener nodePaneTabListener = new NodePaneTabListener();
		jtpNodeTabs = new JTabbedPane();
		jtpNodeTabs.addTab(resource.getString("tlt_interfaces"),
				interfacesTab);
		jtpNodeTabs.addTab(resource.getString("tab_associations"),
				associationsTab);
		jtpNodeTabs.addTab(resource.getString("tab_location_contacts"),
				locationContactsTab);
		jtpNodeTabs.addTab(resource.getString("tab_notes"), notesTab);
		// The audit tab is added only when a node is being edited; execute removes it again when
		// the node has no audit messages.
		if (editedNode != null) {
			jtpNodeTabs.addTab(resource.getString("tab_audit"), auditTab);
		}
		// Video group tab only for an edited node without an entity id and only when the node
		// access grants permission over getVideoGroup.
		if (this.editedNode != null&& this.editedNode.getEntityId()==null   && access.getNodeAccess().hasPermissionOverMethod("getVideoGroup")) {
			videoGroupTab = new  NodePaneVideoGroupTab (ctx, this);
			jtpNodeTabs.addTab(resource.getString("tlt_video_group"), videoGroupTab);
		}
		// The same listener gets both mouse and change events; NodePaneTabListener uses them
		// together to load tabs once per selection.
		jtpNodeTabs.addMouseListener(nodePaneTabListener);
		jtpNodeTabs.addChangeListener(nodePaneTabListener);
		// The node type adds at most one extra tab: "kvmswitch" relabels the chassis field and
		// adds the KVM switch ports tab, "bchassis" adds the blades tab.
		if(this.editedNode != null && this.editedNode.getNodeType() != null && this.editedNode.getNodeType().equals("kvmswitch")){
			
                    // Label the chassis field as KVM switch
                    lblChassisName.setText(resource.getString("fld_kvm_switch"));
                
                    kvmSwitchTab = new NodePaneKVMSwitchTab(ctx, this);
                    kvmSwitchTab.putClientProperty("GUI_SAVE_COMPONENT_STATE",Boolean.FALSE);
                    jtpNodeTabs.addTab(resource.getString("ttl_kvm_switch_ports_tab"), kvmSwitchTab);
		}else if(this.editedNode != null && this.editedNode.getNodeType() != null && this.editedNode.getNodeType().equals("bchassis")){

			bladesTab = new NodePaneBladesTab(ctx, this);
        	bladesTab.putClientProperty("GUI_SAVE_COMPONENT_STATE",
					Boolean.FALSE);
			jtpNodeTabs.addTab(resource.getString("ttl_blades_tab"), bladesTab);
		}
		// Virtualization tabs need an entity id and permission over
		// pollVirtualServerByNodeEntityID; the entity id's class-name prefix chooses which one of
		// the three tabs is added.
		if (this.editedNode != null && this.editedNode.getEntityId() != null && access.getVirtualizationAccess().hasPermissionOverMethod("pollVirtualServerByNodeEntityID")) {
			if (this.editedNode.getEntityId().startsWith("com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualCenter")) {
				controlCenterTab = new NodePaneControlCenterTab(ctx, this);
				controlCenterTab.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.FALSE);
				jtpNodeTabs.addTab(resource.getString("ttl_virtualization_control_system_data"), controlCenterTab);
			} else if (this.editedNode.getEntityId().startsWith("com.cydavik.cc.bl.objects.persistable.appliance.VMwareESX")) {
				virtualHostTab = new NodePaneVirtualHostTab(ctx, this);
				virtualHostTab.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.FALSE);
				jtpNodeTabs.addTab(resource.getString("ttl_virtualization_virtual_host_data"), virtualHostTab);
			} else
				if (this.editedNode.getEntityId().startsWith("com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualMachine")) {
					virtualMachineTab = new NodePaneVirtualMachineTab(ctx, this);
					virtualMachineTab.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.FALSE);
					jtpNodeTabs.addTab(resource.getString("ttl_virtualization_virtual_machine_data"), virtualMachineTab);					
				}
		}

		lblLocked = new JLabel(ctx.getImageIcon("iconLock.gif"));
		lblLocked.setVisible(false);

		// Apply and OK run separate actions with their own validators; Apply resets the pane after
		// a save, while OK clears the Apply history and shows the status pane.
		btnApply = new JButton(new ApplyNodeAction());
		btnApply.putClientProperty("help_page", getHelpURLPrefix()
				+ "applyButton");
		btnOk = new JButton(new AddEditNodeAction());
		btnOk.putClientProperty("help_page", getHelpURLPrefix()
				+ "okButton");
		// Pressing Enter triggers OK.
		setEnterButton(btnOk);
		btnOk.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
		btnApply.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");

		// The state controller shared by OK and Apply counts a save as required only by
		// isRequiredFieldsChanged, not by general component changes.
		StateController objStateController = new StateController(this, ctx) {
			public boolean isSaveRequired() {
				return isRequiredFieldsChanged();
			}
		};

		btnOk.putClientProperty("OK_BUTTON", objStateController);
		btnOk.putClientProperty("OK_APPLY_BUTTON",
				objStateController);
		btnApply.putClientProperty("OK_APPLY_BUTTON",
				objStateController);

		// the interfaces table is not part of the saved state when editing
		if (!isAddAction) {
			// In edit mode the interfaces table is kept out of the saved state.
			interfacesTab.getInterfacesTable().putClientProperty(
					"GUI_SAVE_COMPONENT_STATE", Boolean.FALSE);
		}
		// save/ restore state
		Component[] components = new Component[] { tfName, tfDescription,
				interfacesTab.getDefaultInterfaceComboBox(), associationsTab,
				locationContactsTab };
		// OK saves and restores the state of these components, and Apply resets their state after
		// its action event.
		btnOk.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", components);
		btnApply.putClientProperty("GUI_RESET_COMPONENTS_STATE_ON_ACTION_EVENT",
				components);
		// Cancel and Clear use the pane's own state controller rather than the one built above.
		btnCancel = new JButton(new ReturnInitialStateAction(ctx,
				resource.getString("btn_cancel")));
		btnCancel.putClientProperty("help_page", getHelpURLPrefix()
                                + "cancelButton");
		btnCancel.putClientProperty("OK_APPLY_BUTTON",
				getStateControler());
                // Pressing Escape triggers Cancel.
                setEscapeButton(btnCancel);
		btnClear = new JButton(new ClearAction(ctx,
				resource.getString("btn_clear")));
                // Swing ignores further clicks on Clear that arrive within 100 ms of the previous
                // one.
                btnClear.setMultiClickThreshhold(100);
		btnClear.putClientProperty("OK_APPLY_BUTTON",
				getStateControler());

		// Add mode shows OK, Apply and Clear; edit mode shows OK and Cancel. The lock icon leads
		// both rows.
		if (isAddAction) {
			pnlButtons = new ButtonPane(new Object[] { lblLocked, btnOk,
					btnApply, btnClear }, false);
		} else {
			pnlButtons = new ButtonPane(
					new Object[] { lblLocked, btnOk, btnCancel }, false);
		}

		previousNodeNameLength = 64;
	}

	/**
	 * Edit mode needs editedNode non-null and looks only at the name: with stored name "srv1",
	 * typing "srv2" gives true, while an empty field or "srv1" gives false. Add mode needs a name,
	 * a default interface selection and a non-empty interfaces table.
	 */
	public boolean isRequiredFieldsChanged() {
		if (!isAddAction) {
			return !ValidationUtils.checkEmptyString(tfName.getText())
					&& !tfName.getText().equals(editedNode.getName());
		} else {
			return !ValidationUtils.checkEmptyString(tfName.getText())
					&& interfacesTab.cmbDefaultInterface.getSelectedItem() != null
					&& !interfacesTab.tblModelInterfaces.isEmpty();
		}
	}

	@Override
	public void layoutComponents() {
		// Row one holds the three labels and row two the three fields; "span" ends each row after
		// the managing-device component.
		getContentPane().setLayout(new MigLayout("insets 0, gap 2! 2!, fill"));
		add(lblName, "gap 2 2");
                add(lblChassisName, "gap 2 2");
                add(lblManagingDevice, "span, gap 2 2");
		add(tfName, " gap 2 2");
                add(tfChassisName, " gap 2 2");
                add(tfManagingDevice, "span, gap 2 2");
		add(lblDescription, "span, gap 2 2, gaptop 4");
		add(tfDescription, "span, grow, pushx, gap 2 2");
		add(jtpNodeTabs, "span, grow, push, gap 2 2 20 2");
		add(pnlButtons, "span, align right, gap 2 2 20 2");
	}

	/**
	 * Should perform the needed arrangements after the pane is shown.
	 */
	@Override
	protected Object execute() {
		// we store deleted interfaces in variable, cause we want to display only
		//interfaces that are not deleted in current session
		deletedInterfacesByCurrentSession = new ArrayList();
		// Prepares the pane each time it is shown: resets the session's deleted-interface list,
		// registers for server events, applies a current lock, fills fields and runs the tabs.
		ctx.getMainPane().selectManager(1);
		// Registered on every show and removed in hidePaneDelegated, so events arrive only while
		// the pane is shown.
		ctx.getAccess().addEventerListener(this);

		// A node that is already locked when the pane opens disables the pane at once, before any
		// field is filled.
		if ((editedNode != null)
				&& (ctx.getDevicePortsMonitor().isNodeLocked((NodePK) editedNode
						.getPrimaryKey()))) {
			setPanelLocked(true);
		}
		// Add mode starts from empty fields; edit mode copies the stored name and description.
		if (isAddAction) {
			tfName.setText("");
			tfDescription.setText("");
		} else {
			if (this.editedNode != null) {

				tfName.setText(this.editedNode.getName());
				tfDescription.setText(this.editedNode.getDescription());

				// Raised to at least 64 below; see the field's comment for the worked values.
				previousNodeNameLength = this.editedNode.getName().length();
				if (previousNodeNameLength < 64)
					previousNodeNameLength = 64;
			}

			// The audit tab is dropped when there is no edited node or its audit message list is
			// null or empty.
			boolean hasAuditViewPermission = true;
			ctx.getNodesCache().getNodesCount();
			ArrayList<String> lstAuditMessages = editedNode == null ? null : ctx.getAccess()
					.getNodeAccess().getAuditMessagesForNode(
							(NodePK) editedNode.getPrimaryKey());
			if (!hasAuditViewPermission || lstAuditMessages == null || lstAuditMessages.size() == 0) {
				jtpNodeTabs.remove(auditTab);
			}
			
			// The entity id is parsed with new Integer, so a non-numeric id throws
			// NumberFormatException here. The chassis field shows the KVM switch name, and the
			// managing-device field shows its parent appliance's name.
			if (this.editedNode != null && this.editedNode.getNodeType() != null && this.editedNode.getNodeType().equals("kvmswitch")){
				KVMSwitchPK chassisPK = new KVMSwitchPK(new Integer(
						this.editedNode.getEntityId()));

				KVMSwitch chassis = (KVMSwitch) access.getApplianceAccess()
						.getAppliance(chassisPK);
				tfChassisName.setText(chassis.getName());

				Appliance appliance = access.getApplianceAccess().getAppliance(
						chassis.getParentAppliancePk());
				tfManagingDevice.setText(appliance.getName());
				bladeHidingGroup.setVisible(true);
			} else if (this.editedNode != null && this.editedNode.getNodeType() != null && this.editedNode.getNodeType().equals("bchassis")) {
				// Same pattern for a blade chassis: chassis name, then the parent appliance as the
				// managing device.
				BladeChassisPK chassisPK = new BladeChassisPK( new Integer(this.editedNode.getEntityId()) );
			
				BladeChassis chassis = (BladeChassis)access.getApplianceAccess().getAppliance( chassisPK );
				tfChassisName.setText( chassis.getName() );
			
				Appliance appliance = access.getApplianceAccess().getAppliance( chassis.getParentAppliancePk());
				tfManagingDevice.setText( appliance.getName() );
				bladeHidingGroup.setVisible(true);
			} else if (this.editedNode != null && this.editedNode.getNodeType() != null && this.editedNode.getNodeType().equals("DSAM")) {
				// For a DSAM node the appliance name goes into tfDsamName, and its parent
				// appliance fills the managing-device field.
				DsamPK dsamPK = new DsamPK( new Integer(this.editedNode.getEntityId()) );
			
				Dsam dsam = (Dsam)access.getApplianceAccess().getAppliance( dsamPK );
                                tfDsamName.setText( dsam.getName() );
			
				Appliance appliance = access.getApplianceAccess().getAppliance( dsam.getParentAppliancePk());
				tfManagingDevice.setText( appliance.getName() );
				bladeHidingGroup.setVisible(true);
			}
		}

		// Core tabs load on every show; the optional tabs below load only if initComponents
		// created them.
		interfacesTab.execute();
		associationsTab.execute();
		locationContactsTab.execute();
		auditTab.execute();
		notesTab.execute();

		if (kvmSwitchTab != null) {
			kvmSwitchTab.execute();
		}
		if (bladesTab != null) {
			bladesTab.execute();
		}
		if (videoGroupTab !=null) {
			videoGroupTab.execute();
		}
		ctx.getMainPane().setHistoryForLastSelectedPane(this, getTitle(),
				new Integer(0));
		ctx.getMainPane().setHistoryForLastSelectedPane(this, getTitle(),
				new Integer(1));

		// Add mode starts on the first tab. In edit mode an already selected virtualization tab is
		// loaded directly, since no selection change will fire for it.
		if (isAddAction) {
			jtpNodeTabs.setSelectedIndex(0);
		} else {
			Component selectedComponent = jtpNodeTabs.getSelectedComponent();
			if (selectedComponent instanceof NodePaneVirtualServerTab
					|| 
				selectedComponent instanceof NodePaneVirtualHostTab 
					|| 
				selectedComponent instanceof NodePaneVirtualMachineTab) {
				((NodePaneTab)selectedComponent).execute();
			}
		}

		return Boolean.TRUE;
	}

	public String getTitle() {
		if (isAddAction) {
			return resource.getString("main_add_node");
		} else {
			return resource.getString("main_edit_node");
		}
	}

	public String getInvitationMessage() {
		if (isLocked) {
			return resource.getString("hdr_node_locked");
		} else {
			return resource.getString("hdr_node_invitation");
		}
	}

	public int getColumnsCount() {
		return 2;
	}

	protected String getStatusMessage() {
		return resource.getString("stm_load_pane");
	}

	/**
	 * Should perform the delegated hide pane action.
	 * 
	 */
	public void hidePaneDelegated() {
		// Cancel cell editing if any
		if (associationsTab.getAssociationsTable().isEditing()) {
			associationsTab.getAssociationsTable().getCellEditor()
					.cancelCellEditing();
		}

		// Cancelling a cell edit drops the partly typed value instead of committing it; then
		// server events stop reaching this pane.
		associationsTab.getAssociationsTable().clearSelection();
		ctx.getAccess().removeEventerListener(this);
	}

	/**
	 * Method to be implemented by classes that needs to grab the focus on the
	 * components when the pane is shown.
	 * 
	 */
	public void grabFocusDelegated() {
		tfName.grabFocus();
	}

	/**
	 * Maps tab constants to tab instances. The three virtualization constants and unknown values
	 * give null, the video group gives null when that tab was not created, and the KVM switch and
	 * blades tabs have no constant here.
	 */
	protected NodePaneTab getTab(int tab) {
		switch (tab) {
		case NodePaneTab.INTERFACES_TAB:
			return interfacesTab;
		case NodePaneTab.ASSOCIATIONS_TAB:
			return associationsTab;
		case NodePaneTab.NOTES_TAB:
			return notesTab;
		case NodePaneTab.AUDIT_TAB:
			return auditTab;
		case NodePaneTab.CONTROL_CENTER_DATA_TAB:
			return null;
		case NodePaneTab.VIRTUAL_HOST_DATA_TAB:
			return null;
		case NodePaneTab.VIRTUAL_MACHINE_DATA_TAB:
			return null;
		case NodePaneTab.LOCATION_AND_CONTACTS_TAB:
			return locationContactsTab;
		case NodePaneTab.VIDEO_GROUP_TAB:
			return videoGroupTab;
		default:
			return null;
		}
	}

	/**
	 * @return the editedNode
	 */
	public Node getEditedNode() {
		return editedNode;
	}

	/**
	 * Empties both fields and tells each core tab to reset, then sets a status message that
	 * depends on the mode. Apply calls it after a successful save, and so does Clear.
	 */
	private void reset() {
		tfName.setText("");
		tfDescription.setText("");
		interfacesTab.reset();
		associationsTab.reset();
		locationContactsTab.reset();
		notesTab.reset();
		if (videoGroupTab!= null) videoGroupTab.reset();

		if (isAddAction) {
			ctx.getMainPane().setStatus(
					resource.getString("ssm_add_node"));
		} else {
			ctx.getMainPane().setStatus(
					resource.getString("ssm_update_node"));
		}
	}

	/**
	 * Disables every component in the content pane, then re-enables the lock icon, Cancel and
	 * Clear so the user can still leave or clear the pane. Validation runs again so the locked
	 * message is shown or removed.
	 */
	private void setPanelLocked(boolean isLocked) {
		this.isLocked = isLocked;
		lblLocked.setVisible(isLocked);

		interfacesTab.getHyperlinkRenderer().setLocked(isLocked);

		GUIUtils.setEnabledAll(getContentPane(), !isLocked);
		if (isLocked) {
			lblLocked.setEnabled(true);
			btnCancel.setEnabled(true);
			btnClear.setEnabled(true);
		}

		this.validatorController.performValidation();
	}

	// ---------------------------------------------------------------------------
	// listeners
	// ---------------------------------------------------------------------------

	/**
	 * @see com.cydavik.cc.ui.utils.lock.DeviceLockListener#locksCleared()
	 */
	public void locksCleared() {
		// Unlocks only when the pane is locked and the monitor no longer reports the edited node
		// as locked; otherwise the pane stays as it is.
		if ((isLocked)
				&& (!ctx.getDevicePortsMonitor().isNodeLocked((NodePK) editedNode
						.getPrimaryKey()))) {
			setPanelLocked(false);
		}
	}

	/**
	 * The key is compared with the edited node's primary key, so locks on other objects are
	 * ignored.
	 */
	public void applyLock(CCObjectPK pk) {
		// Applies only when an edited node exists; it is null in add mode.
		if (this.editedNode != null && pk.equals(this.editedNode.getPrimaryKey())) {
			setPanelLocked(true);
		}
	}

	/**
	 * Handles server events in three independent checks: RILO subtype updates, status or
	 * connection changes that repaint the interfaces table, and node deletion or cache refresh
	 * that can close the pane.
	 */
	public void eventReceived(CCEvent ev) {

		if (ev instanceof UpdateRiloSubTypeEvent ){
			UpdateRiloSubTypeEvent event = (UpdateRiloSubTypeEvent) ev;
                        processRiloSubTypeEvent(event);
                }
                if (ev instanceof InterfaceStatusChangedEvent 
                                || ev instanceof InterfacesStatusesChangedEvent
                                || ev instanceof InterfaceAvailabilityChangedEvent
                                || ev instanceof InterfacesAvailabilitiesChangedEvent
                                || ev instanceof CCConnectionEvent
                                || ev instanceof SessionOpenedEvent
                                || ev instanceof SessionClosedEvent){
                        // The selected row is read before fireTableDataChanged and selected again
                        // afterwards, so a repaint does not lose the user's selection.
                        int selectedRow = interfacesTab.getInterfacesTable().getSelectedRow();
                        interfacesTab.getInterfacesTableModel().fireTableDataChanged();
                        interfacesTab.getInterfacesTable().getSelectionModel().
                                        setSelectionInterval(selectedRow, selectedRow);
                }
                if (ev instanceof DeleteNodeEvent) {
			DeleteNodeEvent event = (DeleteNodeEvent) ev;
			if (editedNode != null
					&& event.getNodePK().equals(editedNode.getPrimaryKey())) {
				// The dialog and close happen only when the delete came from a different login id
				// or login info; a delete carrying this session's id and info, or no id at all,
				// leaves the pane open.
				if (event.getLoginId() != null && event.getLoginInfo() != null) {
					if (!(ctx.getAccess().getLoginID().equals(event
							.getLoginId()))
							|| !(ctx.getAccess().getLoginInfo().equals(event
									.getLoginInfo()))) {
						GUIUtils.showDialog(resource.getString("msg_warning"),
								resource
										.getMessage(
												"msg_node_has_been_already_deleted",
												new String[] { editedNode
														.getName() }), JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION,
								ctx, null);
	
						hidePane();
						ctx.showMainPane();
					}
				}
			}
		} else if (ev instanceof NodeCacheRefreshEvent) {
			if (editedNode != null) {
				// The node is fetched again from the node access; a null reply means the node was
				// deleted, and the pane closes.
				Node node = ctx.getAccess().getNodeAccess().getNode((NodePK) editedNode.getPrimaryKey());
				// if reply with null value means that the node has been deleted
				if (node == null) {
					hidePane();
					ctx.showMainPane();
				}
			}
		}
	}

	/**
	 * Needs both the interface key and the RILO type. It sets the type on every table row whose
	 * interface key matches and whose interface is a RILO KVM or RILO power-control interface,
	 * changing the objects in place without repainting the table.
	 */
	private void processRiloSubTypeEvent(UpdateRiloSubTypeEvent ev) {

		if (ev.getIfacePk()!= null && ev.getRiloType()!= null ) {
			Iterator iter =interfacesTab.getInterfacesTableModel().getLstInterfaceInfos().iterator();
				while ( iter.hasNext() ) {
					InterfacesTableModel.InterfaceInfo  info =  
							(InterfacesTableModel.InterfaceInfo)iter.next() ;
					if (info.getInterface().getPrimaryKey().equals(ev.getIfacePk())) {
						if (info.getInterface() instanceof RILOKVMInterface) {
							RILOKVMInterface intf = (RILOKVMInterface)info.getInterface() ;
							intf.setRiloeType(ev.getRiloType());
						} else if (info.getInterface() instanceof RILOPowerControlInterface) {
							RILOPowerControlInterface intf = (RILOPowerControlInterface)info.getInterface() ;
							intf.setRiloeType(ev.getRiloType());
						}
					}
				}
		}
	}

	/**
	 * Used to set the pane in a discovery mode.
	 * 
	 * @param discoveryDevicePane
	 */
	public void setDiscoveryDevicePane(final DiscoverDevicesPane discoveryDevicePane) {
		// Replaces the button row, so it must run after initComponents. Previous returns to the
		// discovery pane and Skip moves to the next device; both appear only while the discovery
		// pane reports a next device.
		this.discoveryDevicePane = discoveryDevicePane;
		JButton btnPrevious = new JButton(resource.getString("btn_previous"));
		btnPrevious.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				discoveryDevicePane.showPane();
			}
		});

		JButton btnSkip = new JButton(resource.getString("btn_skip"));
		btnSkip.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				discoveryDevicePane.addNext();
			}
		});
		if (discoveryDevicePane.hasNextDevice())
			pnlButtons.setButtons(new Object[] { btnPrevious, btnOk, btnApply,
					btnSkip, btnCancel });
		else
			pnlButtons.setButtons(new Object[] { btnOk, btnApply, btnCancel });
	}

	/**
	 * Does nothing when the row info, its interface or the interface key is null; otherwise it
	 * selects the matching interface in the nodes tree by the key's id.
	 */
	protected void synchronizeSelectionWithTree(InterfacesTableModel.InterfaceInfo selectedIface) {
            if (selectedIface == null || selectedIface.getInterface() == null || selectedIface.getInterface().getPrimaryKey() == null) {
                return;
            }
            InterfaceID interfaceID = new InterfaceID(((InterfacePK)selectedIface.getInterface().getPrimaryKey()).getId());
            ctx.getMainPane().getNodesPane().selectTreeNodeFromCoreObject(interfaceID);
	}
        
        /**
         * Delegates to the interfaces tab, which owns the add-interface dialog.
         */
        public void showAddIpmiInterfaceDialog(String ipmiIpAddress) {
            this.interfacesTab.showAddIpmiInterfaceDialog(ipmiIpAddress);
        }
	

	/**
	 * Loads the data of a sub-tab when the user selects it, without loading twice when one click
	 * fires both a change and a mouse event.
	 */
	private class NodePaneTabListener extends MouseAdapter implements
			ChangeListener {
		/**
		 * Keyed by the tab constants compared with getTabTitle(); TRUE marks a tab that is loaded
		 * on its first selection, after which it is set to FALSE.
		 */
		private Map mapTabToState = new HashMap();
		/**
		 * Set by stateChanged and cleared by the following mouseReleased, so the two events of one
		 * click load the tab only once.
		 */
		private boolean stateChangedFired;

		public NodePaneTabListener() {
			mapTabToState
					.put(NodePaneTab.ASSOCIATIONS_TAB, Boolean.TRUE);
			mapTabToState
					.put(NodePaneTab.CONTROL_CENTER_DATA_TAB, Boolean.TRUE);
			mapTabToState.put(NodePaneTab.VIRTUAL_HOST_DATA_TAB,
					Boolean.TRUE);
			mapTabToState.put(NodePaneTab.VIRTUAL_MACHINE_DATA_TAB,
					Boolean.TRUE);
		}

		/**
		 * Loads the newly selected tab when it is marked for first-time loading or when its
		 * reloadData() returns true, then clears its first-time mark.
		 */
		public void stateChanged(ChangeEvent e) {
			Object o = ((JTabbedPane) e.getSource()).getSelectedComponent();
			if (o instanceof NodePaneTab) {
				NodePaneTab selectedTab = (NodePaneTab) o;
				stateChangedFired = true;

				/*
				 * A tab is loaded (and its lost state restored) when it is
				 * selected for the first time.
				 */
				if (Boolean.TRUE
						.equals(mapTabToState.get(selectedTab.getTabTitle()))
						|| selectedTab.reloadData()) {
					update(selectedTab);
					mapTabToState.put(selectedTab.getTabTitle(), Boolean.FALSE);
				}
			}
		}

		/**
		 * Clicking a tab that is already selected fires no change event, so the reload decision is
		 * made here, unless a change event has just handled the same click.
		 */
		public void mouseReleased(MouseEvent e) {
			Object o = ((JTabbedPane) e.getSource()).getSelectedComponent();
			if (o instanceof NodePaneTab) {
				NodePaneTab selectedTab = (NodePaneTab) o;
				if (stateChangedFired) {
					/*
					 * If state change is fired we do not want load tab when
					 * mouse is released, because state change caused by calling
					 * setSelectedIndex in code is also fired same as when the
					 * user clicks on the tab.
					 */
					stateChangedFired = false;
					return;
				}

				if (selectedTab.reloadData()) {
					update(selectedTab);
				}
			}
		}

		/**
		 * The save-required flag is read before the tab loads; state is saved afterwards only when
		 * nothing was unsaved, so loaded data does not count as a user change while earlier edits
		 * still do. The finally block restores the cursor even if loading throws.
		 */
		private void update(NodePaneTab selectedTab) {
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
	 * Clear is offered only in add mode; it resets the pane and reports success in the status bar.
	 */
	private class ClearAction extends AbstractAction implements Validator {
		private CCContext ctx;

		public ClearAction(CCContext ctx, String name) {
			super(name);
			this.ctx = ctx;
		}

		public void actionPerformed(ActionEvent e) {
			reset();
			ctx.getMainPane().setStatus(
					resource.getString("msg_cleared_successfully"));
		}

		public boolean shouldDisplayMessage() {
			return false;
		}

		/**
		 * Returns null when the pane has unsaved changes and a non-null value otherwise;
		 * shouldDisplayMessage is false, so that value is never shown to the user.
		 */
		public String validate() {

			// Clearing is only enabled when there are unsaved changes
			if (getStateControler().isSaveRequired()) {
				return null;
			} else {
				return "";
			}
		}
	}

	/**
	 * Returns the pane to the last saved state.
	 */

	private class ReturnInitialStateAction extends AbstractAction implements
			Validator {
		/**
		 * Cancel action, added only in edit mode, so editedNode is expected to be set when it
		 * runs.
		 */
		private CCContext ctx;

		public ReturnInitialStateAction(CCContext ctx, String name) {
			super(name);
			this.ctx = ctx;
		}

		/**
		 * Reloads the stored values, then saves state so that they become the new baseline, and
		 * validates again to clear any error marks.
		 */
		public void actionPerformed(ActionEvent e) {
			setInitialState();
			getStateControler().saveState();
			validatorController.performValidation();
			ctx.getMainPane().setStatus(resource.getString("msg_cancelled"));
		}

		public boolean shouldDisplayMessage() {
			return false;
		}

		public String validate() {
			return null;
		}
	}

	/**
	 * Revert values to the values of the edited node.
	 */
	public void setInitialState() {
		// Requires a non-null editedNode. The associations model is emptied before the tab runs
		// again, so execute refills it from the start.
		this.tfName.setText(this.editedNode.getName());
		this.tfDescription.setText(this.editedNode.getDescription());

		interfacesTab.execute();
		associationsTab.getTblModelAssociations().clear();
		associationsTab.execute();
		locationContactsTab.execute();
		auditTab.execute();
		notesTab.execute();
		if (videoGroupTab !=null) videoGroupTab.execute();
	}

	/**
	 * Apply saves the node and keeps the pane open: a new node is recorded in applyedNodes and the
	 * fields are reset for the next one.
	 */
	private class ApplyNodeAction extends CCProgressAction implements Validator {

		private static final long serialVersionUID = 1477090648579684687L;

		public ApplyNodeAction() {
			super(NodePane.this.ctx, resource.getString("btn_apply"));
		}

		protected String getStatusMessage() {
			if (isAddAction)
				return resource.getString("stm_add_node");
			else
				return resource.getString("stm_edit_node");
		}

		/**
		 * Returns null after a successful save and after the no-interface dialog. It returns
		 * Boolean.FALSE when the node access returns no added node, and a duplicate-name message
		 * when an update fails.
		 */
		protected Object execute() {
			Node addedNode = null;

			// commit an element edit if it is under way, so the typed element is saved; a
			// category edit is cancelled, as committing it drops the row's element
			if (associationsTab.getAssociationsTable().isEditing()) {
				// The editing column is converted to the model index, so the category column is
				// recognised even after the user reorders columns.
				if (associationsTab.getAssociationsTable().convertColumnIndexToModel(
						associationsTab.getAssociationsTable().getEditingColumn()) == 0)
					associationsTab.getAssociationsTable().getCellEditor()
							.cancelCellEditing();
				else
					associationsTab.getAssociationsTable().getCellEditor()
							.stopCellEditing();
			}

			// Checked again here, although validate also checks it, and reported in a modal error
			// dialog.
			if (interfacesTab.getInterfacesTableModel().getAllInterfaces()
					.size() == 0) {
				JOptionPane.showMessageDialog(ctx.getOptionComponent(),
						resource
								.getString("msg_at_least_one_interface_required"),
						resource.getString("msg_error"),
						JOptionPane.ERROR_MESSAGE);
				return null;
	}
	
			// Only rows with a chosen element whose category value is not the empty string are
			// sent; other rows are skipped.
			Collection elements = new ArrayList();
			int n = associationsTab.getAssociationsTableModel().getRowCount();
			CategoryElementTableModel.CategoryElements caels;

			for (int i = 0; i < n; i++) {
				caels = associationsTab
						.getAssociationsTableModel().get(i);
				if (caels.selElement != null
						&& !"".equals(caels.selElement.getCategoryValue())) {
					elements.add(caels.selElement);
				}
			}
			// set default interface
			Interface defaultInterface = null;
			// Only an Interface item becomes the default; any other combo item leaves
			// defaultInterface null.
			if (interfacesTab.getDefaultInterfaceComboBox().getSelectedItem() instanceof Interface) {
				defaultInterface = (Interface) interfacesTab
						.getDefaultInterfaceComboBox().getSelectedItem();
	}

			// New nodes get node type "standard". Notes are sent only when adding, since
			// updateNode takes no notes list.
			if (isAddAction) { // add node
				Node node = new Node();
				node.setName(tfName.getText());
				node.setDescription(tfDescription.getText());
				node.setNodeType("standard");

				addedNode = ctx
						.getAccess()
						.getNodeAccess()
						.addNode(
								node,
								elements,
								interfacesTab.getInterfacesTableModel()
										.getAllInterfaces(),
								interfacesTab.getInterfacePairs(),
								defaultInterface,
								locationContactsTab.getDetails(),
								notesTab.getListWithNotes());
				if (addedNode == null) {
					return Boolean.FALSE;
				}
				// Recorded so a later OK can list this node in its status message.
				applyedNodes.add(addedNode);
				ctx.getLog().logExec("logx_add_node",
						new Object[] { addedNode.getName() });
				ctx.getMainPane().setStatus(
						resource.getMessage("ssm_node",
								new String[] { node.getName() }));

				// In discovery mode the next device is opened if there is one; the pane is reset
				// only after the last device or outside discovery.
				if (discoveryDevicePane != null) {
					discoveryDevicePane.addSuccessfullyAddedDeviceOrNode(node);

					if (discoveryDevicePane.hasNextDevice()) {
						discoveryDevicePane.addNext();
					} else {
						reset();
					}
				} else
					reset();

			} else {// ACTION_EDIT

				// The edited node is changed in place before the update, and Apply sends the full
				// interfaces list with it.
				editedNode.setName(tfName.getText());
				editedNode.setDescription(tfDescription.getText());

				boolean succ = ctx
						.getAccess()
						.getNodeAccess()
						.updateNode(editedNode, elements,
								interfacesTab.getInterfacesTableModel()
										.getAllInterfaces(),
								interfacesTab.getInterfacePairs(),
								defaultInterface,
								locationContactsTab.getDetails());

				// A failed update is reported with the duplicate-name message and the newly typed
				// name.
				if (!succ) {

					return resource.getMessage("msg_duplicate_node_names",
							new Object[] { editedNode.getName() });
				}

				ctx.getLog()
						.logExec("logx_update_node",
								new Object[] { editedNode.getName() });
				ctx.getStatusPane().setStatus(
						resource.getMessage("ssm_node",
								new String[] { editedNode.getName() }),
						resource.getString("ssm_update_node"));

				reset();
			}

			// save current state in the controller
			getStateControler().saveState();
			// remove red marking from all comonents
			validatorController.performValidation();

			// Before returning, the state is saved so the pane counts as unchanged, and validation
			// runs again to remove red marks.
			return null;
		}

		public boolean shouldDisplayMessage() {
			return true;
		}

		/**
		 * Checks in this order: interfaces present, not locked, name not empty, name length,
		 * description at most 160. In edit mode with a 70-character stored name, a 71-character
		 * name fails and 70 passes.
		 */
		public String validate() {
			String name = tfName.getText();
			String description = tfDescription.getText();

			if (interfacesTab.getInterfacesTableModel().getAllInterfaces()
					.size() == 0) {
				return resource
						.getString("msg_at_least_one_interface_required");
			}
			if (isLocked) {
				return resource.getString("hdr_node_locked");
			}
			if (ValidationUtils.checkEmptyString(name)) {
				return resource.getString("hdr_node_name_miss");
			}
			if ((isAddAction && !ValidationUtils.isLengthLesserOrEqualTo(name,
					64))
					|| (!isAddAction && !ValidationUtils.isLengthLesserOrEqualTo(
							name, previousNodeNameLength))) {
				return resource.getString("hdr_node_name_long");
			}

			if (!ValidationUtils.isLengthLesserOrEqualTo(description,
					160)) {
				return resource.getString("hdr_node_description_long");
			}

			return null;
		}
	}

	/**
	 * OK saves the node like Apply, but on success it clears the Apply history rather than
	 * resetting the pane; any result other than Boolean.TRUE is returned unchanged.
	 */
	private class AddEditNodeAction extends CCProgressAction implements
			Validator {
		private static final long serialVersionUID = 2893241054377313214L;

		public AddEditNodeAction() {
			super(NodePane.this.ctx, resource.getString("btn_ok"));
		}

		protected String getStatusMessage() {
			if (isAddAction) {
				return resource.getString("stm_add_node");
			} else {
				return resource.getString("stm_edit_node");
			}
		}

		/**
		 * Result null means success; Boolean.FALSE or a message string comes straight from addNode
		 * or editNode.
		 */
		protected Object execute() {
			Object result;

			// commit an element edit if it is under way, so the typed element is saved; a
			// category edit is cancelled, as committing it drops the row's element
			if (associationsTab.getAssociationsTable().isEditing()) {
				if (associationsTab.getAssociationsTable().convertColumnIndexToModel(
						associationsTab.getAssociationsTable().getEditingColumn()) == 0)
					associationsTab.getAssociationsTable().getCellEditor()
							.cancelCellEditing();
				else
					associationsTab.getAssociationsTable().getCellEditor()
							.stopCellEditing();
			}
			// Same element and default-interface collection as Apply, so both buttons send the
			// same data.
			Collection elements = new ArrayList();
			int n = associationsTab.getAssociationsTableModel().getRowCount();
			CategoryElementTableModel.CategoryElements caels;

			for (int i = 0; i < n; i++) {
				caels = associationsTab
						.getAssociationsTableModel().get(i);
				if (caels.selElement != null
						&& !"".equals(caels.selElement.getCategoryValue())) {
					elements.add(caels.selElement);
				}
			}
			// set default interface
			Interface defaultInterface = null;
			if (interfacesTab.getDefaultInterfaceComboBox().getSelectedItem() instanceof Interface) {
				defaultInterface = (Interface) interfacesTab
						.getDefaultInterfaceComboBox().getSelectedItem();
			}

			if (isAddAction) { // add node

				result = addNode(elements, defaultInterface);

				if (!Boolean.TRUE.equals(result)) {
					return result;
				}
			} else {// ACTION_EDIT
				result = editNode(elements, defaultInterface);
				if (!Boolean.TRUE.equals(result)) {
					return result;
				}
			}
			// Cleared only after a successful add or edit, so Apply-added names still appear if a
			// later OK fails.
			applyedNodes.clear();
			return null;
		}

		/**
		 * Returns a duplicate-name message, Boolean.TRUE after a successful add, or Boolean.FALSE
		 * when the node access returns null.
		 */
		private Object addNode(Collection elements,
				Interface defaultInterface) {
			// add node
			Node node = new Node();
			node.setName(tfName.getText());
			node.setDescription(tfDescription.getText());
			node.setNodeType("standard");
			// Checks the cached nodes for the same name with case-sensitive equals; "Srv" and
			// "srv" count as different names.
			Collection allNodes = ctx.getNodesCache().getNodePkToCachedNode()
					.values();
			for (Iterator iter = allNodes.iterator(); iter.hasNext();) {
				NodesCache.CachedNode nodeElement = (NodesCache.CachedNode) iter
						.next();
				if (node.getName().equals(nodeElement.getName())) {
					return resource.getMessage("msg_duplicate_node_names",
							new Object[] { node.getName() });
				}
			}

			Node addedNode = ctx
					.getAccess()
					.getNodeAccess()
					.addNode(
							node,
							elements,
							interfacesTab.getInterfacesTableModel()
									.getAllInterfaces(),
							interfacesTab.getInterfacePairs(),
							defaultInterface,
							locationContactsTab.getDetails(),
							notesTab.getListWithNotes());
			if (addedNode != null) {
				ctx.getLog().logExec("logx_add_node",
						new Object[] { addedNode.getName() });

				// In discovery mode the added node and a status message go to the discovery pane,
				// and no status pane is shown here.
				if (discoveryDevicePane != null) {
	    	discoveryDevicePane.addSuccessfullyAddedDeviceOrNode(addedNode);
	    	discoveryDevicePane.generateStatusMessage();
				} else {
					// Builds the status text from the Apply-added names: after Apply added "a" and
					// "b", OK adding "c" reports "a, b, c".
					StringBuffer applyedNodesString = new StringBuffer();
					Iterator it = applyedNodes.iterator();
					while (it.hasNext()) {
						Object objNode = it.next();
						if (objNode instanceof Node) {
							applyedNodesString
									.append(((Node) objNode).getName() + ", ");
						}
					}

					// If a row is selected, the interfaces of the new node are fetched again and
					// the one at the same row index becomes the edited interface.
					int selectedRow = interfacesTab.getInterfacesTable()
							.getSelectedRow();
					if (selectedRow > -1) {
						List interfaces = new ArrayList(ctx.getAccess()
								.getNodeAccess().getAllInterfacesForNode(
										(NodePK) addedNode.getPrimaryKey()));
						Interface iface = (Interface) interfaces
								.get(selectedRow);
						interfacesTab.setEditedInterface(iface);
					}
					ctx
							.getStatusPane()
							.setStatus(
									resource
											.getMessage(
													"ssm_node",
													new String[] { applyedNodesString
															+ addedNode
																	.getName() }),
									resource.getString("ssm_add_node"));
					ctx.getStatusPane().showPane();
				}
				return Boolean.TRUE;
			} else {
				return Boolean.FALSE;
			}
		}

		/**
		 * Keeps the old name and description so they can be written back when the duplicate check
		 * or the update fails.
		 */
		private Object editNode(Collection elements,
				Interface defaultInterface) {
			String strOldName = editedNode.getName();
			String strOldDescription = editedNode.getDescription();

			editedNode.setName(tfName.getText());
			editedNode.setDescription(tfDescription.getText());

			// The node's own key is excluded, so keeping the current name passes; another node
			// with the typed name rejects it.
			Collection allNodes = ctx.getNodesCache().getNodePkToCachedNode()
					.values();
			for (Iterator iter = allNodes.iterator(); iter.hasNext();) {
				NodesCache.CachedNode nodeElement = (NodesCache.CachedNode) iter
						.next();
				if (tfName.getText().equals(nodeElement.getName())
						&& !editedNode.getPrimaryKey().equals(
								nodeElement.getNodePk())) {
					editedNode.setName(strOldName);
					editedNode.setDescription(strOldDescription);
					return resource.getMessage("msg_duplicate_node_names",
							new Object[] { nodeElement.getName() });
}
			}

			// Unlike Apply, OK passes null for the interface list; pairs, default interface and
			// location details are sent.
			boolean succ = ctx
					.getAccess()
					.getNodeAccess()
					.updateNode(editedNode, elements, null,
							interfacesTab.getInterfacePairs(),
							defaultInterface,
							locationContactsTab.getDetails());
			if (succ) {
				ctx.getLog().logExec("logx_update_node",
						new Object[] { editedNode.getName() });
				ctx.getStatusPane().setStatus(
						resource.getMessage("ssm_node",
								new String[] { editedNode.getName() }),
						resource.getString("ssm_update_node"));
				ctx.getStatusPane().showPane();
				return Boolean.TRUE;
			} else {
				// The node object goes back to its previous name and description, so a failed save
				// leaves it unchanged.
				editedNode.setName(strOldName);
				editedNode.setDescription(strOldDescription);
				return Boolean.FALSE;
			}
		}

		/**
		 * While the name field has focus on a kvmswitch or bchassis node, a hint about that node
		 * type is returned instead of the validation result.
		 */
		public String validate() {
			String strValidationMessage = getValidationMessage();
			if (tfName.hasFocus() && editedNode != null
					&& editedNode.getNodeType().equals("kvmswitch")) {
				return resource.getString("hdr_kvm_switch_node_name");
			} else if (tfName.hasFocus() && editedNode != null
					&& editedNode.getNodeType().equals("bchassis")) {
				return resource.getString("hdr_blade_node_name");
			} else if (!isAddAction && strValidationMessage == null
					&& !getStateControler().isSaveRequired()
					&& notesTab.isValid() == false) {

				// In edit mode with no errors and no unsaved changes, an invalid notes tab makes
				// OK show the invitation text.
				return getInvitationMessage();

			} else {
				return strValidationMessage;
			}
		}

		/**
		 * Unlike Apply's validate, the lock check comes first, and the interface pairing checks
		 * are added at the end.
		 */
		public String getValidationMessage() {
			String name = tfName.getText();
			String description = tfDescription.getText();

			// A locked pane reports the lock before any field error.
			if (isLocked) {
				return resource.getString("hdr_node_locked");
			}

			if (ValidationUtils.checkEmptyString(name)) {
				return resource.getString("hdr_node_name_miss");
			}

			if (interfacesTab.getInterfacesTableModel().getAllInterfaces()
					.size() == 0) {
				return resource
						.getString("msg_at_least_one_interface_required");
			}

			if ((isAddAction && !ValidationUtils.isLengthLesserOrEqualTo(name,
					64))
					|| (!isAddAction && !ValidationUtils.isLengthLesserOrEqualTo(
							name, previousNodeNameLength))) {
				return resource.getString("hdr_node_name_long");
			}

			if (!ValidationUtils.isLengthLesserOrEqualTo(description,
					160)) {
				return resource.getString("hdr_node_description_long");
			}

			// Two different conditions give the same dual-configuration message: primary or
			// secondary interfaces present without access to both, or a primary without a
			// secondary.
			if (interfacesTab.isPrimaryOrSecondaryPresent()
					&& !interfacesTab
							.doesUserHaveAccessToBothPrimaryAndSecondary()) {
				return resource
						.getString("hdr_no_permission_for_dual_config_interface");
			}

			if (!interfacesTab.doesPrimaryHaveSecondary()) {
				return resource
						.getString("hdr_no_permission_for_dual_config_interface");
			}

			return null;
		}

		public boolean shouldDisplayMessage() {
			return true;
		}
	}

	/**
	 * Exposes the controller that validation runs through, for example after setPanelLocked.
	 */
	public ValidatorController getValidatorController() {
		return this.validatorController;
	}

	/**
	 * @param editedNode
	 *            the editedNode to set
	 */
	public void setEditedNode(Node editedNode) {
		// Replaces the edited node without reloading fields or tabs; setInitialState or execute
		// must run for the change to show.
		this.editedNode = editedNode;
	}

	/**
	 * Method adds interfacePk to the collection in which are stored all
	 * interfaces deleted in this session.
	 * @param ifacePk
	 */

	public void addInterfacePkToSelfDeletedInterfaces(InterfacePK ifacePk) {
		// The list is created in execute, so this must only be called after the pane has been
		// shown.
		deletedInterfacesByCurrentSession.add(ifacePk);
	}

	/**
	 * Exposes the name field itself, not a copy of its text.
	 */
	public JTextField getTfName() {
		return this.tfName;
	}
	
}
