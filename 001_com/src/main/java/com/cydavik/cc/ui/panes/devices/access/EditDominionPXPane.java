/*
 * Shows and saves the editable profile of one power-strip appliance: its name, heartbeat interval,
 * access credentials, description, associations, location and contacts, notes and outlet ports.
 * preExecute takes the appliance from the "cp_device" client property. execute loads the heartbeat
 * limits, the appliance type, the inactive ports and the active ports, and runs the three device
 * tabs. postExecute copies the loaded values into the controls, applies the permission and lock
 * state, and records the state controller baseline. On OK, EditHeavyAction validates the input,
 * saves the appliance, then deletes and adds outlet ports by comparing the outlet table with the
 * loaded port snapshots. Lock callbacks and firmware-change events update the open pane in place.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.bl.command.objects.impl.port.result.AddSelectedPortsCommandResult;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.appliance.DominionPXFirmwareChangeEvent;
import com.cydavik.cc.bl.objects.dto.configuration.HeartbeatSettings;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionPX;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.OperationCanceledException;
import com.cydavik.cc.ui.connection.eventer.EventerListener;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.devices.OutletTableModel;
import com.cydavik.cc.ui.panes.devices.OutletsTable;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.IntTextField;
import com.cydavik.cc.ui.utils.component.LimitedLengthPasswordField;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextArea;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;
import com.cydavik.cc.ui.utils.lock.DeviceLockListener;
import com.cydavik.cc.ui.utils.validation.DisableCustomValidator;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

/**
 * Receives device lock callbacks (applyLock, locksCleared) and server events (eventReceived). It
 * registers for events in the constructor and for locks in each postExecute.
 */
public class EditDominionPXPane extends CCActionPane implements DeviceLockListener,EventerListener
{
    static final long serialVersionUID = 0L;

    private JLabel lblLocked;
    private JButton btnEditDevice;
    private JButton btnCancel;

    private JTextField tfDevName;
    
    private LimitedLengthTextField tfDevIP;
    private JTextField tfHeartbeatTimeout;
    private JTextField tfModelNumber;
    private JTextField tfSerialNumber;
    private JTextField tfFirmwareVersion;
    private JTextField tfOutletNumber;
    private JTextField tfUserName;
    private LimitedLengthPasswordField pfPassword;
    private JTextArea taDescription;

    private DominionPX appliance;

    /**
     * Set to false when a load starts and to true only after postExecute has copied a successful
     * load into the controls; enableButtons keys the OK button off this flag.
     */
    private boolean isDataApplied; // determines if data was applied to controls

    private OutletsTable tblOutlets;
    private OutletsTablePane outletsPane;
    /**
     * Port snapshots taken in execute. getOutletPortPksToDelete compares the table's unconfigured
     * outlets against activeDevicePorts, and getOutletPortsToConfigure compares its configured
     * outlets against inactiveDevicePorts.
     */
    private Collection inactiveDevicePorts;
    private Collection activeDevicePorts;

    private ApplianceType appType;

    private boolean isLocked;
    /**
     * Names longer than this are rejected unless the same over-long name was loaded from the
     * appliance; see isLoadedDeviceNameLong and loadedDeviceNameLength, which postExecute sets and
     * validate may clear.
     */
    private int maxDeviceNameLength = 32;
    private boolean isLoadedDeviceNameLong = false;
    private int loadedDeviceNameLength ;
    private JTabbedPane jtpDeviceTabs;
    private DevicePaneAssociationsTab associationsTab;
    private DevicePaneLocationContactsTab locationContactsTab;
    private DevicePaneNotesTab notesTab;

    /**
     * The associations table's apply-to-node column, taken out of that table's view in
     * initComponents so this pane does not show it.
     */
    private TableColumn columnApplyToNodes;

    /**
     * Heartbeat bounds in seconds, derived in execute from the configured millisecond limits;
     * validate uses them for both the range check and the error message. If no settings are
     * returned they keep their previous values.
     */
    private long minHeartbeatTimeout;
    private long maxHeartbeatTimeout;
    
    /**
     * Registering with the eventer here lets eventReceived update the firmware field while the
     * pane is open.
     */
    public EditDominionPXPane(CCContext ctx)
    {
        super(ctx);
        this.putClientProperty("help_page", "editDominionPX.html");
        ctx.getAccess().addEventerListener(this);
    }

    /**
     * Builds a four-column GridBagLayout. Each row's last component uses row++, so the next group
     * starts on a new grid row: labels and fields alternate, followed by the description, the
     * tabbed pane and the button bar.
     */
    @Override
    public void initComponents()
    {
        int row = 1;
        isLoadedDeviceNameLong = false;

        // Panel is GridBagLayout with 4 columns

        // first row of labels
        JLabel lblDeviceName = new JLabel(resource.getString("fld_device_name") + "*");
        add(lblDeviceName,
            new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                   new Insets(2, 2, 2, 2), 0, 0));
        
        JLabel lblDevIP = new JLabel(resource.getString("fld_ip_address_hostname") + "*");
        add(lblDevIP,
        		new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE,
        									new Insets(2, 0, 2, 4), 0, 0));

         JLabel lblHeartbeatTimeout = new JLabel(resource.getString("fld_heartbeat_short") + "*");
         // Gridwidth 2 lets the heartbeat label and its field span columns 2 and 3, because the
         // first label row has only three entries.
         add(lblHeartbeatTimeout,
        		 new GridBagConstraints(2, row++, 2, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                                        new Insets(2, 0, 2, 0), 0, 0));

        // second row of fields
        tfDevName = new JTextField();
        tfDevName.putClientProperty("help_page", "editDominionPX.html#deviceName");
        tfDevName.setColumns(20);
        add(tfDevName,
            new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                   new Insets(2, 2, 2, 20), 0, 0));

        tfDevIP = new LimitedLengthTextField(255);
        tfDevIP.putClientProperty("help_page", "editDominionPX.html#deviceIP");
        tfDevIP.setColumns(20);
        tfDevIP.setMinimumSize(tfDevIP.getPreferredSize());

        // The address is display-only: EditHeavyAction never reads this field, so the saved
        // address comes from the copied appliance.
        tfDevIP.setEditable(false);
        tfDevIP.setFocusable(false);
        
        add(tfDevIP,
        		new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE,
        								new Insets(2, 0, 2, 4), 0, 0));

        // The upper bound of 99999 is replaced by maxHeartbeatTimeout in execute once the
        // heartbeat settings are known.
        tfHeartbeatTimeout = new IntTextField(0, 99999);
        tfHeartbeatTimeout.putClientProperty("help_page", "editDominionPX.html#heartbeat");
        tfHeartbeatTimeout.setColumns(5);
        tfHeartbeatTimeout.setMinimumSize(tfHeartbeatTimeout.getPreferredSize());
        add(tfHeartbeatTimeout,
        		new GridBagConstraints(2, row++, 2, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE,
        							new Insets(2, 0, 2, 0), 0, 0));

        // third row of labels
        JLabel lblModelNumber = new JLabel(resource.getString("fld_model_number"));
        add(lblModelNumber,
            new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                   new Insets(2, 2, 2, 2), 0, 0));

        JLabel lblSerialNumber = new JLabel(resource.getString("fld_serial_number"));
        add(lblSerialNumber,
            new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                   new Insets(2, 2, 2, 2), 0, 0));

        JLabel lblFirmwareVersion = new JLabel(resource.getString("fld_device_firmware_version"));
        add(lblFirmwareVersion,
            new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                   new Insets(2, 2, 2, 2), 0, 0));

        JLabel lblOutletNumber = new JLabel(resource.getString("fld_powerstrip_outlets"));
        add(lblOutletNumber,
            new GridBagConstraints(3, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                   new Insets(2, 2, 2, 2), 0, 0));

        // fourth row of fields
        tfModelNumber = new JTextField();
        tfModelNumber.putClientProperty("help_page", "editDominionPX.html#modelNumber");
        tfModelNumber.setColumns(20);
        tfModelNumber.setEditable(false);
        tfModelNumber.setFocusable(false);
        add(tfModelNumber,
            new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                   new Insets(2, 2, 2, 10), 0, 0));

        tfSerialNumber = new JTextField();
        tfSerialNumber.putClientProperty("help_page", "editDominionPX.html#serialNumber");
        tfSerialNumber.setColumns(10);
        tfSerialNumber.setEditable(false);
        tfSerialNumber.setFocusable(false);
        add(tfSerialNumber,
            new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                   new Insets(2, 2, 2, 10), 0, 0));

        tfFirmwareVersion = new JTextField();
        tfFirmwareVersion.putClientProperty("help_page", "editDominionPX.html#firmwareVersion");
        tfFirmwareVersion.setColumns(10);
        tfFirmwareVersion.setEditable(false);
        tfFirmwareVersion.setFocusable(false);
        add(tfFirmwareVersion,
            new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                   new Insets(2, 2, 2, 10), 0, 0));

        tfOutletNumber = new JTextField();
        tfOutletNumber.putClientProperty("help_page", "editDominionPX.html#numberOfOutlets");
        tfOutletNumber.setColumns(10);
        tfOutletNumber.setEditable(false);
        tfOutletNumber.setFocusable(false);
        add(tfOutletNumber,
            new GridBagConstraints(3, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                   new Insets(2, 2, 2, 2), 0, 0));

        // fifth row of labels
        JLabel lblUser = new JLabel(resource.getString("fld_user_name") + "*");
        add(lblUser,
            new GridBagConstraints(0, row, 2, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                                   new Insets(2, 2, 2, 0), 0, 0));

        // An empty password field means "keep the current password"; EditHeavyAction sets a
        // password only when one is typed.
        JLabel lblPass = new JLabel(resource.getString("fld_new_password"));
        add(lblPass,
            new GridBagConstraints(1, row++, 3, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                                   new Insets(2, 2, 2, 0), 0, 0));

        // sixth row of fields
        tfUserName = new LimitedLengthTextField(64);
        tfUserName.putClientProperty("help_page", "editDominionPX.html#userName");
        tfUserName.setColumns(20);
        tfUserName.setMinimumSize(tfUserName.getPreferredSize());
        add(tfUserName,
            new GridBagConstraints(0, row, 2, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                                   new Insets(2, 2, 2, 4), 0, 0));

        pfPassword = new LimitedLengthPasswordField(64);
        pfPassword.putClientProperty("help_page", "editDominionPX.html#password");
        pfPassword.setColumns(32);
        pfPassword.setMinimumSize(pfPassword.getPreferredSize());
        add(pfPassword,
            new GridBagConstraints(1, row++, 3, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                                   new Insets(2, 2, 2, 4), 0, 0));

        // seventh row of label
        JLabel lblDescription = new JLabel(resource.getString("fld_description"));
        add(lblDescription,
        		new GridBagConstraints(0, row++, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                       new Insets(2, 2, 2, 2), 0, 0));

        // eighth row of textarea
        taDescription = new LimitedLengthTextArea(160);
        taDescription.setLineWrap(true);
        taDescription.putClientProperty("help_page", "editDominionPX.html#description");
        taDescription.setRows(3);

        // The text area's border moves to the scroll pane and the area's own border is cleared, so
        // the border wraps the scrolled region rather than only the text.
        JScrollPane jspDescription = new JScrollPane(taDescription);
        jspDescription.setPreferredSize(new Dimension(100, 50));
        jspDescription.setBorder(taDescription.getBorder());
        taDescription.setBorder(null);
        add(jspDescription,
        		new GridBagConstraints(0, row++, 4, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                       new Insets(2, 2, 2, 2), 0, 0));

        // outlets tab specific components
        tblOutlets = new OutletsTable(ctx);
        // Any change to the outlet table, such as toggling an outlet, triggers a revalidation
        // through OutletsTableListener.
        tblOutlets.getModel().addTableModelListener(new OutletsTableListener());
        tblOutlets.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.TRUE);
        tblOutlets.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        tblOutlets.putClientProperty("help_page", "editDominionPX.html#outlets");

        outletsPane = new OutletsTablePane(ctx, tblOutlets);

        JPanel pnlOutletsPane = new JPanel(new GridBagLayout());
        pnlOutletsPane.add(outletsPane,
                           new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                  new Insets(2, 2, 0, 2), 0, 0));

        associationsTab = new DevicePaneAssociationsTab(ctx, false);
        locationContactsTab = new DevicePaneLocationContactsTab(ctx, false);
        // The notes tab gets the pane's validator controller, so its input takes part in this
        // pane's validation.
        notesTab = new DevicePaneNotesTab(ctx, false, getValidatorController());

        DevicePaneTabListener devicePaneTabListener = new DevicePaneTabListener();
        
        // The column is looked up by its localized header text before removal, so this depends on
        // the resource string matching the table's header.
        columnApplyToNodes = associationsTab.getTableAssiciations().getColumn(resource.getString("th_apply_to_node"));
        associationsTab.getTableAssiciations().removeColumn(columnApplyToNodes);

        jtpDeviceTabs = new JTabbedPane();
        jtpDeviceTabs.addTab(resource.getString("tab_associations"), associationsTab);
        jtpDeviceTabs.addTab(resource.getString("tab_location_contacts"), locationContactsTab);
        jtpDeviceTabs.addTab(resource.getString("tab_notes"), notesTab);
        // The outlets tab is a plain JPanel rather than a DevicePaneTab, so DevicePaneTabListener
        // ignores it when it is selected.
        jtpDeviceTabs.addTab(resource.getString("tab_outlets"), pnlOutletsPane);

        // Tab clicks go to mouseReleased, which reloads a DevicePaneTab that reports reloadData.
        jtpDeviceTabs.addMouseListener(devicePaneTabListener);

        add(jtpDeviceTabs,
        		new GridBagConstraints(0, row++, 4, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        								new Insets(2, 2, 2, 2), 0, 0));

        // Bottom row of components (LOCK and buttons)
        lblLocked = new JLabel(ctx.getImageIcon("iconLock.gif"));
        lblLocked.setVisible(false);

        EditHeavyAction editAction = new EditHeavyAction();
        btnEditDevice = new JButton(editAction);
        btnEditDevice.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");

        // This controller reports that a save is needed only when the OK action's validate returns
        // null and the pane's own state controller sees changes. Invalid edits therefore never
        // count as saveable.
        StateController objStateController = new StateController(this, ctx){ 
            public boolean isSaveRequired() {
                return (editAction.validate() == null && EditDominionPXPane.this.stateController.isSaveRequired());
            }
        };
            
        btnEditDevice.putClientProperty("OK_APPLY_BUTTON",objStateController);

        btnEditDevice.putClientProperty("help_page", "editDominionPX.html#okButton");
        setEnterButton(btnEditDevice);

        btnCancel = new JButton(new CancelPaneAction(ctx));
        btnCancel.putClientProperty("help_page", "editDominionPX.html#cancelButton");

        setEscapeButton(btnCancel);

        // The lock icon sits beside the OK and Cancel buttons. It stays hidden until lockPanel
        // shows it.
        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[]{ lblLocked, btnEditDevice, btnCancel }, false);
        add(pnlButtons,
        		new GridBagConstraints(0, row++, 4, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                                       new Insets(0, 0, 4, 2), 0, 0));
    }

    /**
     * Falls back to the bare profile title while appType is still null, which is the case before
     * the first execute.
     */
    public String getTitle()
    {
        if (appType != null)
        {
            return resource.getString("main_device_profile") + appType.getName();
        }
        else
        {
            return resource.getString("main_device_profile");
        }
    }

    public int getColumnsCount()
    {
        return 4;
    }

    /**
     * The device must be in the "cp_device" client property before the pane runs; execute and
     * postExecute dereference appliance without a null check.
     */
    @Override
    protected void preExecute()
    {
        super.preExecute();

        appliance = (DominionPX) getClientProperty("cp_device");
    }

    @Override
    protected Object execute()
    {
        isDataApplied = false;
        
        HeartbeatSettings settings = ctx.getAccess().getConfigurationAccess().getHeartbeatSettings();
        if ( settings != null ) {
        	// Settings are in milliseconds and the field is in seconds; for example, 30000 ms
        	// becomes 30.
        	minHeartbeatTimeout = settings.getMinAppliancesHeartbeat() / 1000L;
        	maxHeartbeatTimeout = settings.getMaxAppliancesHeartbeat() / 1000L;
            ((IntTextField)tfHeartbeatTimeout).setMaximum((int)maxHeartbeatTimeout);
        }

        appType = access.getApplianceAccess().getApplianceType(appliance.getApplianceTypeKey());
        Collection inactivePorts = access.getPortAccess().getAllInactivePorts((AppliancePK) appliance.getPrimaryKey());

        // The cache holds port keys for the appliance. Each key is resolved to a Port, and keys
        // with no cached port are skipped.
        Collection activeDevicePortsPks = ctx.getDevicesPortsCache().getPorts((AppliancePK) appliance.getPrimaryKey());
        Collection activePorts = new ArrayList();
        for (Iterator activePortsIt = activeDevicePortsPks.iterator(); activePortsIt.hasNext(); ) {
        	Port port = ctx.getDevicesPortsCache().getPort((PortPK)activePortsIt.next());
        	if (port != null) {
        		activePorts.add(port);
        	}
        }

        inactiveDevicePorts = inactivePorts;
        activeDevicePorts = activePorts;

        // Each tab needs the appliance set before its execute loads that appliance's data.
        associationsTab.setAppliance(appliance);
        locationContactsTab.setAppliance(appliance);
        notesTab.setAppliance(appliance);
        
        associationsTab.execute();
        locationContactsTab.execute();
        notesTab.execute();

        // This always reports success; postExecute shows a server error only when it receives
        // FALSE.
        return Boolean.TRUE;
    }

    /**
     * Fills the controls from the loaded appliance, applies permission and lock state, then
     * records the filled-in values as the unchanged baseline.
     */
    @Override
    protected void postExecute(Object obj)
    {
    	isLoadedDeviceNameLong = false;
        boolean success = (Boolean) obj;

        // Editing requires one of these two command groups. Without either, the fields are filled
        // but then disabled below.
        boolean hasPermission =
            ctx.getUserContext().getCommandGroupNames().contains("Device, Port and Node Management")
            || ctx.getUserContext().getCommandGroupNames().contains("Full Administrative Rights");

        if (success)
        {
            header.setTitle(getTitle() + " " + appType.getName());
            tfDevName.setText(appliance.getName());
            // Records an over-long name that came from the appliance, so validate can accept it
            // until the user changes its length.
            if(appliance.getName() != null &&  appliance.getName().length() > maxDeviceNameLength){
                isLoadedDeviceNameLong = true;
                loadedDeviceNameLength =  appliance.getName().length();
            }
            tfDevIP.setText(appliance.getIpAddress());
            // The interval is stored in milliseconds and shown in seconds; for example, 120000
            // shows as "120". A null interval shows as an empty field, which validate rejects.
            tfHeartbeatTimeout.setText(appliance.getHeartbeatInterval() == null ? "" : 
            							String.valueOf(appliance.getHeartbeatInterval() / 1000));
            tfModelNumber.setText(appliance.getModel());
            tfSerialNumber.setText(appliance.getSerialNumber());
            tfFirmwareVersion.setText(appliance.getFirmwareVersion());
            tfOutletNumber.setText(appliance.getNumberOfOutlets() + "");
            taDescription.setText(appliance.getDescription());
            tfUserName.setText(appliance.getAccessUsername());
            // The stored password is never shown. Leaving the field empty keeps it unchanged on
            // save.
            pfPassword.setText("");

            //disable credential fields if no permission
            tfUserName.setEnabled(hasPermission);
            pfPassword.setEnabled(hasPermission);

            // The outlet table gets both snapshots; the two diff methods later compare its
            // configured and unconfigured outlets against them.
            tblOutlets.setAllElements(activeDevicePorts, inactiveDevicePorts);
            shouldShowPanel = true;
            isDataApplied = true;
        }
        else
        {
            GUIUtils.showServerErrorMessage(ctx);
        }

        // The lock is checked after the fields are filled, so lockPanel disables controls that
        // already hold data.
        isLocked = ctx.getDevicesPortsCache().isApplianceLocked((AppliancePK) appliance.getPrimaryKey());
        if (isLocked){
            lockPanel();
        }
        
        // Makes this pane the current lock listener, so applyLock and locksCleared reach it.
        ctx.getDevicePortsMonitor().setLockListener(this);

        super.postExecute(obj);

        // Without permission, all content is disabled and validation is switched off. The header
        // shows the reason, and only Cancel stays usable.
        if (!hasPermission)
        {
            GUIUtils.setEnabledAll(pnlContent, false);
            validatorController.setValidationAllowed(false);
            header.setError(resource.getString("hdr_edit_appliance_no_permission"), null);
            btnCancel.setEnabled(true);
        }

        // Saving state last makes the loaded values the baseline; isSaveRequired reports changes
        // relative to this point.
        this.stateController.saveState();
		ctx.getMainPane().setHistoryForLastSelectedPane(this, getTitle(), new Integer(4));
    }

    /**
     * Disables the whole pane except the header, lock icon and Cancel. If nothing was pending
     * before locking, it saves state again so disabling the controls does not show as unsaved
     * changes.
     */
    private void lockPanel() {
        boolean isSaveRequired = this.stateController.isSaveRequired();
        
        lblLocked.setVisible(true);
        GUIUtils.setEnabledAll(this, false);
        GUIUtils.setEnabledAll(header, true);
        lblLocked.setEnabled(true);
        btnCancel.setEnabled(true);
        isLocked = true;

        if (!isSaveRequired) this.stateController.saveState();
    }

    /**
     * Re-enables every control and hides the lock icon. Like lockPanel, it saves state again only
     * when no edits were pending beforehand.
     */
    private void unlockPanel() {
    	boolean isSaveRequired = this.stateController.isSaveRequired();
    	
        lblLocked.setVisible(false);
        GUIUtils.setEnabledAll(this, true);
        isLocked = false;
        
        if (!isSaveRequired) this.stateController.saveState();
    }

    
    /**
     * @return The status message to display on the status line
     */
    protected String getStatusMessage()
    {
        return resource.getString("stm_load_pane");
    }

    /**
     * Drops any open cell edit in the associations table when the pane is hidden, so the edit is
     * not left hanging.
     */
    public void hidePaneDelegated()
    {
        associationsTab.getTableAssiciations().cancelEditing();
    }

    public void grabFocusDelegated()
    {
        tfDevName.grabFocus();
    }

    /**
     * Routes every text change to enableButtons. It takes effect only on documents it is added to.
     */
    class TextFieldDocumentListener implements DocumentListener
    {
        public void changedUpdate(DocumentEvent e)
        {
            enableButtons();
        }

        public void insertUpdate(DocumentEvent e)
        {
            enableButtons();
        }

        public void removeUpdate(DocumentEvent e)
        {
            enableButtons();
        }
    }

    /**
     * Routes every table change to enableButtons, just as the document listener does for text.
     */
    class CCTableModelListener implements TableModelListener
    {
        public void tableChanged(TableModelEvent e)
        {
            enableButtons();
        }
    }

    public void actionPerformed(ActionEvent ae)
    {

    }

    /**
     * OK is enabled only once a load has been applied to the controls, so it cannot save an empty
     * form.
     */
    private void enableButtons()
    {
        btnEditDevice.setEnabled(isDataApplied);
    }

    /**
     * While the appliance is locked this returns the same message that validate returns, instead
     * of the normal header.
     */
    public String getInvitationMessage() {
        if (isLocked) return "Appliance is locked for critical write operation";

        return resource.getString("hdr_edit_appliance");
    }

    /**
     * The OK action. validate is called to decide whether saving is allowed, and execute then
     * saves the appliance first and the outlet port changes second.
     */
    private class EditHeavyAction extends CCProgressAction implements DisableCustomValidator
    {
        static final long serialVersionUID = 0L;

        public EditHeavyAction()
        {
            super(EditDominionPXPane.this.ctx, EditDominionPXPane.this.resource.getString("btn_ok"));
        }

        protected String getStatusMessage()
        {
            return ctx.getResourceBundle().getString("stm_edit_device");
        }

        /**
         * Returns FALSE when the user declines the credential warning or when a save step fails,
         * and returns null after full success. The appliance is saved before any ports change, so
         * a later port failure leaves the appliance edit in place.
         */
        protected Object execute()
        {
            // An open element or check box edit is committed, so its value is saved. An open
            // category edit is cancelled, as committing it drops the row's element.
            if (associationsTab.getTableAssiciations().isEditing()
                    && associationsTab.getTableAssiciations().convertColumnIndexToModel(
                            associationsTab.getTableAssiciations().getEditingColumn()) != 0)
                associationsTab.getTableAssiciations().getCellEditor().stopCellEditing();
            // Runs after the optional commit. It discards a still-open category edit and is
            // harmless when the editor was already stopped.
            associationsTab.getTableAssiciations().cancelEditing();

            String name = tfDevName.getText();
            String pass = new String(pfPassword.getPassword());
            String userName = tfUserName.getText();

            // Implicit validation is done in the validate() method
            long heartbeat = 600000;
            try {
            	heartbeat =  Long.parseLong(tfHeartbeatTimeout.getText());
            	heartbeat *= 1000;
            } catch (NumberFormatException ne) {
            	// heartbeat remains the default value
            }

            // A changed user name or any typed password needs explicit confirmation. Cancelling
            // returns FALSE before anything is saved; confirming logs the change with the new user
            // name.
            if ( !userName.equals(appliance.getAccessUsername()) || !ValidationUtils.checkEmptyString(pass) )
            {
                int answer = JOptionPane.showConfirmDialog(ctx.getOptionComponent(),
                                              resource.getString("msg_changed_px_user_or_password"),
                                              resource.getString("msg_warning"),
                                              JOptionPane.OK_CANCEL_OPTION,
                                              JOptionPane.QUESTION_MESSAGE);
                if (answer != JOptionPane.OK_OPTION) return Boolean.FALSE;
                ctx.getLog().logExec("logx_access_device_user_pass_changed", new Object[]{userName});
            }

            // The edits go into a fresh copy, so the loaded appliance is not changed by this
            // method; the edited fields then overwrite the copied values.
            DominionPX toSave = new DominionPX();
            toSave.copyValuesFrom(appliance, true);
            toSave.setName(name);
            toSave.setHeartbeatInterval(heartbeat);
            toSave.setDescription(taDescription.getText());
            toSave.setAccessUsername(tfUserName.getText());
            if (!ValidationUtils.checkEmptyString(pass)) {
            	toSave.setAccessPassword(pass);
            }
            
            // check if contacts need copying also
            toSave.setCopyLocationAndContacts(locationContactsTab.isCopyLocationAndContacts());

            // Index 0 and index 1 of the table's element array are passed to editAppliance as the
            // elements and the checked elements.
            Collection[] allElements = associationsTab.getTableAssiciations().getElements();
            Collection elements = allElements[0]; 
            Collection checkedElements = allElements[1];
            
            // The location and contact details travel with this call, so one failed edit returns
            // FALSE before any outlet port change.
            boolean succ = access.getApplianceAccess().editAppliance(toSave,
                                                    elements,    
                                                    checkedElements,
                                                    locationContactsTab.getDetails());
            if (succ)
            {
                ctx.getLog().logExec("logx_update_device", new Object[]{toSave.getName()});
            }
            else
            {
                return Boolean.FALSE;
            }

            // Deletes outlets that were active when loaded but are now unconfigured. The returned
            // map's keys are the ports that were not deleted, so a null map or any key counts as
            // failure.
            Collection portsToDel = getOutletPortPksToDelete();
            if (portsToDel.size() > 0){
            	Collection appliancePkCollection = new HashSet();
            	appliancePkCollection.add(appliance.getPrimaryKey());
            	Map notDeletedPortsMap = access.getPortAccess().deletePorts(appliancePkCollection,
                        portsToDel);
            	Collection notDeletedPorts = (notDeletedPortsMap == null) ? null : new ArrayList(notDeletedPortsMap.keySet());

                if (notDeletedPorts == null || !notDeletedPorts.isEmpty())
                {
                    return Boolean.FALSE;
                }
                else {
                	// delete was a success. Log a msg.
                	ctx.getLog().logExec("logx_update_device", new Object[]{toSave.getName()});
                }
            }

            // Adds outlets that were inactive when loaded but are now configured. Success means no
            // port names came back as failed, and a cancelled operation is treated as success.
            Collection portsToAdd = getOutletPortsToConfigure();
            if (portsToAdd.size() > 0){
            	
            	try {
            		AddSelectedPortsCommandResult result = ctx.getAccess().getPortAccess().addSelectedPorts(portsToAdd,false, null);
            		succ = result.getFailedPortsNames().isEmpty();
            	} catch (OperationCanceledException e) {
            		// a cancelled add is not treated as a failure
            		succ = true;
            	}            	
            	
            	if (!succ) {
            		return Boolean.FALSE;
            	}
            	else {
         		    // ports were added successfully. Log a msg.
         		    ctx.getLog().logExec("logx_update_device", new Object[]{toSave.getName()});
         	    }
            }

            localizeAssociations();
            ctx.getStatusPane().setStatus(resource.getString("ssm_device") + " " + toSave.getName(),
                                                       resource.getString("ssm_edit_appliance"));
            ctx.getStatusPane().showPane();
            return null;
        }

        /**
         * Forces the associations table to lay out and repaint after the save, so it shows its
         * current elements.
         */
        private void localizeAssociations() {
            Collection[] allElements = associationsTab.getTableAssiciations().getElements();
            Collection elements = allElements[0]; 
            Collection checkedElements = allElements[1];

            associationsTab.getTableAssiciations().validate();
            associationsTab.getTableAssiciations().repaint();
        }

        /**
         * Checks run in a fixed order, and the first failing check's message is returned; null
         * means every check passed. The OK button's state controller also calls this to decide
         * whether a save is possible.
         */
        public String validate()
        {
            String deviceName = tfDevName.getText();
            String heartbeat = tfHeartbeatTimeout.getText();
            String deviceDescription = taDescription.getText();
            String user = tfUserName.getText();
            String pass = new String(pfPassword.getPassword());

            if (ValidationUtils.checkEmptyString(deviceName))
            {
                return resource.getString("hdr_edit_appliance_name_miss");
            }
            
            // An over-long loaded name stays accepted while its length matches the loaded length.
            // For example, with a 40-character name loaded, editing it to 41 characters clears the
            // flag, and the next check rejects it.
            if (isLoadedDeviceNameLong && !ValidationUtils.isLengthLesserOrEqualTo(deviceName, maxDeviceNameLength)
            		&& loadedDeviceNameLength != deviceName.length() )  {
            	isLoadedDeviceNameLong = false;
            }

            if (!isLoadedDeviceNameLong && (!ValidationUtils.isLengthLesserOrEqualTo(deviceName, maxDeviceNameLength))) {
                return resource.getMessage("hdr_edit_appliance_name_long", new Object[] {maxDeviceNameLength + ""});
            }

            if (!ValidationUtils.validateDeviceName(deviceName)){
                return resource.getString("hdr_edit_appliance_name_wrong");
            }
            
            if (ValidationUtils.checkEmptyString(heartbeat)) {
            	return resource.getString("hdr_edit_appliance_heartbeat_miss");
            }
            
            // validateNumber runs first, so the Integer conversion below gets only text that
            // passed that check.
            if (!ValidationUtils.validateNumber(heartbeat)) {
            	return resource.getMessage("hdr_add_appliance_heartbeat_wrong", new Object[] {
            			Long.toString(minHeartbeatTimeout), Long.toString(maxHeartbeatTimeout) });
            }
            
            int heartbeatTimeout = new Integer(heartbeat);
            
            // The range is in seconds and inclusive. For example, with bounds of 30 and 3600, an
            // entry of 20 is rejected and 30 is accepted.
            if (heartbeatTimeout < minHeartbeatTimeout || heartbeatTimeout > maxHeartbeatTimeout) {
            	return resource.getMessage("hdr_add_appliance_heartbeat_wrong", new Object[] { 
            			Long.toString(minHeartbeatTimeout), 
            			Long.toString(maxHeartbeatTimeout) 
            	});
            }

            if (ValidationUtils.checkEmptyString(user)) {
            	return resource.getString("hdr_add_appliance_username_miss");
            }

            // Accepts at most 249 characters. The text area itself also limits how much can be
            // typed.
            if (!ValidationUtils.isLengthLesserThan(deviceDescription, 250))
            {
                return resource.getString("hdr_add_appliance_description_long");
            }

            // The lock check comes last, so input errors are still reported while the appliance is
            // locked.
            if (isLocked) return "Appliance is locked for critical write operation";

            // PASSED
            return null;
        }

        /**
         * Tells the validation framework to show this action's validation messages.
         */
        public boolean shouldDisplayMessage() {
            return true;
        }

    }


    /**
     * Revalidates the pane whenever the outlets table changes.
     */
    public class OutletsTableListener implements TableModelListener
    {
        public void tableChanged(TableModelEvent e)
        {            
            validatorController.performValidation();
        }
    }

    /**
     * Returns primary keys, not ports. For example, if outlets 1 to 3 are active and the user
     * unconfigures 2 and 5, only 2's key is returned, because 5 was never active.
     */
    private Collection getOutletPortPksToDelete(){
    	Collection unconfiguredPorts = ((OutletTableModel)tblOutlets.getModel()).getUnconfiguredPorts();
    	Collection portsToDelete = new ArrayList();
    	OutletPort port = null;
    	Iterator it = unconfiguredPorts.iterator();
       	while(it.hasNext()){
       		port = (OutletPort)it.next();
       		if(activeDevicePorts.contains(port)){
       			portsToDelete.add(port.getPrimaryKey());
       		}
       	}


    	return portsToDelete;
    }

    /**
     * Returns port objects for addSelectedPorts. For example, with outlets 4 and 5 inactive and 1
     * and 4 configured in the table, only outlet 4 is returned.
     */
    private Collection getOutletPortsToConfigure(){
    	Collection configuredPorts = ((OutletTableModel)tblOutlets.getModel()).getConfiguredPorts();
    	Collection portsToConfigure = new ArrayList();
    	OutletPort port = null;
    	Iterator it = configuredPorts.iterator();
       	while(it.hasNext()){
       		port = (OutletPort)it.next();
       		if(inactiveDevicePorts.contains(port)){
       			portsToConfigure.add(port);
       		}
       	}

    	return portsToConfigure;
    }


	/**
	 * Called when locks are cleared. It unlocks only when this pane is locked and the monitor
	 * confirms that this appliance is no longer locked.
	 */
	public void locksCleared() {
		if (isLocked && !ctx.getDevicePortsMonitor().isApplianceLocked((AppliancePK) appliance.getPrimaryKey()) )
		{
			unlockPanel();
		}
	}


	/**
	 * Locks the pane only when the lock is for this appliance's key; locks on other devices are
	 * ignored.
	 */
	public void applyLock(CCObjectPK pk) {
		if (pk.equals(appliance.getPrimaryKey()))
		{
			lockPanel();
		}
	}
	
    /**
     * Loads DevicePaneTabs when they are selected. The map is keyed by tab title, and TRUE means
     * the tab has not been loaded yet. stateChanged loads a tab the first time it is selected or
     * when it asks to reload, and sets stateChangedFired so the following mouseReleased skips a
     * second load.
     */
    private class DevicePaneTabListener extends MouseAdapter implements ChangeListener
    {
        private Map mapTabToState = new HashMap();
        
        private boolean stateChangedFired;
        
        public DevicePaneTabListener()
        {
            mapTabToState.put(DevicePaneTab.ASSOCIATIONS_TAB, Boolean.TRUE);
            mapTabToState.put(DevicePaneTab.LOCATION_AND_CONTACTS_TAB, Boolean.TRUE);
            mapTabToState.put(DevicePaneTab.NOTES_TAB, Boolean.TRUE);
            mapTabToState.put(DevicePaneTab.NOTES_TAB, Boolean.TRUE);
        }
        
        public void stateChanged(ChangeEvent e)
        {
            Object o = ((JTabbedPane)e.getSource()).getSelectedComponent();
            if (o instanceof DevicePaneTab)
            {
                DevicePaneTab selectedTab = (DevicePaneTab) o;
                stateChangedFired = true;
                if (Boolean.TRUE.equals(mapTabToState.get(selectedTab.getTabTitle())) || selectedTab.reloadData())
                {
                    update(selectedTab);
                    mapTabToState.put(selectedTab.getTabTitle(), Boolean.FALSE);
                }
            }
        }
        
        public void mouseReleased(MouseEvent e)
        {
            Object o = ((JTabbedPane)e.getSource()).getSelectedComponent();
            if (o instanceof DevicePaneTab)
            {
                DevicePaneTab selectedTab = (DevicePaneTab) o;
                if (stateChangedFired)
                {
                    stateChangedFired = false;
                    return;
                }
                
                if (selectedTab.reloadData())
                {
                    update(selectedTab);
                }
            }
        }
        
        /**
         * Shows a wait cursor while the tab runs its action and restores the cursor in finally,
         * even on failure. If nothing was pending beforehand, it saves state again so data loaded
         * into the tab does not count as a user change.
         */
        private void update(DevicePaneTab selectedTab)
        {
            try
            {
            	boolean isSaveRequired = getStateControler().isSaveRequired();
                ctx.getOptionComponent().setCursor(new Cursor(Cursor.WAIT_CURSOR));
                selectedTab.invokeAction();
                if (!isSaveRequired) getStateControler().saveState();
            }
            finally
            {
                ctx.getOptionComponent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }
    
    /**
     * Shows the firmware version carried by a DominionPXFirmwareChangeEvent and ignores every
     * other event type.
     */
    public void eventReceived(CCEvent ev) {        
    	if(ev instanceof DominionPXFirmwareChangeEvent){
    		String newFirmwareVersion = ((DominionPXFirmwareChangeEvent)ev).getFirmwareVersion();
        	tfFirmwareVersion.setText(newFirmwareVersion);
        	repaint();
    	}
    	
    }
    
    /**
     * Discards edits by refilling the controls from the appliance already in memory and saving
     * that state; it does not query the server again.
     */
    private void reset()
    {
        postExecute(true);
    }

    /**
     * The Cancel action. As a Validator, it returns null, which allows it, only while there are
     * unsaved changes; otherwise it returns a non-null string.
     */
    private class CancelPaneAction extends CCProgressAction implements Validator
    {
        public CancelPaneAction(CCContext ctx)
        {
            super(ctx, EditDominionPXPane.this.resource.getString("btn_cancel"));
        }

        protected String getStatusMessage()
        {
            return null;
        }

        /**
         * Resets the fields to the loaded appliance before showing the pane again.
         */
        protected Object execute()
        {
            reset();
            showPane();
            return null;
        }

        protected void postExecute(Object obj)
        {
            super.postExecute(obj);
            ctx.getMainPane().setStatus(resource.getString("msg_cancel_pressed"));
        }

        public boolean shouldDisplayMessage()
        {
            return false;
        }

		public String validate() {
			StateController stateController = getStateControler();
			
			if (stateController.isSaveRequired())
			{
				// Cancel is re-enabled here because a lock or missing permission may have disabled
				// other controls around it.
				btnCancel.setEnabled(true);
				return null;
			}
			
			return "";
		}

    }
    
}
