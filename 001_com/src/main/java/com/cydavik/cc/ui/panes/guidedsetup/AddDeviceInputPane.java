/*
 * Builds the form for adding a discovered device: a read-only type field, a swappable area holding
 * a type-specific input pane, a configure-ports checkbox, three tabs (associations, location and
 * contacts, notes) and OK/Cancel buttons. setDiscoveryDevice picks the input pane from the
 * appliance class name, and setHearbeatSettings then passes heartbeat limits and a default TCP
 * port into that pane. OK runs AddDeviceHeavyAction, which takes the device from the shown pane
 * and sends it, with the tab data, to the appliance access layer. On success it registers the
 * device with the guided setup context and hides the window. Calls must come in this order:
 * initComponents, then setDiscoveryDevice, then setHearbeatSettings.
 */
package com.cydavik.cc.ui.panes.guidedsetup;

import com.cydavik.cc.bl.objects.dto.configuration.DeviceSettings;
import com.cydavik.cc.bl.objects.dto.configuration.HeartbeatSettings;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionPX;
import com.cydavik.cc.bl.objects.persistable.appliance.Generic;
import com.cydavik.cc.bl.objects.persistable.appliance.IPMIServer;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip;
import com.cydavik.cc.bl.objects.persistable.appliance.Rilo;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.CancelOperationDialog;
import com.cydavik.cc.ui.connection.OperationCanceledException;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.panes.devices.access.AddDevicePane;
import com.cydavik.cc.ui.panes.devices.access.DevicePaneAssociationsTab;
import com.cydavik.cc.ui.panes.devices.access.DevicePaneLocationContactsTab;
import com.cydavik.cc.ui.panes.devices.access.DevicePaneNotesTab;
import com.cydavik.cc.ui.panes.devices.access.DevicePaneTab;
import com.cydavik.cc.ui.panes.devices.access.DeviceProducer;
import com.cydavik.cc.ui.panes.devices.access.DominionInputPane;
import com.cydavik.cc.ui.panes.devices.access.DominionPXInputPane;
import com.cydavik.cc.ui.panes.devices.access.GenericDeviceInputPane;
import com.cydavik.cc.ui.panes.devices.access.IPMIServerInputPane;
import com.cydavik.cc.ui.panes.devices.access.PowerStripInputPane;
import com.cydavik.cc.ui.panes.devices.access.RiloInputPane;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableColumn;

/**
 * Pane for input device's details. It is based on checking device's class.
 * The device type is taken from the discovered device and then the
 * appropriate pane is shown (input form). If the device's class is not one of
 * the specially handled ones, it defaults to the DominionInputPane.
 */
public class AddDeviceInputPane extends JPanel {
	
	private CCContext ctx;
	
	private CCResourceBundle resource;

	/**
	 * Holds the type-specific input pane that is currently shown; OK reads the new device from it.
	 */
	private DesktopPane desktopPane;
	
	/**
	 * The shown input pane; it is null until setDiscoveryDevice runs, and validate tolerates that.
	 */
	private DeviceProducer deviceProducer;
	
	private JTextField tfDeviceType;
	
	/**
	 * Set by setDeviceType; read by setHearbeatSettings and by the status message.
	 */
	private ApplianceType applianceType;
	
	/**
	 * Its label switches between ports and outlets to match the device type.
	 */
	private JCheckBox chkConfirePorts;
	
	/**
	 * If this is a GuidedDiscoverDevicesPane, its table is refreshed after a successful add.
	 */
	private Component discoveryParent;
	
	private DiscoveryAppliance discoveryDevice;
	
	private JTabbedPane jtpDeviceTabs;
	private DevicePaneAssociationsTab associationsTab;
	private DevicePaneLocationContactsTab locationContactsTab;
	private DevicePaneNotesTab notesTab;
	/**
	 * Kept after lookup so setDeviceType can remove the column from the associations table and add
	 * it back later.
	 */
	private TableColumn columnApplyToNodes;
	
	
	/**
	 * Only stores references; initComponents builds the widgets.
	 */
	public AddDeviceInputPane(CCContext ctx, Component discoveryParent) {
		this.ctx = ctx;
		this.resource = ctx.getResourceBundle();
		this.discoveryParent = discoveryParent;
		
		
	}
	
	/**
	 * Lays out six rows in column 0; only the tabs in row 4 get vertical weight, so they take the
	 * extra height. Must run before setDiscoveryDevice, which uses tfDeviceType, chkConfirePorts
	 * and associationsTab.
	 */
	public void initComponents() {
		setLayout(new GridBagLayout());

		desktopPane = new DesktopPane();

		JLabel lblDeviceType = new JLabel(this.resource.getString("fld_device_type"));
		add(lblDeviceType,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(2, 2, 2, 0), 0, 0));

		tfDeviceType = new JTextField();
		tfDeviceType.putClientProperty("help_page", "addDeviceDialog.html#deviceType");
		tfDeviceType.setColumns(15);
		tfDeviceType.setEditable(false);
		
		add(tfDeviceType, new GridBagConstraints(0,1,1,1,1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,2,2,2), 0, 0));
		
		add(desktopPane, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

		chkConfirePorts = new JCheckBox(this.resource.getString("fld_configure_ports"));
		chkConfirePorts.putClientProperty("help_page", "addDeviceDialog.html#configurePorts");
	
		add(chkConfirePorts, new GridBagConstraints(0,3,1,1,1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 0, 0));
		
		associationsTab = new DevicePaneAssociationsTab(this.ctx, true);
		locationContactsTab = new DevicePaneLocationContactsTab(this.ctx, true);
		notesTab = new DevicePaneNotesTab(this.ctx, true);
		
		// Added only as a mouse listener below, so a release on the tab strip reloads the selected
		// tab when that tab's reloadData returns true.
		DevicePaneTabListener devicePaneTabListener = new DevicePaneTabListener();
		
		// The column is found by its localized header text, which must match the table's header.
		columnApplyToNodes = associationsTab.getTableAssiciations().getColumn(this.resource.getString("th_apply_to_node"));
		jtpDeviceTabs = new JTabbedPane();
		jtpDeviceTabs.addTab(this.resource.getString("tab_associations"), associationsTab);
		jtpDeviceTabs.addTab(this.resource.getString("tab_location_contacts"), locationContactsTab);
		jtpDeviceTabs.addTab(this.resource.getString("tab_notes"), notesTab);

		jtpDeviceTabs.addMouseListener(devicePaneTabListener);
		add(jtpDeviceTabs, new GridBagConstraints(0,4,1,1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,0,2,0), 0, 0));
		
		JButton btnOk = new JButton(new AddDeviceHeavyAction(ctx, this.resource.getString("btn_ok")));
		// The OK state depends on whether the required fields of the current input pane changed;
		// deviceProducer is cast to JPanel when this is asked.
		StateController objOkStateController = new StateController(this, ctx) {
			public boolean isSaveRequired() {
				return AddDevicePane.isSelectedDeviceRequiredFieldsChanged((JPanel) deviceProducer);
			}
		};

		
		btnOk.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
		// Links the OK button to the state controller above.
		btnOk.putClientProperty("OK_APPLY_BUTTON", objOkStateController);
		btnOk.putClientProperty("OK_BUTTON", Boolean.TRUE);
		btnOk.putClientProperty("help_page", "addDeviceDialog.html#ok");
		
		
		
		JButton btnCancel = new JButton(new HideAction(null, this.resource.getString("btn_cancel")));
		btnCancel.putClientProperty("help_page", "addDeviceDialog.html#cancel");
		
		
		JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] {btnOk, btnCancel}, false);
		add(pnlButtons,	new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,  new Insets(2, 2, 2, 2), 0, 0));
		
		// A new device starts with port configuration on and with tabs that have no appliance;
		// execute loads each tab's starting content.
		this.chkConfirePorts.setSelected(true);
		this.associationsTab.setAppliance(null);
		this.locationContactsTab.setAppliance(null);
		this.notesTab.setAppliance(null);

		this.associationsTab.execute();
		this.locationContactsTab.execute();
		this.notesTab.execute();
	}
	
	public DeviceProducer getDeviceProducer() {
		return this.deviceProducer;
	}
	
	public void setDeviceProducer(DeviceProducer deviceProducer) {
		this.deviceProducer = deviceProducer;
	}
	
	/**
	 * Compares the type's appliance class name with five known class names; any other name gets a
	 * DominionInputPane. Example: a name equal to Rilo.class.getName() gives a RiloInputPane.
	 */
	private void setDeviceType(ApplianceType applianceType) {
		
		String selectedDeviceClassName = ((ApplianceTypePK) applianceType.getPrimaryKey()).getApplianceClassName();

		this.applianceType = applianceType;
		 deviceProducer = null;
	
		if (selectedDeviceClassName.equals(PowerStrip.class.getName())) {
			deviceProducer = new PowerStripInputPane(this.ctx, applianceType);
		} else if (selectedDeviceClassName.equals(DominionPX.class.getName())) {
			deviceProducer = new DominionPXInputPane(this.ctx, applianceType);
		} else if (selectedDeviceClassName.equals(Rilo.class.getName())) {
			deviceProducer = new RiloInputPane(this.ctx, applianceType);
		} else if (selectedDeviceClassName.equals(IPMIServer.class.getName())) {
			deviceProducer = new IPMIServerInputPane(this.ctx, applianceType,null);
		} else if (selectedDeviceClassName.equals(Generic.class.getName())) {
			deviceProducer = new GenericDeviceInputPane(this.ctx, applianceType);
		} else {
			deviceProducer = new DominionInputPane(this.ctx, applianceType);
		}

		if (deviceProducer instanceof PowerStripInputPane || deviceProducer instanceof DominionPXInputPane) {
			
            chkConfirePorts.setText(this.resource.getString("fld_configure_outlets"));
    		// The view and model column counts are equal only while the apply-to-node column is
    		// shown, so it is never removed twice. Example: 4 model columns and 4 view columns
    		// means it is removed, leaving 3.
    		if (associationsTab.getTableAssiciations().getColumnCount() == associationsTab.getTableAssiciations().getModel().getColumnCount()) {
    			 associationsTab.getTableAssiciations().removeColumn(columnApplyToNodes);
    		 }
        } else {
           chkConfirePorts.setText(this.resource.getString("fld_configure_ports"));

           // The reverse check stops a second copy being added; JTable.addColumn appends, so the
           // restored column comes back at the end.
           if (associationsTab.getTableAssiciations().getColumnCount() != associationsTab.getTableAssiciations().getModel().getColumnCount()) {
        	   associationsTab.getTableAssiciations().addColumn(columnApplyToNodes);
           }

        }

		// The new pane is reset before showPane replaces the previous one in the desktop area.
		deviceProducer.reset();
		desktopPane.showPane((JPanel) deviceProducer);
	}
	
	public void setDiscoveryDevice(DiscoveryAppliance discoveryDevice) {
		this.discoveryDevice = discoveryDevice;
		// This creates the input pane, which must implement DiscoveryDevicePresenter or the cast
		// below fails.
		setDeviceType(discoveryDevice.getApplianceType());
		
		DiscoveryDevicePresenter discoveryDevicePresenter = (DiscoveryDevicePresenter)deviceProducer;
		discoveryDevicePresenter.setDiscoveryDevice(discoveryDevice);
		
		// The shown text comes from the discovered device, not from the appliance type name.
		this.tfDeviceType.setText(discoveryDevice.getType());
	}

	public void setHearbeatSettings(HeartbeatSettings heartbeatSettings, DeviceSettings deviceSettings) {
		// The settings are divided by 1000 with integer division, for example 60000 becomes 60 and
		// 1500 becomes 1.
		long defHeartbeat = heartbeatSettings.getDefaultAppliancesHeartbeat()/ 1000;
		long maxHeartbeat = heartbeatSettings.getMaxAppliancesHeartbeat() / 1000;
		long minHearbeat = heartbeatSettings.getMinAppliancesHeartbeat()/ 1000;
		String deviceName = this.applianceType.getName();
		// Used when no entry in the port map matches the device name.
		int defTcpPort = 5000;
		Map ports = deviceSettings.getDefaultDiscoveryAppliancePorts();
		for (Iterator it = ports.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry entry = (Map.Entry)it.next();
			// Keys and the type name are trimmed before comparing, so "X " matches "X"; the first
			// match wins. Keys must be Strings and values Integers.
			if (((String)entry.getKey()).trim().equals(deviceName.trim())) {
				Integer port = (Integer)entry.getValue();
				defTcpPort = port.intValue();
				break;
			}
		}
		// Requires deviceProducer and applianceType, which setDiscoveryDevice sets.
		deviceProducer.setHeartbeatSettings(defHeartbeat, minHearbeat, maxHeartbeat, defTcpPort);
	}
	
	/**
	 * Holds the current device pane. Showing a new pane swaps the old one
	 * with the new one.
	 */
	private static class DesktopPane extends JPanel {

		public DesktopPane() {
			setLayout(new BorderLayout());
		}
		
		/**
		 * Zero components means nothing is removed, one is removed, and more than one throws.
		 */
		private void clear() {
			int componentCount = getComponentCount();
			if (componentCount == 1) {
				remove(0);
			} else {
				if (componentCount > 1) {
					throw new RuntimeException("Too many components in desktop. Only one permited!");
				}
			}
		}
		
		/**
		 * Remove the current pane first (if set) and then add the new one
		 */
		public void showPane(JPanel panel) {
			clear();
			this.add(panel, BorderLayout.CENTER);
			revalidate();
			repaint();
		}
		
		/**
		 * Return the value of the newly created device
		 */
		public Appliance getDevice() {
			// The single child is the input pane; with no pane shown, getComponent(0) throws.
			DeviceProducer deviceProducer = (DeviceProducer) getComponent(0);
			return (Appliance) deviceProducer.getDevice();
		}
	}
	
	/**
	 * The OK action: it runs the add and also validates the shown input pane through Validator.
	 */
	private class AddDeviceHeavyAction extends GuidedSetupGlassHeavyAction implements Validator {

		public AddDeviceHeavyAction(CCContext ctx, String title) {
			super(ctx, title);
		}

		@Override
		protected String getStatusMessage() {
			// The status text carries the appliance type name.
			return AddDeviceInputPane.this.resource.getMessage("stm_add_dominion_ksx_device", new String[] { AddDeviceInputPane.this.applianceType.getName() });
		}

		@Override
		protected Object execute() {
			// An open cell edit is committed, so a typed value is kept and the table is not
			// read while it is still editing.
			if (associationsTab.getTableAssiciations().isEditing()) {
				associationsTab.getTableAssiciations().getCellEditor().stopCellEditing();
			}
			Object result = AddDeviceInputPane.this.desktopPane.getDevice();
			// The checkbox state is read before the add and passed along as the all-ports flag.
			boolean configureAllPorts = shouldConfigurePorts();
			
			if (result instanceof String) {
				return result;
			} else if (result == null) {
				// A null device from the input pane ends the action with FALSE and sends nothing.
				return Boolean.FALSE;
			} else {
				Appliance appliance = ((Appliance)result);
				
				appliance.setCopyLocationAndContacts(locationContactsTab.isCopyLocationAndContacts());

				
				Collection elements = new ArrayList();
				Collection checkedElements = new ArrayList();
				// Index 0 holds all association elements and index 1 the checked ones.
				Collection[] allElements = associationsTab.getTableAssiciations().getElements();
				elements = allElements[0];
				checkedElements = allElements[1];
				
					// The cancel dialog goes to addAppliance so the user can stop the add; a
					// cancel returns null from execute.
					CancelOperationDialog dialog = CancelOperationDialog.getCancelDialog(ctx, AddDeviceInputPane.this,AddDeviceInputPane.this.resource.getString("main_add_device"),getStatusMessage());
					Appliance ret = null;
					try {
					ret =
						ctx.getAccess().getApplianceAccess()
								.addAppliance(appliance, elements,
										checkedElements, configureAllPorts,
										dialog,
										locationContactsTab.getDetails(),
										notesTab.getListWithNotes());
					} catch (OperationCanceledException e) {
						return null;
					}
					// Only a non-null returned appliance is logged, registered, marked as managed
					// in discovery and announced, after which the window is hidden.
					if (ret != null) {
					ctx.getLog().logExec("logx_add_device", new Object[] {appliance.getName()});

					/*
					 *  Register the created device's properties with the guided setup context.
					 */
					DeviceProperties deviceProperties = ctx.getDevicesPortsCache().getApplianceProperties(ret);
					// Records whether ports were configured, using the current checkbox state.
					deviceProperties.setPortsConfigured(shouldConfigurePorts());
					
					ctx.getGuidedSetup().getContext().addDeviceProperties(deviceProperties);
					
					discoveryDevice.setManaged(true);
					if (discoveryParent instanceof GuidedDiscoverDevicesPane) {
						((GuidedDiscoverDevicesPane)discoveryParent).fireDiscoveryTableChanged();
					}
					
					String statusText = resource.getMessage("ssm_add_appliance2", new Object[] { ret.getName() });  
					ctx.getGuidedSetup().getContext().getStatusBar().setText(statusText);
					
					Window activeWindow = GUIUtils.getParentWindow(AddDeviceInputPane.this);
					activeWindow.setVisible(false);
				}
					// TRUE only when addAppliance returned an appliance.
					return new Boolean(ret != null);
			}
		}

		@Override
		protected void onError(Object obj) {
			// A cancel with status 1 shows a cancelled message, other cancel statuses show
			// nothing, and all other errors go to the superclass.
			if(obj instanceof OperationCanceledException) {
				int status = ((OperationCanceledException)obj).getStatus();
	        	if(status==1) {
	        		 JOptionPane.showMessageDialog(
	        				 ctx.getOptionComponent(),
	        				 ctx.getResourceBundle().getString("msg_cancelled"));
	        	}
	        } else {
	        	super.onError(obj);
	        }
        }
		public String validate() {
			// With no input pane there is nothing to check, so null is returned.
			if (deviceProducer == null) {
				return null;
			}
			return deviceProducer.validateComponents();
		}

		/**
		 * Always true, so validation messages are shown.
		 */
		public boolean shouldDisplayMessage() {
			return true;
		}
	}

	/**
	 * The map holds association elements by category; it fills the associations table.
	 */
	public void setElements(Map mapCategoryWithElements) {
		this.associationsTab.getTableAssiciations().setElements(mapCategoryWithElements);
	}

	private boolean shouldConfigurePorts() {
		return this.chkConfirePorts.isSelected();
	}
	
	/**
	 * Loads tab data when needed. Each title maps to TRUE until that tab's first load.
	 * stateChangedFired lets the mouse release right after a selection change skip a second load.
	 */
	private class DevicePaneTabListener extends MouseAdapter implements ChangeListener {
		private Map mapTabToState = new HashMap();
		
		{
			this.mapTabToState.put(DevicePaneTab.ASSOCIATIONS_TAB, Boolean.TRUE);
			this.mapTabToState.put(DevicePaneTab.LOCATION_AND_CONTACTS_TAB, Boolean.TRUE);
			this.mapTabToState.put(DevicePaneTab.NOTES_TAB, Boolean.TRUE);
		}
		
		private boolean stateChangedFired;
		
		public DevicePaneTabListener() {
		}

		// ChangeListener interface
		public void stateChanged(ChangeEvent e) {
			Object o = ((JTabbedPane) e.getSource()).getSelectedComponent();
			
			if (o instanceof DevicePaneTab) {
				DevicePaneTab selectedTab = (DevicePaneTab) o;
				stateChangedFired = true;
				// Loads on first selection or when the tab asks for a reload, then marks the tab
				// as loaded.
				if (Boolean.TRUE.equals(mapTabToState.get(selectedTab.getTabTitle())) || selectedTab.reloadData()) {
					update(selectedTab);
					mapTabToState.put(selectedTab.getTabTitle(), Boolean.FALSE);
				}
			}
		}

		// End of ChangeListener interface

		public void mouseReleased(MouseEvent e) {
			Object o = ((JTabbedPane) e.getSource()).getSelectedComponent();

			if (o instanceof DevicePaneTab) {
				DevicePaneTab selectedTab = (DevicePaneTab) o;
				
				// The flag is cleared and the release is ignored, because stateChanged just loaded
				// this tab.
				if (stateChangedFired) {
					stateChangedFired = false;
					return;
				}
				if (selectedTab.reloadData()) {
					update(selectedTab);
				}
			}
		}

		/**
		 * Shows the wait cursor during the load; finally restores the default cursor even if
		 * invokeAction throws.
		 */
		private void update(DevicePaneTab selectedTab) {
			try {
			ctx.getOptionComponent().setCursor(new Cursor(Cursor.WAIT_CURSOR));
			selectedTab.invokeAction();
			}finally {
				ctx.getOptionComponent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		}
	}
}
