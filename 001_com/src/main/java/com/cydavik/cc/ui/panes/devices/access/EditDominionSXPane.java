/*
 * A Swing form for viewing and editing one DominionSX or RDM appliance, with associations,
 * location/contacts and notes tabs below it. preExecute takes the appliance from the "cp_device"
 * client property. execute then loads heartbeat limits, the appliance type and the tab data, and
 * postExecute copies the appliance into the fields, applies lock and permission state, and records
 * the state controller baseline. EditHeavyAction.validate checks the fields, and its execute
 * copies the appliance, sets only changed network values, asks for confirmation when a restart
 * follows, and saves. Lock callbacks and Cancel (which re-runs postExecute) reuse the same lock
 * and baseline logic.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.bl.objects.dto.configuration.HeartbeatSettings;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSX;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSXRDM;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.AddressUtils;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.HidingGroup;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.IntTextField;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextArea;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;
import com.cydavik.cc.ui.utils.lock.DeviceLockListener;
import com.cydavik.cc.ui.utils.validation.DisableCustomValidator;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Implements DeviceLockListener so the device ports monitor can call applyLock and locksCleared;
 * postExecute registers this pane as the listener each time it fills the form.
 */
public class EditDominionSXPane extends CCActionPane implements DeviceLockListener{
	
	static final long serialVersionUID = 0;

	private LimitedLengthTextField tfDevIP;
	private LimitedLengthTextField tfDevName;
	private LimitedLengthTextField tfSubnetMask;
	private LimitedLengthTextField tfDefaultGateway;
	private IntTextField tfTCPPort;
	private JLabel lblHeartbeatTimeout;
	/**
	 * Shown only for RDM appliances; postExecute hides it for every other appliance, so validate
	 * skips the heartbeat checks for them.
	 */
	private IntTextField tfHeartbeatTimeout;

	private Appliance appliance;
	/**
	 * False while execute runs and set true only after postExecute fills the fields successfully;
	 * enableButtons enables the OK button from this flag.
	 */
	private boolean isDataApplied;
	/**
	 * Server heartbeat settings divided by 1000, the same unit the heartbeat field shows; if the
	 * settings come back null they keep their previous values, which start at 0.
	 */
	private long minHeartbeatTimeout;
	private long maxHeartbeatTimeout;
	private long defaultHeartbeatTimeout;
	/**
	 * Address read from a NetworkManageable appliance in postExecute; EditHeavyAction compares the
	 * typed address with it to decide whether the address changed.
	 */
	private String existingIPAddress;

	private ApplianceType appType;

	private boolean isLocked;
	
	/**
	 * Held as a field so the anonymous StateController built in initComponents can call its
	 * validate when deciding whether a save is needed.
	 */
	private EditHeavyAction editHeavyAction;	
	
    /**
     * The limit validate enforces; execute sets it to 32 for every appliance type, even when the
     * text field itself accepts more.
     */
    private int maxDeviceNameLength = 32;
    /**
     * Set when the loaded name is already longer than the limit, so an untouched long name still
     * passes validate; loadedDeviceNameLength stores that name's length for comparison.
     */
    private boolean isLoadedDeviceNameLong;
    private int loadedDeviceNameLength;

	private DevicePaneAssociationsTab associationsTab;
	private DevicePaneLocationContactsTab locationContactsTab;
	private DevicePaneNotesTab notesTab;
	
	{
		// An instance initializer, so the help page is set before the constructor body and before
		// initComponents adds the child components.
		putClientProperty("help_page", "editSXDevice.html");
	}

	public EditDominionSXPane(CCContext ctx) {
		super(ctx);
	}
	
	/**
	 * Lays the form out in a GridBagLayout; row is advanced only on the last component of each
	 * visual row, so labels and their fields share a row index.
	 */
	public void initComponents() {
		getStateControler().setButtonAware(false);
		int row = 1;
		isLoadedDeviceNameLong = false;
		
		JLabel lblDeviceName = new JLabel(resource.getString("fld_device_name")+"*");
		add(lblDeviceName, new GridBagConstraints(0, row, 2, 1, 0, 0, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		
		JLabel lblDeviceHostName = new JLabel(resource.getString("fld_device_ip")+"*");
		add(lblDeviceHostName, new GridBagConstraints(2, row, 1, 1, 0, 0, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets(2, 30, 2, 2), 0, 0));

		JLabel lblTcpPortNumber = new JLabel(resource.getString("fld_tcp_port_number_required"));
		add(lblTcpPortNumber, new GridBagConstraints(3, row++, 1, 1, 0, 0, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets(2, 30, 2, 2), 0, 0));
		
		// Starts at 32 characters; execute may raise the text field's limit by appliance type.
		tfDevName = new LimitedLengthTextField(maxDeviceNameLength);
		tfDevName.putClientProperty("help_page", "editSXDevice.html#deviceName");
		tfDevName.setColumns(21);
		add(tfDevName, new GridBagConstraints(0, row, 2, 1, 0, 0, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		
		// Accepts up to 255 characters because validate also allows host names when DNS is enabled
		// for the login session.
		tfDevIP = new LimitedLengthTextField(255);
		tfDevIP.putClientProperty("help_page", "editSXDevice.html#deviceIP");
		tfDevIP.setColumns(15);
		add(tfDevIP, new GridBagConstraints(2, row, 1, 1, 0, 0, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets(2, 30, 2, 2), 0, 0));

		// The field allows 0 to 65535, but validate additionally rejects 0, so the usable range is
		// 1 to 65535.
		tfTCPPort = new IntTextField(0, 65535);
		tfTCPPort.putClientProperty("help_page", "editSXDevice.html#TcpPort");
		tfTCPPort.setColumns(5);
		add(tfTCPPort, new GridBagConstraints(3, row++, 1, 1, 0, 0, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets(2, 30, 2, 2), 0, 0));		

		JLabel lblMask = new JLabel(resource.getString("fld_subnet_mask_required"));
		add(lblMask, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

		JLabel lblGateway = new JLabel(resource.getString("fld_default_gateway")+"*");
		add(lblGateway, new GridBagConstraints(1, row, 3, 1, 0, 0, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

		// Wrapped in a HidingGroup so postExecute can show or hide the local-access control as a
		// unit; it spans two grid rows.
		chkLocalAccess = new JCheckBox(resource.getString("fld_allow"));
		localAccessGroup = new HidingGroup();
		localAccessGroup.addComponent(chkLocalAccess, true);
		chkLocalAccess.putClientProperty("help_page", "editSXDevice.html#localAccess");
		add(chkLocalAccess, new GridBagConstraints(3, row++, 1, 2, 0, 0, GridBagConstraints.CENTER, 
				GridBagConstraints.HORIZONTAL, new Insets(2, 25, 2, 2), 0, 0));

		tfSubnetMask = new LimitedLengthTextField(64);
		tfSubnetMask.putClientProperty("help_page", "editSXDevice.html#subnetMask");
		tfSubnetMask.setColumns(13);
		add(tfSubnetMask, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		
		tfDefaultGateway = new LimitedLengthTextField(64);
		tfDefaultGateway.putClientProperty("help_page", "editSXDevice.html#defaultGateway");
		tfDefaultGateway.setColumns(15);
		add(tfDefaultGateway, new GridBagConstraints(1, row++, 3, 1, 0, 0, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

		lblHeartbeatTimeout = new JLabel(resource.getString("fld_heartbeat_timeout_sx"));
		add(lblHeartbeatTimeout, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		
		JLabel lblEncryption = new JLabel(resource.getString("fld_device_encryption"));
		add(lblEncryption, new GridBagConstraints(1, row, 2, 1, 0, 0, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets(2, 30, 2, 2), 0, 0));

        lblTLSRequired = new JLabel(resource.getString("fld_device_tls_required"));
    	add(lblTLSRequired, new GridBagConstraints(2, row, 1, 1, 0, 0, GridBagConstraints.WEST, 
    			GridBagConstraints.NONE, new Insets(2, 100, 2, 2), 0, 0));
		
		JLabel lblFirmwareVersion = new JLabel(resource.getString("fld_device_firmware_version"));
		add(lblFirmwareVersion, new GridBagConstraints(3, row, 1, 1, 0, 0, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets(2, 30, 2, 2), 0, 0));

		lblSerialNumber = new JLabel(resource.getString("fld_serial_number"));
		add(lblSerialNumber, new GridBagConstraints(4, row++, 1, 1, 0, 0, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

		// Initial upper bound 60000; execute lowers it to the server maximum when heartbeat
		// settings are available.
		tfHeartbeatTimeout = new IntTextField(0, 60000);
		tfHeartbeatTimeout.putClientProperty("help_page", "editSXDevice.html#heartbeatTimeout");
		tfHeartbeatTimeout.setColumns(5);
		add(tfHeartbeatTimeout, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		
		// Read-only and not focusable; postExecute fills it from the appliance's TLS version.
		tfEncryption = new JTextField();
		tfEncryption.putClientProperty("help_page", "editSXDevice.html#encryption");
		tfEncryption.setEditable(false);
		tfEncryption.setColumns(10);
		tfEncryption.setFocusable(false);
    	add(tfEncryption, new GridBagConstraints(1, row, 2, 1, 0, 0, GridBagConstraints.WEST, 
    			GridBagConstraints.NONE, new Insets(2, 30, 2, 2), 0, 0));

        tfTLSRequired = new JTextField();
        tfTLSRequired.putClientProperty("help_page", "editSXDevice.html#TlsRequired");
        tfTLSRequired.setEditable(false);
        tfTLSRequired.setColumns(5);
        tfTLSRequired.setFocusable(false);
        add(tfTLSRequired, new GridBagConstraints(2, row, 1, 1, 0, 0, GridBagConstraints.WEST, 
                GridBagConstraints.NONE, new Insets(2, 100, 2, 2), 0, 0));
        
		// Read-only; only the RDM branch of postExecute fills it, so for a DominionSX it stays
		// empty.
		tfFirmwareVersion = new JTextField();
		tfFirmwareVersion.putClientProperty("help_page", "editSXDevice.html#firmwareVersion");
		tfFirmwareVersion.setEditable(false);
		tfFirmwareVersion.setFocusable(false);
    	add(tfFirmwareVersion, new GridBagConstraints(3, row, 1, 1, 0, 0, GridBagConstraints.WEST, 
    			GridBagConstraints.NONE, new Insets(2, 30, 2, 2), 0, 0));

		// Read-only; a DominionSX shows the "not available" text, an RDM appliance its own serial
		// number.
		tfSerialNumber = new JTextField();
		tfSerialNumber.putClientProperty("help_page", "editSXDevice.html#serialNumber");
		tfSerialNumber.setColumns(10);
		tfSerialNumber.setEditable(false);
		tfSerialNumber.setFocusable(false);
    	add(tfSerialNumber, new GridBagConstraints(4, row++, 1, 1, 0, 0, GridBagConstraints.WEST, 
    			GridBagConstraints.NONE, new Insets(2, 2, 2, 10), 0, 0));
		
		JLabel lblDescription = new JLabel(resource.getString("fld_description"));
		add(lblDescription, new GridBagConstraints(0, row++, 5, 1, 0, 0, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		
		// The text area limits input to 160 characters, while validate separately requires fewer
		// than 250.
		taDescription = new LimitedLengthTextArea(160);
		taDescription.setLineWrap(true);
		taDescription.putClientProperty("help_page", "editSXDevice.html#description");
		taDescription.setRows(3);
		JScrollPane jspDescription = new JScrollPane(taDescription);
		jspDescription.setPreferredSize(new Dimension(100, 50));
		// The scroll pane takes over the text area's border and the area's own border is removed,
		// so only one border is drawn.
		jspDescription.setBorder(taDescription.getBorder());
		taDescription.setBorder(null);
		add(jspDescription, new GridBagConstraints(0, row++, 5, 1, 1, 0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

		associationsTab = new DevicePaneAssociationsTab(ctx,false);
		
		locationContactsTab = new DevicePaneLocationContactsTab(ctx,false);
		
		// The notes tab receives the pane's validator controller so its fields take part in the
		// same validation as the main form.
		notesTab = new DevicePaneNotesTab(ctx,false, super.getValidatorController());

		// One listener instance keeps the per-tab "not yet loaded" map across tab selections; here
		// it is added to the tabbed pane as a mouse listener.
		DevicePaneTabListener devicePaneTabListener = new DevicePaneTabListener();
		
		jtpDeviceTabs = new JTabbedPane();
		jtpDeviceTabs.addTab(resource.getString("tab_associations"), associationsTab);
		jtpDeviceTabs.addTab(resource.getString("tab_location_contacts"), locationContactsTab);
		jtpDeviceTabs.addTab(resource.getString("tab_notes"), notesTab);
		jtpDeviceTabs.addMouseListener(devicePaneTabListener);
		
		add(jtpDeviceTabs, new GridBagConstraints(0, row++, 5, 1, 1, 0, GridBagConstraints.WEST, 
				GridBagConstraints.BOTH, new Insets(5, 0, 4, 2), 0, 0));

		lblLocked = new JLabel(ctx.getImageIcon("iconLock.gif"));
		lblLocked.setVisible(false);

		editHeavyAction = new EditHeavyAction();
		btnEditDevice = new JButton(editHeavyAction);
		
		// A save counts as required only when the OK action's validate returns null (no error) and
		// the pane's own state controller reports changes, so invalid edits never enable OK.
		final StateController objStateController = new StateController(this, ctx) {
			public boolean isSaveRequired() {
				return editHeavyAction.validate() == null && EditDominionSXPane.this.stateController.isSaveRequired();
			}
		};
		btnEditDevice.putClientProperty ("OK_APPLY_BUTTON", objStateController);
		btnEditDevice.putClientProperty ("GUI_MANAGED_STATE_COMPONENTS", "");
		btnEditDevice.putClientProperty("help_page", "editSXDevice.html#okButton");
		// Enter triggers the OK action and, below, Escape triggers Cancel.
		setEnterButton(btnEditDevice);
		btnEditDevice.putClientProperty("OK_BUTTON", Boolean.TRUE);
		btnCancel = new JButton(new CancelPaneAction(ctx));
		btnCancel.putClientProperty("help_page", "editSXDevice.html#cancelButton");
		setEscapeButton(btnCancel);

		// An empty panel with vertical weight 1.0 absorbs spare height so the button row stays at
		// the bottom.
		add(new JPanel(), new GridBagConstraints(0, row++, 5, 1, 0.1, 1.0, 
				GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 4, 2), 0, 0));
		
		// The lock icon sits to the left of the buttons and is hidden until lockPanel shows it.
		JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[]{lblLocked, btnEditDevice, btnCancel}, false);
		add(pnlButtons, new GridBagConstraints(0, row++, 5, 1, 1, 0, 
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 4, 2), 0, 0));		
	}
	
	@Override
	public String getTitle() {
		return resource.getString("main_device_profile");
	}
	
	public int getColumnsCount() {
		return 4;
	}
	
	@Override
	protected void preExecute() {
		super.preExecute();
		// The appliance must be placed in the "cp_device" client property before the action runs;
		// execute and postExecute dereference it.
		appliance = (Appliance) getClientProperty("cp_device");
	}
	
	@Override
	protected Object execute() {
		// Heartbeat limits come from the server configuration; if the settings are null, the
		// previous limits and the field maximum stay as they were.
		HeartbeatSettings settings = ctx.getAccess().getConfigurationAccess().getHeartbeatSettings();
		if (settings != null) {
		    minHeartbeatTimeout = settings.getMinAppliancesHeartbeat() / 1000;
			maxHeartbeatTimeout = settings.getMaxAppliancesHeartbeat() / 1000;
			defaultHeartbeatTimeout = settings.getDefaultAppliancesHeartbeat() / 1000;
			tfHeartbeatTimeout.setMaximum((int) maxHeartbeatTimeout);
		}
		
		this.isDataApplied = false;
		// The type is looked up by the appliance's type key; postExecute uses its name in the
		// header title.
		appType = access.getApplianceAccess().getApplianceType(appliance.getApplianceTypeKey());

		// Each tab gets the appliance before its execute, because execute loads that appliance's
		// data.
		associationsTab.setAppliance(appliance);
		locationContactsTab.setAppliance(appliance);
		notesTab.setAppliance(appliance);
		/*
		 * Loads data.
		 */
		associationsTab.execute();
		locationContactsTab.execute();
		notesTab.execute();
		
		/*
		 * Adjusts the device name length limits by appliance type.
		 */
		if (appType != null && appType.getApplianceClassName().equals(DominionSXRDM.class.getName()))
		{
			maxDeviceNameLength = 32;
			tfDevName.setMaxLength(64);
		}
		else	
		{
			maxDeviceNameLength = 32;
			tfDevName.setMaxLength(maxDeviceNameLength);
		}
		
		return Boolean.TRUE;
	}
	


	@Override
	protected void postExecute(Object obj) {
	    // Reset on every fill because Cancel calls this method again through reset().
	    isLoadedDeviceNameLong = false;
		boolean success = ((Boolean) obj).booleanValue();
		if (success) {

			header.setTitle(getTitle() + " " + appType.getName());

			tfDevName.setText(appliance.getName());

            // For example, a loaded 40-character name exceeds 32, so the flag is set and
            // loadedDeviceNameLength becomes 40.
            if (appliance.getName() != null && appliance.getName().length() > maxDeviceNameLength) {
                isLoadedDeviceNameLong = true;
                loadedDeviceNameLength = appliance.getName().length();
            }
            
			taDescription.setText(appliance.getDescription());

			// Heartbeat controls are hidden by default and shown again only in the RDM branch
			// below.
			lblHeartbeatTimeout.setVisible(false);
			tfHeartbeatTimeout.setVisible(false);
			
			// Placeholder encryption text that the RDM branch replaces; a DominionSX keeps it.
			tfEncryption.setText(resource.getString("txt_encryption_unknown"));
			
			/*
			 * Populates values.
			 */
			if(appliance instanceof NetworkManageable) {
				existingIPAddress = ((NetworkManageable)appliance).getIpAddress();
			}
			tfDevIP.setText(existingIPAddress);

			// DominionSX is tested before RDMAppliance, so an object matching both is filled by
			// the first branch.
			if (appliance instanceof DominionSX)
			{
				tfSubnetMask.setText(((DominionSX)appliance).getSubnetMask());
				tfDefaultGateway.setText(((DominionSX)appliance).getDefaultGateway());
				tfTCPPort.setText(String.valueOf(((DominionSX)appliance).getTcpPortNumber()));
	        	tfSerialNumber.setText(resource.getString("msg_na"));
	        	
	        	localAccessGroup.setVisible(false);
			}
			else if (appliance instanceof RDMAppliance)
			{
				tfSubnetMask.setText(((RDMAppliance)appliance).getSubnetMask());
				tfDefaultGateway.setText(((RDMAppliance)appliance).getDefaultGateway());
				tfTCPPort.setText(String.valueOf(((RDMAppliance)appliance).getTcpPortNumber()));
	
				// The stored interval is divided by 1000 for display, e.g. 30000 shows as "30"; a
				// null interval leaves the field text unchanged.
				Long heartbeat = ((RDMAppliance)appliance).getHeartbeatInterval();
	
				if (heartbeat != null) {
						long value =  heartbeat.longValue()/1000;
						tfHeartbeatTimeout.setText(String.valueOf(value));
				}

				lblHeartbeatTimeout.setVisible(true);
				tfHeartbeatTimeout.setVisible(true);
			
				tfFirmwareVersion.setText(((RDMAppliance)appliance).getFirmwareVersion());
 
				// show TLS requirement and encryption
                DominionSXRDM sx = (DominionSXRDM) appliance;
                String tlsVersion = sx.getTlsVersion();
                // A TLS version of exactly "1.0" shows that version and TLS encryption; any other
                // value, including null, shows the "no" text and SSL encryption.
                if ("1.0".equals(tlsVersion)) {
                    tfTLSRequired.setText(tlsVersion);
                    tfEncryption.setText("TLS/RC4-128");
                } else {
                    tfTLSRequired.setText(resource.getString("fld_device_tls_required_no"));
                    tfEncryption.setText("SSL/RC4-128");
                }

				tfSerialNumber.setText(((RDMAppliance)appliance).getSerialNumber());
				
				Integer systemServiceMajorVersion = ((RDMAppliance)appliance).getSystemServiceMajorVersion();
				// Local access is offered only when the system service major version is known and
				// at least 3; the box is checked when the access value is "*".
				if (systemServiceMajorVersion != null && systemServiceMajorVersion.compareTo(new Integer(3)) >= 0) {
					localAccessGroup.setVisible(true);
					chkLocalAccess.setSelected("*".equals(((DominionSXRDM)appliance).getAccess()));
				}
				else {
					localAccessGroup.setVisible(false);
				}
			}
			
			// shouldShowPanel is inherited; it is set only when the data was applied.
			shouldShowPanel = true;
			this.isDataApplied = true;
		} else {
			GUIUtils.showServerErrorMessage(ctx);
		}
		
		// The lock state is read from the cache even if loading failed, so a locked appliance
		// still disables the form.
		isLocked = ctx.getDevicesPortsCache().isApplianceLocked((AppliancePK) appliance.getPrimaryKey());
		if (isLocked) {
			lockPanel();
		}
		ctx.getDevicePortsMonitor().setLockListener(this);
		
		// Runs after lockPanel, so the inherited post-processing sees the locked state.
		super.postExecute(obj);

		// Cancel stays disabled until CancelPaneAction.validate finds unsaved changes and enables
		// it.
		btnCancel.setEnabled(false);

		// A user holding neither of these two command groups gets the whole content disabled,
		// validation switched off and a header error.
		if (!ctx.getUserContext().getCommandGroupNames().contains("Device, Port and Node Management") &&
				!ctx.getUserContext().getCommandGroupNames().contains("Full Administrative Rights")) {
			GUIUtils.setEnabledAll(pnlContent, false);
			validatorController.setValidationAllowed(false);
			header.setError(resource.getString("hdr_edit_appliance_no_permission"), null);		
		}
		
		// Records the current field values as the baseline; isSaveRequired later compares the form
		// against it.
		this.stateController.saveState();
		
		ctx.getMainPane().setHistoryForLastSelectedPane(this, 
		this.getTitle(), new Integer(4));
	}
	
	/**
	 * isSaveRequired is read before the components are disabled, and the baseline is re-saved only
	 * when the user had no pending edits, so existing edits still count as unsaved after locking.
	 */
	private void lockPanel() {
		boolean isSaveRequired = stateController.isSaveRequired();
		
		lblLocked.setVisible(true);
		// Disables the whole pane, then re-enables the header, the lock icon and Cancel so the
		// user can still see the state and discard edits.
		GUIUtils.setEnabledAll(this, false);
		GUIUtils.setEnabledAll(header, true);
		lblLocked.setEnabled(true);
		btnCancel.setEnabled(true);
		isLocked = true;
		if (!isSaveRequired) {
			stateController.saveState();
		}		
	}
	
	/**
	 * Mirrors lockPanel: pending edits are kept as unsaved, otherwise the baseline is refreshed
	 * after re-enabling.
	 */
	private void unlockPanel() {
		boolean isSaveRequired = stateController.isSaveRequired();
		
		lblLocked.setVisible(false);
		GUIUtils.setEnabledAll(this, true);
		isLocked = false;
		if (!isSaveRequired) {
			stateController.saveState();
		}		
	}

	@Override
	protected String getStatusMessage() {
		return resource.getString("stm_load_pane");
	}

	@Override
	public void hidePaneDelegated() {
		// Cancels any open cell edit in the associations table when the pane is hidden, so a
		// half-typed value is not left in the editor.
		associationsTab.getTableAssiciations().cancelEditing();
	}

	@Override
	public void grabFocusDelegated() {
		tfDevName.grabFocus();
	}
	
	public void actionPerformed(ActionEvent ae) {
	}

	/**
	 * Called by the document and table listeners; OK is enabled only after data has been applied.
	 */
	private void enableButtons() {
		btnEditDevice.setEnabled(isDataApplied);
	}

	public String getInvitationMessage() {
	    if(isLocked) {
	        // While locked, this fixed message replaces the usual invitation text.
	        return "Appliance is locked for critical write operation";
	    }
		return resource.getString("hdr_edit_appliance");
	}

	/**
	 * Reloads the fields from the appliance already in memory, without a server call; because it
	 * re-runs postExecute, it also re-checks the lock, re-registers the listener and re-saves the
	 * baseline.
	 */
	private void reset() {
		postExecute(Boolean.TRUE);
	}


	/**** Local Classes ****/
	
	class TextFieldDocumentListener implements DocumentListener {

		public void changedUpdate(DocumentEvent e) {
			enableButtons();
		}

		public void insertUpdate(DocumentEvent e) {
			enableButtons();
		}

		public void removeUpdate (DocumentEvent e) {
			enableButtons();
		}
	}
	

	/**
	 * Any change to a table model it listens to re-evaluates the OK button through enableButtons.
	 */
	class CCTableModelListener implements TableModelListener {
		public void tableChanged(TableModelEvent e) {
			enableButtons();
		}
	}
	
	/*
	 * CancelPaneAction
	 */
	private class CancelPaneAction extends CCProgressAction implements Validator{

		private static final long serialVersionUID = 1L;		
		
		/**
		 * Cancel runs as a progress action; its status message is null.
		 */
		public CancelPaneAction(CCContext ctx) {
			super(ctx, resource.getString("btn_cancel"));
		}
		protected String getStatusMessage() {
			return null;
		}

		@Override
		protected Object execute() {			
			// Restores the fields from the loaded appliance and then shows this pane again.
			reset();
			EditDominionSXPane.this.showPane();
			return null;
		}

		@Override
		protected void postExecute(Object obj) {
			super.postExecute(obj);
			ctx.getMainPane().setStatus(
					resource.getString("msg_cancel_pressed"));
		}

		public boolean shouldDisplayMessage() {
			return false;
		}

		/**
		 * Returns null (no error) only when there are unsaved changes, and enables Cancel as a
		 * side effect; with nothing changed it returns an empty string, and since
		 * shouldDisplayMessage is false no text is shown for it.
		 */
		public String validate() {
			StateController stateController = getStateControler();
			if (stateController.isSaveRequired())
			{			
				btnCancel.setEnabled(true);
				return null;
			}			
			return "";
		}
	
	}	
	
	/**
	 * The OK action: validate checks every field in order, and execute builds a changed copy of
	 * the appliance, confirms restarts with the user and saves.
	 */
	private class EditHeavyAction extends CCProgressAction implements DisableCustomValidator {
		static final long serialVersionUID = 0;

		public EditHeavyAction() {
			super(EditDominionSXPane.this.ctx, resource.getString("btn_ok"));
		}
			
	    protected String getStatusMessage() {
	       return ctx.getResourceBundle().getString("stm_edit_device");
	    }

		protected Object execute() {
			// Cleared at the start of each save; each declined confirmation dialog below sets it
			// to TRUE before returning.
			btnEditDevice.putClientProperty("GUI_DONOT_SAVE_COMPONENTS_STATE",  
					Boolean.FALSE);
			String name = tfDevName.getText();
			Integer tcpPort = null;
			// An empty or blank port leaves tcpPort null, which the port comparison below treats
			// as a change.
			if (tfTCPPort.getText() != null && tfTCPPort.getText().trim().length() != 0)
				tcpPort = new Integer(tfTCPPort.getText().trim());
			String subnetMask = tfSubnetMask.getText();
			if (subnetMask != null && subnetMask.length() > 0)
				subnetMask = subnetMask.trim();
			String defaultGateway = tfDefaultGateway.getText();
			if (defaultGateway != null && defaultGateway.length() > 0)
				defaultGateway = defaultGateway.trim();
			String ipAddress = tfDevIP.getText().trim();

			Appliance toSave = null;
			try {
				// A fresh instance of the appliance's runtime class, created through its
				// no-argument constructor, receives the values; the loaded appliance stays
				// unchanged so the comparisons below can use it. If the instance cannot be
				// created, nothing is saved.
				toSave = appliance.getClass().newInstance();
			} catch (Exception e) {
				return null;
			}
			toSave.copyValuesFrom(appliance, true);
			toSave.setName(name);
			toSave.setDescription(taDescription.getText());
			
			toSave.setCopyLocationAndContacts(locationContactsTab.isCopyLocationAndContacts());
			
			
			boolean networkConfigurationChanged = false;
			boolean isDeviceStartManagementRestartable = true;
			boolean deviceNameChanged = false;
			boolean heartBeatChanged = false;

			// Each network value that equals the loaded value is set to null on the copy, so only
			// changed values are sent; e.g. an unchanged address gives a null new IP address.
			if (toSave instanceof DominionSX)
			{
				DominionSX sxAppliance = (DominionSX)toSave;
				sxAppliance.setSubnetMask(subnetMask);
				sxAppliance.setDefaultGateway(defaultGateway);
				sxAppliance.setNewIPAddress(ipAddress);
				
				// ipAddress came from trimming the field text, so getNewIPAddress is non-null
				// here.
				if(!sxAppliance.getNewIPAddress().equals(existingIPAddress))
				{
					networkConfigurationChanged = true;
				}
				else {
					sxAppliance.setNewIPAddress(null);
				}
								
				// A null port on either side counts as a change and is stored as the new port.
				if(sxAppliance.getTcpPortNumber() == null || tcpPort == null || sxAppliance.getTcpPortNumber().intValue() != tcpPort.intValue()) {
					sxAppliance.setNewTcpPortNumber(tcpPort);
					networkConfigurationChanged = true;
				}
				else {
					sxAppliance.setTcpPortNumber(null);
				}

				// Subnet mask and gateway are compared with the loaded appliance; an unchanged or
				// null value is cleared on the copy.
				if(sxAppliance.getSubnetMask() != null && !sxAppliance.getSubnetMask().equals(((DominionSX)appliance).getSubnetMask())) {
					networkConfigurationChanged = true;
				}
				else {
					sxAppliance.setSubnetMask(null);
				}
				if(sxAppliance.getDefaultGateway() != null && !sxAppliance.getDefaultGateway().equals(((DominionSX)appliance).getDefaultGateway() )) {
					networkConfigurationChanged = true;
				}
				else {
					sxAppliance.setDefaultGateway(null);
				}
			}
			else if (toSave instanceof RDMAppliance)
			{
				RDMAppliance rdmAppliance = (RDMAppliance)toSave;
		    	rdmAppliance.setSubnetMask(subnetMask);
		    	rdmAppliance.setDefaultGateway(defaultGateway);
		    	rdmAppliance.setNewIPAddress(ipAddress);

		    	// Carries the loaded appliance's restartable flag into the copy; it later decides
		    	// whether a name or heartbeat change asks for a restart.
		    	rdmAppliance.setIsPostManagedRestartable(((RDMAppliance)appliance).getIsPostManagedRestartable());
		    	
		    	// Check whether the appliance name has changed
		    	if (rdmAppliance.getName() != null && !rdmAppliance.getName().equals(((RDMAppliance)appliance).getName())) 
		    		deviceNameChanged = true;
		    				    	
		    	// Here the new port is cleared when unchanged; the check further down then flags a
		    	// network change whenever a new port is set.
		    	if(rdmAppliance.getTcpPortNumber()== null || tcpPort == null || rdmAppliance.getTcpPortNumber().intValue() != tcpPort.intValue()) {
		    		rdmAppliance.setNewTcpPortNumber(tcpPort);						
		    	}
		    	else {
		    		rdmAppliance.setNewTcpPortNumber(null);
		    	}
		    	
		    	if(!rdmAppliance.getNewIPAddress().equals(existingIPAddress))
		    	{
		    		networkConfigurationChanged = true;
		    	}
		    	else {
		    		rdmAppliance.setNewIPAddress(null);
		    	}
		    	
		    	if(rdmAppliance.getSubnetMask() != null && !rdmAppliance.getSubnetMask().equals( ((RDMAppliance)appliance).getSubnetMask()) ) {
					networkConfigurationChanged = true;
				}
				else {
					rdmAppliance.setSubnetMask(null);
				}
				
				if(rdmAppliance.getDefaultGateway() != null && !rdmAppliance.getDefaultGateway().equals( ((RDMAppliance)appliance).getDefaultGateway() )) {
					networkConfigurationChanged = true;
				}
				else {
					rdmAppliance.setDefaultGateway(null);
				}
				if(rdmAppliance.getNewTcpPortNumber()!=null)
				{
					networkConfigurationChanged = true;
				}
		    	// The entered value is multiplied by 1000, e.g. "30" becomes 30000; it is stored
		    	// only when it differs from the current interval, or from defaultHeartbeatTimeout
		    	// when no interval is set.
		    	if (tfHeartbeatTimeout.getText() != null && tfHeartbeatTimeout.getText().trim().length() != 0) {
		    		long newHeartbeat =  Long.parseLong(tfHeartbeatTimeout.getText().trim()) * 1000;

		    		Long currentHeartbeatL = rdmAppliance.getHeartbeatInterval();
		    		long currentHeartbeat = currentHeartbeatL != null ? 
		    								currentHeartbeatL.longValue() : defaultHeartbeatTimeout;
		    		
		    		if (newHeartbeat != currentHeartbeat) {
		    			rdmAppliance.setHeartbeatInterval(new Long(newHeartbeat));
		    			heartBeatChanged = true;
		    		}
		    	}
		    	
				// "*" stands for allowed local access and "-" for denied; the value is written
				// only when the check box differs from the stored one.
				boolean access = "*".equals(rdmAppliance.getAccess());
				boolean currentAccess = chkLocalAccess.isSelected();
				if (access != currentAccess) {
					rdmAppliance.setAccess(currentAccess ? "*" : "-");
				}
				// A null restartable flag is treated as restartable.
				if (rdmAppliance.getIsPostManagedRestartable() != null)
					isDeviceStartManagementRestartable = rdmAppliance.getIsPostManagedRestartable();
				else
					isDeviceStartManagementRestartable = true;
			}
			{
				// collect associations; an open element or check box edit is committed, so its
				// value is saved. An open category edit is cancelled, as committing it drops the
				// row's element.
				if (associationsTab.getTableAssiciations().isEditing()
						&& associationsTab.getTableAssiciations().convertColumnIndexToModel(
								associationsTab.getTableAssiciations().getEditingColumn()) != 0)
					associationsTab.getTableAssiciations().getCellEditor().stopCellEditing();
				associationsTab.getTableAssiciations().cancelEditing();
				
				// getElements returns two collections: index 0 holds the associated elements and
				// index 1 the checked ones, both passed to editAppliance.
				@SuppressWarnings("unchecked")
				Collection<Object>[] allElements = associationsTab.getTableAssiciations().getElements();

				Collection<Object> elements = allElements[0];

				Collection<Object> checkedElements = allElements[1];

				Component parent = EditDominionSXPane.this;
				// A network change takes precedence and shows the general restart prompt;
				// otherwise a name or heartbeat change prompts only when the appliance is
				// restartable. Declining any prompt returns null without saving.
				if (networkConfigurationChanged) 
				{
					String title = resource.getString("msg_edit_appliance_requires_restart_continue");
					String message = resource.getString("msg_edit_appliance_requires_restart");
					int result = GUIUtils.showDialog (title, message, JOptionPane.QUESTION_MESSAGE,
							JOptionPane.YES_NO_OPTION, ctx, parent);
					if (result != JOptionPane.YES_OPTION) {
						btnEditDevice.putClientProperty(
									"GUI_DONOT_SAVE_COMPONENTS_STATE",
									Boolean.TRUE);
						return null;
					}
				}
				else if ((deviceNameChanged && isDeviceStartManagementRestartable) ||
						 (heartBeatChanged && isDeviceStartManagementRestartable) )
				{
					String title = resource.getString("msg_edit_appliance_requires_restart_continue");
					String message = resource.getString("msg_edit_appliance_name_requires_restart");
					int result = GUIUtils.showDialog (title, message, JOptionPane.QUESTION_MESSAGE,
							JOptionPane.YES_NO_OPTION, ctx, parent);
					if (result != JOptionPane.YES_OPTION) {
						btnEditDevice.putClientProperty(
									"GUI_DONOT_SAVE_COMPONENTS_STATE",
									Boolean.TRUE);
						return null;
					}
				}
				// Extra confirmation is shown only when the address changes from a host name to a
				// valid IP address; other address changes save without this dialog.
				if (toSave instanceof NetworkManageable) {
					NetworkManageable networkAppliance = (NetworkManageable) toSave;
					if (networkAppliance.getNewIPAddress() != null && !networkAppliance.getNewIPAddress()
							.equals(existingIPAddress)) 
					{
						boolean exisitingHostName = AddressUtils.isHostName(existingIPAddress);
						boolean newHostName = AddressUtils.isHostName(networkAppliance.getNewIPAddress());
						boolean dialog = exisitingHostName && !newHostName;
						if(dialog && ValidationUtils.validateIPAddress(networkAppliance.getNewIPAddress())) {
							String title = resource.getString("msg_edit_appliance_ip_address_change_continue");
							String message = resource.getString("msg_edit_appliance_ip_address_change");
							int result = GUIUtils.showDialog(title, message, 
									JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, ctx, parent);
							if (result != JOptionPane.YES_OPTION) {
								btnEditDevice.putClientProperty(
											"GUI_DONOT_SAVE_COMPONENTS_STATE",
											Boolean.TRUE);
								return null;
							}
						}
					}
				}

				// Clears the management-stopped value on the copy before it is sent.
				toSave.setIsManagementStoped(null);
				
				// Saves the copy together with the association collections and the
				// location/contact details; a false result makes execute return FALSE.
				boolean succ = access.getApplianceAccess().editAppliance(toSave, 
						elements, checkedElements, locationContactsTab.getDetails());
				if (succ) {
					ctx.getLog().logExec("logx_update_device", new Object[]{toSave.getName()});
					
					boolean applianceRestartSuccess = false;
					// The appliance is reset only for a name change on a restartable appliance
					// with no network or heartbeat change; if the reset fails, FALSE is returned
					// although the edit is already saved.
					if (deviceNameChanged && isDeviceStartManagementRestartable &&
							!networkConfigurationChanged && !heartBeatChanged)
					{
						// reboot appliance
						applianceRestartSuccess = access.getApplianceAccess().resetAppliance(
								(AppliancePK) appliance.getPrimaryKey());
						if (!applianceRestartSuccess) {
							return Boolean.FALSE;
						}
						
						ctx.getLog().logExec("logx_reset_device", new Object[]{toSave.getName()});
					}
					localizeAssociations();
					
					ctx.getStatusPane().setStatus(resource.getString("ssm_device") + " " + toSave.getName(),
							resource.getString("ssm_edit_appliance"));
					
					ctx.getStatusPane().showPane();
					// Success returns null, the same result as a declined dialog; only failed
					// saves or resets return FALSE.
					return null;
				}
				return Boolean.FALSE;
			}
		}
		
		/**
		 * Refreshes the associations table after a successful commit. 
		 */
		private void localizeAssociations() {
			Collection<Object>[] allElements = associationsTab.getTableAssiciations().getElements();
			Collection<Object> elements = allElements[0];
			Collection<Object> checkedElements = allElements[1];

			// Re-lays out and repaints the associations table after a successful save.
			associationsTab.getTableAssiciations().validate();
			associationsTab.getTableAssiciations().repaint();
		}

		/**
		 * Returns the message of the first failing check, or null when all pass: name, address,
		 * port, mask, gateway, heartbeat when visible, description, then the lock.
		 */
		public String validate() {
			String deviceName = tfDevName.getText();
			String ipAddress = tfDevIP.getText();
			String strTcpPort = tfTCPPort.getText();
			String subnetMask = tfSubnetMask.getText();
			String defaultGateway = tfDefaultGateway.getText();
			String deviceDescription = taDescription.getText();
			Integer tcpPort = null;			
			// Check device name
			if (ValidationUtils.checkEmptyString(deviceName)) 
				return resource.getString("hdr_edit_appliance_name_miss");

	          // A long loaded name stays accepted while its length is unchanged; e.g. a
	          // 40-character name edited to 39 characters clears the flag and the next check
	          // rejects it, while a name shortened to 32 or fewer passes the length check anyway.
	          if (isLoadedDeviceNameLong && !ValidationUtils.isLengthLesserOrEqualTo(deviceName, maxDeviceNameLength) &&
	                  loadedDeviceNameLength != deviceName.length())
	          {
	              isLoadedDeviceNameLong = false;
	          }

	          if ((!isLoadedDeviceNameLong) && 
				        !ValidationUtils.isLengthLesserOrEqualTo(deviceName, maxDeviceNameLength)) {
					return resource.getMessage("hdr_edit_appliance_name_long", 
							new Object[]{maxDeviceNameLength+""});
			  }

			if (!ValidationUtils.validateDeviceName (deviceName)) 
			{
				return resource.getString ("hdr_edit_appliance_name_wrong"); 
			}
			
			// Check IP address
			if (ValidationUtils.checkEmptyString(ipAddress)) 
				return resource.getString("hdr_edit_appliance_ip_address_missing");			
			
			// The address length error reuses the name-length message with 255 as the limit.
			if (!ValidationUtils.isLengthLesserOrEqualTo(ipAddress, 255)) {
				return resource.getMessage("hdr_edit_appliance_name_long", 
						new Object[]{"255"});
			}

			// Whether host names are accepted depends on the login session's DNS setting.
			if (!ValidationUtils.validateAddress(ipAddress,ctx.getAccess().getLoginSession().getDnsEnabled()))
				return resource.getString("hdr_edit_appliance_ip_address_wrong");
			
			// Check port
			if (ValidationUtils.checkEmptyString(strTcpPort))
				return resource.getString("hdr_edit_appliance_port_miss");
			// Non-numeric text is rejected, and numeric values outside 1 to 65535 are rejected, so
			// 0 fails here even though the field allows it.
			if (ValidationUtils.validateNumber(strTcpPort))
			{
				tcpPort = new Integer(strTcpPort);
				if (tcpPort != null && (tcpPort.intValue()<1 || tcpPort.intValue()>65535))
					return resource.getString("hdr_edit_appliance_port_wrong");
			}
			else
				return resource.getString("hdr_edit_appliance_port_wrong");
			
			// The subnet mask is required and checked after trimming; the gateway below is checked
			// only when it is not empty.
			if (ValidationUtils.checkEmptyString(subnetMask))
			{
				return resource.getString("hdr_edit_appliance_subnet_mask_missing");
			}
			else if (!ValidationUtils.checkEmptyString(subnetMask))
			{
				subnetMask = subnetMask.trim();
				if( !ValidationUtils.validateMask(subnetMask, false) )
					return resource.getString("hdr_edit_appliance_subnet_wrong");
			} 			
			
			if (!ValidationUtils.checkEmptyString(defaultGateway))
			{
				defaultGateway = defaultGateway.trim();
				if( !ValidationUtils.validateIPAddress(defaultGateway) )
					return resource.getString ("hdr_edit_appliance_gateway_wrong");
			}
			
			// Check heartbeat 
			if (tfHeartbeatTimeout.isVisible()) 
			{
				if (ValidationUtils.checkEmptyString(tfHeartbeatTimeout.getText()))
				{
					return resource.getString ("hdr_add_appliance_heartbeat_miss");
				}
				else if( !ValidationUtils.validateNumber(tfHeartbeatTimeout.getText()) )
				{
					return resource.getMessage ("hdr_add_appliance_heartbeat_wrong", 
								new Object[]{Long.toString(minHeartbeatTimeout),
										Long.toString(maxHeartbeatTimeout)});
				}
				int heartbeatTimeout = new Integer(tfHeartbeatTimeout.getText());
				if (heartbeatTimeout < minHeartbeatTimeout || 
						heartbeatTimeout > maxHeartbeatTimeout) {
					return resource.getMessage ("hdr_add_appliance_heartbeat_wrong", 
								new Object[]{Long.toString(minHeartbeatTimeout),
												Long.toString(maxHeartbeatTimeout)});
				}
			}
			
			// Check description
			if( !ValidationUtils.isLengthLesserThan(deviceDescription, 250) ) {
				return resource.getString ("hdr_add_appliance_description_long");
			}
			
			// The lock check comes last, so field errors are reported before the lock message.
			if(isLocked) {
			    return "Appliance is locked for critical write operation";
			}
			
			return null;			
		}

		public boolean shouldDisplayMessage() {
			return true;
		}	
		
	}

    public void locksCleared() {
        // Unlocks only when this pane is locked and the monitor no longer reports a lock for this
        // appliance.
        if (isLocked && !ctx.getDevicePortsMonitor().isApplianceLocked((AppliancePK) appliance.getPrimaryKey())) {
            unlockPanel();
        }
    }

    public void applyLock(CCObjectPK pk) {
        // Reacts only to a lock whose key equals this appliance's primary key.
        if (pk.equals(appliance.getPrimaryKey())) {
            lockPanel();
        }
    }

    /**
     * Loads tab data when a tab is selected; mapTabToState records, per tab title, whether the tab
     * still needs its first load.
     */
    private class DevicePaneTabListener extends MouseAdapter implements ChangeListener{
        private Map<Integer, Boolean> mapTabToState = new HashMap<Integer, Boolean>();
        private boolean stateChangedFired;
        
        public DevicePaneTabListener() {
            // Every tab starts as needing a load, so its first selection triggers update.
            mapTabToState.put(DevicePaneTab.ASSOCIATIONS_TAB, true);
            mapTabToState.put(DevicePaneTab.LOCATION_AND_CONTACTS_TAB, true);
            mapTabToState.put(DevicePaneTab.NOTES_TAB, true);
        }
        public void stateChanged(ChangeEvent e) {
            Object o = ((JTabbedPane) e.getSource()).getSelectedComponent();
            if (o instanceof DevicePaneTab) {
                DevicePaneTab selectedTab = ((DevicePaneTab)o);
                stateChangedFired = true;
                // Loads on the first visit or whenever the tab reports that its data must be
                // reloaded, then marks the tab as loaded.
                if(Boolean.TRUE.equals(mapTabToState.get(selectedTab.getTabTitle())) || selectedTab.reloadData()) {
                    update(selectedTab);
                    mapTabToState.put(selectedTab.getTabTitle(), Boolean.FALSE);
                }
            }
        }
        
        /**
         * If a tab selection change was already handled, the mouse release that caused it is
         * ignored, so one click never loads a tab twice.
         */
        public void mouseReleased(MouseEvent e) {
            Object o = ((JTabbedPane) e.getSource()).getSelectedComponent();
            if (o instanceof DevicePaneTab) {
                DevicePaneTab selectedTab = ((DevicePaneTab)o);
                // if stateChanged already handled this selection, skip; otherwise a click reloads the tab if needed
                if (stateChangedFired) {
                    stateChangedFired = false;
                    return;
                }
                
                if(selectedTab.reloadData()) {
                    update(selectedTab);
                }
            }
        }
        
        /**
         * Records isSaveRequired before loading and re-saves the baseline only if nothing was
         * pending, so freshly loaded tab data does not count as a user edit; the wait cursor is
         * restored in finally even when loading throws.
         */
        private void update(DevicePaneTab selectedTab) {
        	try {
        		boolean isSaveRequired = getStateControler().isSaveRequired();
        		ctx.getOptionComponent().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        		selectedTab.invokeAction();
        		if (!isSaveRequired)
        			getStateControler().saveState();
        	}
        	finally {
        		ctx.getOptionComponent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        	}        	
        }

    }

		/**
		 * Component fields declared at the end of the class; initComponents assigns them all.
		 */
		private JLabel lblLocked;
		private JButton btnEditDevice;
		private JButton btnCancel;
		private JTextArea taDescription;
		private JTextField tfEncryption;
		private JCheckBox chkLocalAccess;
		private HidingGroup localAccessGroup;

		private JTextField tfFirmwareVersion;
		private JTextField tfTLSRequired;
		private JLabel lblTLSRequired;

		private JLabel lblSerialNumber;
		private JTextField tfSerialNumber;
		private JTabbedPane jtpDeviceTabs;
}
