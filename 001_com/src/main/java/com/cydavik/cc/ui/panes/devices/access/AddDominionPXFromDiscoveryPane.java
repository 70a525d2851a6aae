/*
 * Shows one discovered power device at a time, lets the user complete its name, credentials,
 * heartbeat, description and the associations, location and notes tabs, and then adds it as an
 * appliance. setDiscoveryPane links the pane to the discovery pane that owns the queue of
 * discovered devices and picks the button set. showPane(DiscoveryAppliance) stores the device;
 * execute loads heartbeat limits, device settings and categories and clears the tabs; postExecute
 * then fills the fields through setDiscoveryDevice. OK and Apply run AddDominionPXHeavyAction,
 * which validates the fields, builds the appliance by reflection and submits it. After a
 * successful add, the action either moves on to the next queued device or shows the status pane.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.bl.objects.dto.configuration.DeviceSettings;
import com.cydavik.cc.bl.objects.dto.configuration.HeartbeatSettings;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKSX;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionPX;
import com.cydavik.cc.bl.objects.persistable.appliance.IPReach;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.CancelOperationDialog;
import com.cydavik.cc.ui.connection.OperationCanceledException;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.guidedsetup.DeviceProperties;
import com.cydavik.cc.ui.utils.ButtonPane;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.IntTextField;
import com.cydavik.cc.ui.utils.component.LimitedLengthPasswordField;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextArea;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableColumn;

/**
 * Pane to create Dominion PX device from discovered PX.
 */
public class AddDominionPXFromDiscoveryPane extends CCActionPane {
    
    static final long serialVersionUID = 0;
    
    /**
     * Action command set on the Previous button; actionPerformed handles only this command.
     */
    public static final String CMD_PREVIOUS = "CMD_PREVIOUS";
    
    /**  Add device with specified values button */
    private JButton btnAdd;
    
    private JButton btnCancel;

    private JLabel lblModelNumber;
    
    private JTextField tfModelNumber;
    
    /** device name label   */
    private JLabel lblDevName;
    
    /** device name text field  */
    private LimitedLengthTextField tfDevName;
    
    /**  device address label   */
    private JLabel lblDevIP;
    
    /**  device address text field   */
    private LimitedLengthTextField tfDevIP;
    
    /** default Dominion's udp port  */
    private String defaultDevicePort = "623";
    
    private JLabel lblDescription;
    
    private LimitedLengthTextArea tfDescription;
    
    /**  device username label   */
    private JLabel lblUser;
    
    /**  device username text field  */
    private LimitedLengthTextField tfUser;
    
    /**  device password label   */
    private JLabel lblPass;
    
    /** device password field   */
    private LimitedLengthPasswordField pfPassword;
           
    private JButton btnPrevious;
    
    /**
     * Set by setDiscoveryPane and dereferenced by the Skip, Previous, Cancel, OK and Apply
     * handlers, so it must be set before any of those buttons is pressed.
     */
    private DiscoverDevicesPane discoveryPane ;  
    
    private JLabel lblHeartbeatTimeout;
    
    private JTextField tfHeartbeatTimeout;
    
    /**
     * Kept in milliseconds, as read from the heartbeat settings; it is divided by 1000 for display
     * and used unscaled as the fallback in fillInValues.
     */
    private long defaultHeartbeatTimeout;

    /**
     * Lower heartbeat bound in seconds, converted in execute; if no heartbeat settings are found,
     * it keeps its earlier value, initially zero.
     */
    private long minHeartbeatTimeout;

    /**
     * Upper heartbeat bound in seconds; validate compares the seconds typed in the field against
     * it and against the lower bound.
     */
    private long maxHeartbeatTimeout;
    
    /**
     * Selected again for each device in setDiscoveryDevice; its state is passed to addAppliance
     * and recorded in the added device's properties.
     */
    private JCheckBox chkConfigureAllPorts;

    /**
     * Read by the add action, getStatusMessage and getInvitationMessage, all of which dereference
     * it, so a device must be set through showPane(DiscoveryAppliance) or setDiscoveryDevice
     * first.
     */
    private DiscoveryAppliance currentDiscoveryDevice = null;
    
    /**
     * Loaded in execute; it supplies the per-type default port looked up in setDiscoveryDevice.
     */
    private DeviceSettings devSettings;

    /**
     * Categories with their elements, fetched once per execute and handed to the associations
     * table for each device.
     */
    private Map categoryWithElements;
    
    /**
     * Its button set is replaced by setDiscoveryPane according to whether more discovered devices
     * remain.
     */
    private ButtonPane pnlButtons;    
    
    /**
     * Adds the device and then advances to the next queued device instead of leaving the pane.
     */
    private JButton btnApply;
    
    /**
     * Moves on without adding; it is shown only when the discovery pane has a next device.
     */
    private JButton btnSkip;
    
    /**
     * Limit applied to the name field and quoted in validate's too-long message; it is reset to 32
     * in several places.
     */
    private int deviceNameMaxLength = 32;
    
    /**
     * Becomes true on the first key press in the name field and is not cleared anywhere in this
     * class; validate applies the name length check only once it is true.
     */
    private boolean isUserTryToModifyDeviceName;
    
    private JTabbedPane jtpDeviceTabs;

    /**
     * The three tabs are created with a true flag; execute clears them and runs them again for
     * each load.
     */
    private DevicePaneAssociationsTab associationsTab;

    private DevicePaneLocationContactsTab locationContactsTab;

    private DevicePaneNotesTab notesTab;

    /**
     * Kept so the hidden Apply to Node column remains reachable after it is removed from the
     * table's view.
     */
    private TableColumn columnApplyToNodes;
    
    /**
     * CTOR
     * @param ctx the shared context
     */
    public AddDominionPXFromDiscoveryPane(final CCContext ctx) {
    	super(ctx);
    	// Help page shown for the pane as a whole; the fields set their own anchors within it.
    	putClientProperty("help_page","addDominionPX.html");
    }
    
    /* 
     * @see com.cydavik.cc.ui.panes.CCActionPane#initComponents()
     */
    public void initComponents() {
        
        deviceNameMaxLength = 32;
        // GridBag row counter; it is incremented only on the last component of each row, so
        // components placed before that share the same row value.
        int line = 1;
        
        // Bold variant of the look-and-feel label font, used for the model and required-field
        // labels.
        final Font font = UIManager.getFont("Label.font").deriveFont(Font.BOLD);
        
        lblModelNumber = new JLabel(resource.getString("fld_model_number"));
        lblModelNumber.setFont(font);
        add(lblModelNumber, new GridBagConstraints(
                0, line++, 2, 1, 0, 0, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(5,2,2,0), 0, 0));
        
        // Disabled, so the model reported by discovery is shown read-only.
        tfModelNumber = new JTextField();
        tfModelNumber.putClientProperty("help_page","addDominionPX.html#modelNumber");
        tfModelNumber.setColumns(16);
        tfModelNumber.setEnabled(false);
        tfModelNumber.setToolTipText(resource.getMessage("tt_characters",
                        new Object[] { new Integer(32) }));
        add(tfModelNumber, new GridBagConstraints(
                0, line++, 2, 1, 0, 0, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(2,2,5,4), 0, 0));
        
        // A trailing asterisk marks the fields that the OK state controller and validate require
        // to be non-empty.
        lblDevName = new JLabel(resource.getString("fld_device_name") + "*");
        lblDevName.setFont(font);
        add(lblDevName, new GridBagConstraints(
                0, line, 2, 1, 0, 0, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(5,2,2,0), 0, 0));
        
        lblDevIP = new JLabel(resource.getString("fld_ip_address_hostname") + "*");
        lblDevIP.setFont(font);
        add(lblDevIP, new GridBagConstraints(
                2, line, 2, 1, 0, 0, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(5,2,2,4), 0, 0));
        
        lblHeartbeatTimeout = new JLabel(resource.getString("fld_heartbeat_short") + "*");
        lblHeartbeatTimeout.setFont(font);
        // The heartbeat label closes the second label row at column 4, so the name, address and
        // heartbeat inputs line up beneath their labels.
        add(lblHeartbeatTimeout, new GridBagConstraints(
        		4, line++, 1, 1, 0.1, 0, GridBagConstraints.LINE_START,
        		GridBagConstraints.NONE, new Insets(2,2,2,0), 0, 0));
        
        tfDevName = new LimitedLengthTextField(deviceNameMaxLength);
        tfDevName.putClientProperty("help_page","addDominionPX.html#deviceName");
        tfDevName.setColumns(25);
        tfDevName.setMinimumSize(tfDevName.getPreferredSize());
        add(tfDevName, new GridBagConstraints(
                0, line, 2, 1, 0, 0, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(2,2,5,4), 0, 0));
        // Any key press, including navigation keys, marks the name as user-edited, which enables
        // validate's length check.
        tfDevName.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                deviceNameMaxLength = 32;
                isUserTryToModifyDeviceName = true;
            }
        });
        
        // Not editable or focusable, because the address always comes from the discovered device.
        tfDevIP = new LimitedLengthTextField(255);
        tfDevIP.setEditable(false);
        tfDevIP.putClientProperty("help_page","addDominionPX.html#deviceIP");
        tfDevIP.setColumns(20);
        tfDevIP.setMinimumSize(tfDevIP.getPreferredSize());
        tfDevIP.setFocusable(false);
        add(tfDevIP, new GridBagConstraints(
                2, line, 2, 1, 0, 0, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(2,2,5,4), 0, 0));
        
        // Holds seconds; the field's own range 0 to 99999 is wider than the min and max that
        // validate enforces.
        tfHeartbeatTimeout = new IntTextField(0, 99999);
        tfHeartbeatTimeout.putClientProperty("help_page","addDominionPX.html#heartbeat");
        tfHeartbeatTimeout.setColumns(4);
        tfHeartbeatTimeout.setMinimumSize(tfHeartbeatTimeout.getPreferredSize());
        add(tfHeartbeatTimeout, new GridBagConstraints(
        		4, line, 1, 1, 0, 0, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(2,2,2,0), 0, 0));
        
        chkConfigureAllPorts = new JCheckBox(resource.getString("fld_configure_outlets"));
        GUIUtils.setIcons(ctx, chkConfigureAllPorts);
        chkConfigureAllPorts.putClientProperty("help_page","addDominionPX.html#configureAllPorts");
        // Column 5 with weight 1.0 absorbs the extra row width, so the checkbox sits at the right
        // of the heartbeat field.
        add(chkConfigureAllPorts, new GridBagConstraints(
        		5, line++, 1, 1, 1.0f, 0, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(0,25,2,4), 0, 0));
        
        lblUser = new JLabel(resource.getString("fld_user_name") + "*");
        lblUser.setFont(font);
        add(lblUser, new GridBagConstraints(
                0, line, 2, 1, 0, 0, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(2,2,2,0), 0, 0));
        
        lblPass = new JLabel(resource.getString("fld_password") + "*");
        lblPass.setFont(font);
        add(lblPass, new GridBagConstraints(
                2, line++, 3, 1, 0, 0, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(2,2,2,0), 0, 0));
        
        tfUser = new LimitedLengthTextField(64);
        tfUser.putClientProperty("help_page","addDominionPX.html#userName");
        tfUser.setColumns(20);
        tfUser.setMinimumSize(tfUser.getPreferredSize());   
        add(tfUser, new GridBagConstraints(
                0, line, 2, 1, 0, 0, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(2,2,2,4), 0, 0));
        
        pfPassword = new LimitedLengthPasswordField(64);
        pfPassword.putClientProperty("help_page","addDominionPX.html#password");
        pfPassword.setColumns(32);
        pfPassword.setMinimumSize(pfPassword.getPreferredSize());
        add(pfPassword, new GridBagConstraints(
                2, line++, 3, 1, 0, 0, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(2,2,2,4), 0, 0));
        
        lblDescription = new JLabel(resource.getString("fld_description"));
        add(lblDescription, new GridBagConstraints(
                0, line++, 1, 1, 0, 0, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(2,2,2,0), 0, 0));
        
        // The area limits input to 160 characters, while validate separately requires fewer than
        // 250.
        tfDescription = new LimitedLengthTextArea(160);
        tfDescription.setLineWrap(true);
        tfDescription.setRows(3);
        tfDescription.setMinimumSize(tfDescription.getPreferredSize());
        tfDescription.putClientProperty("help_page","addDominionPX.html#description");
        add(tfDescription, new GridBagConstraints(
                0, line++, 6, 1, 1.0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        
        associationsTab = new DevicePaneAssociationsTab(ctx, true);
        locationContactsTab = new DevicePaneLocationContactsTab(ctx, true);
        // The notes tab receives this pane's validator controller; the other two tabs do not.
        notesTab = new DevicePaneNotesTab(ctx, true, getValidatorController());
        
        DevicePaneTabListener devicePaneTabListener = new DevicePaneTabListener();
        
        // Hide Apply to Node column
        columnApplyToNodes = associationsTab.getTableAssiciations().getColumn(resource.getString("th_apply_to_node"));
        // removeColumn only drops the column from the table's view; the column object stays in
        // columnApplyToNodes.
        associationsTab.getTableAssiciations().removeColumn(columnApplyToNodes);
        
        jtpDeviceTabs = new JTabbedPane();
        jtpDeviceTabs.addTab(resource.getString("tab_associations"), associationsTab);
        jtpDeviceTabs.addTab(resource.getString("tab_location_contacts"), locationContactsTab);
        jtpDeviceTabs.addTab(resource.getString("tab_notes"), notesTab);
        jtpDeviceTabs.addMouseListener(devicePaneTabListener);
        
        // The tabbed pane has weighty 1.0, so it takes all spare vertical space above the buttons.
        add(jtpDeviceTabs, new GridBagConstraints(
                0, line++, 6, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(2, 0, 4, 0), 0, 0));

        btnPrevious = new JButton(resource.getString("btn_previous"));        
        btnPrevious.setActionCommand(CMD_PREVIOUS);
        // Previous is routed to this pane's actionPerformed via CMD_PREVIOUS; the other buttons
        // carry their own actions.
        btnPrevious.addActionListener(this);
        btnPrevious.putClientProperty("help_page","addDominionPX.html#previousButton");
        
        btnSkip = new JButton(resource.getString("btn_skip"));   
        btnSkip.putClientProperty("help_page","addDominionPX.html#skipButton");
        btnSkip.addActionListener(new ActionListener(){

            /*
             * (non-Javadoc)
             * 
             * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
             */
            public void actionPerformed(ActionEvent e) {
                // Skip shows the next queued device without adding the current one; when none is
                // left, it only clears the fields through reset.
                if(discoveryPane.hasNextDevice()){
                    discoveryPane.addNext();
                } else {
                    reset();
                }
            }
        });

        // The no-argument constructor leaves isApply false, so a successful OK leaves the pane for
        // the status pane.
        btnAdd = new JButton(new AddDominionPXHeavyAction());
        btnAdd.putClientProperty("help_page","addDominionPX.html#okButton");
        // isSaveRequired is true only when all five required fields are non-empty; update in the
        // tab listener uses it to decide whether to save state.
        StateController objOkStateController = new StateController(this, ctx) {
            public boolean isSaveRequired() {
                return !ValidationUtils.checkEmptyString( tfDevName.getText() ) 
                    && !ValidationUtils.checkEmptyString( tfDevIP.getText() ) 
                    && !ValidationUtils.checkEmptyString( tfHeartbeatTimeout.getText() ) 
                    && !ValidationUtils.checkEmptyString( tfUser.getText() ) 
                    && !ValidationUtils.checkEmptyString( pfPassword.getText() );
            }
        };
        btnAdd.putClientProperty("OK_APPLY_BUTTON", objOkStateController);
        btnAdd.putClientProperty("OK_BUTTON", Boolean.TRUE);
        
        // Same action as OK but with isApply true, so a successful add continues with the next
        // queued device.
        btnApply = new JButton(new AddDominionPXHeavyAction(true));
        btnApply.putClientProperty("help_page", "addDominionPX.html#applyButton");
        
        // Cancel adds nothing more; it builds the summary of devices added so far and shows the
        // status pane, and it is also bound to Escape.
        btnCancel = new JButton(new AbstractAction(resource.getString("btn_cancel")) {
            public void actionPerformed(final ActionEvent e) {
                discoveryPane.generateStatusMessage();
                ctx.getStatusPane().showPane();
            }
        });

        btnCancel.putClientProperty("help_page","addDominionPX.html#cancelButton");

        setEscapeButton(btnCancel);

        // Initial set with all five buttons; setDiscoveryPane replaces it once the queue is known.
        pnlButtons = new ButtonPane(new Object[] { 
                btnPrevious, btnAdd, btnApply, btnSkip, btnCancel
            }, false);

        add(pnlButtons, new GridBagConstraints(
                0, line++, 6, 1, 1.0, 0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 0, 4, 2), 0, 0));
        
        btnAdd.putClientProperty("GUI_MANAGED_STATE_COMPONENTS","");
        btnApply.putClientProperty("GUI_RESET_COMPONENTS_STATE_ON_ACTION_EVENT","");
        
    }
    
    
    /* 
     * @see com.cydavik.cc.ui.panes.CCActionPane#getTitle()
     */
    public String getTitle() {
        return resource.getString("main_add_device");
    }

    public int getColumnsCount() {
        return 4;
    }

    /* 
     * @see com.cydavik.cc.ui.panes.CCActionPane#execute()
     */
    protected Object execute() {

        // Reset first so that missing heartbeat settings yield 0 rather than a value from an
        // earlier load. For example, settings of 120000, 30000 and 3600000 ms give a default of
        // 120000 ms and bounds of 30 and 3600 seconds.
        defaultHeartbeatTimeout = 0;
        final HeartbeatSettings hbSettings = ctx.getAccess().getConfigurationAccess().getHeartbeatSettings();
        if ( hbSettings != null ) {
            defaultHeartbeatTimeout = hbSettings.getDefaultAppliancesHeartbeat();
            minHeartbeatTimeout = hbSettings.getMinAppliancesHeartbeat() / 1000;
            maxHeartbeatTimeout = hbSettings.getMaxAppliancesHeartbeat() / 1000;
        }
        devSettings = ctx.getAccess().getConfigurationAccess().getDeviceSettings();
        
        // Categories are fetched on every load, so the associations table reflects current server
        // data.
        categoryWithElements = ctx.getAccess().getCategoryAccess().getAllCategoriesWithElements();
                
        // clear tabs
        associationsTab.setAppliance(null);
        // Passing null detaches the tabs from any earlier appliance before they run again for a
        // new, not yet created device.
        locationContactsTab.setAppliance(null);
        notesTab.setAppliance(null);
        
        // execute tabs
        associationsTab.execute();
        locationContactsTab.execute();
        notesTab.execute();

        // Always TRUE, so postExecute always fills the fields from currentDiscoveryDevice.
        return Boolean.TRUE;
    }

    /* 
     * @see com.cydavik.cc.ui.panes.CCActionPane#postExecute(java.lang.Object)
     */
    protected void postExecute(Object obj) {
        // The cast assumes execute's Boolean result; on success the fields are filled before the
        // superclass finishes showing the pane.
        final boolean success = ((Boolean)obj).booleanValue();
        if (success) {
            shouldShowPanel = true;
            setDiscoveryDevice(currentDiscoveryDevice);
        }
        super.postExecute(obj);
    }

    /**
     * Set's device to pane
     * @param discoveryAppliance
     */
    public void setDiscoveryDevice(final DiscoveryAppliance discoveryAppliance) {
        currentDiscoveryDevice = discoveryAppliance;

        // The discovered device's InetAddress is dereferenced directly; only the resulting address
        // string is null-checked.
        final String ip = discoveryAppliance.getInetAddress().getHostAddress();
        final ApplianceType deviceType = discoveryAppliance.getApplianceType();
        
        tfModelNumber.setText(currentDiscoveryDevice.getModel());
        if ( ip == null ) {
        	tfDevIP.setText("");
        } else {
        	tfDevIP.setText(ip);
        }
        
        deviceNameMaxLength = 32;
        tfDevName.setMaxLength(deviceNameMaxLength);
        String name = discoveryAppliance.getName();
        if (name == null) {
        	tfDevName.setText("");
        } else {
        	tfDevName.setText(name);
        }
        
        String description = discoveryAppliance.getDescription();
        if (description == null) {
        	tfDescription.setText("");
        } else {
        	tfDescription.setText(description);
        }

        pfPassword.setText("");
        tfUser.setText("");

        // The header shows the generic add-device title followed by the discovered device's type
        // name.
        header.setTitle(getTitle() + ": " + deviceType.getName());

        // Integer division drops fractional seconds: 120000 ms is shown as "120", and 1500 ms
        // would be shown as "1".
        tfHeartbeatTimeout.setText(Long.toString(defaultHeartbeatTimeout/1000));
        if (devSettings !=  null) {
            // The per-type port map is keyed by type name; when there is no entry,
            // defaultDevicePort keeps its earlier value, either "623" or the port found for a
            // previous device.
            final Map ports = devSettings.getDefaultDiscoveryAppliancePorts();
            final Integer port = (Integer) ports.get(deviceType.getName());
            if (port != null) {
                defaultDevicePort = port.toString();  
            }
        }
        
        // The selection is cleared and the categories are reloaded, so associations from the
        // previous device do not carry over.
        associationsTab.getTableAssiciations().clearSelection();
        associationsTab.getTableAssiciations().setElements(categoryWithElements);
        
        // Re-selected for every device, so unchecking it applies only to the device currently
        // shown.
        chkConfigureAllPorts.setSelected(true);
        
    }

    /* 
     * @see com.cydavik.cc.ui.panes.CCActionPane#getStatusMessage()
     */
    protected String getStatusMessage() {
        return resource.getString("stm_load_pane");
    }
    
    /* 
     * @see com.cydavik.cc.ui.panes.CCActionPane#hidePaneDelegated()
     */
    public void hidePaneDelegated() {
        // An open cell edit is cancelled, so its value is discarded, whereas the add action stops
        // the edit and keeps the value.
        if (associationsTab.getTableAssiciations().isEditing()) {
            associationsTab.getTableAssiciations().getCellEditor().cancelCellEditing();
        }
        associationsTab.getTableAssiciations().clearSelection();
    }    
    
    /* 
     * @see com.cydavik.cc.ui.panes.CCActionPane#grabFocusDelegated()
     */
    public void grabFocusDelegated() {
        tfDevName.grabFocus();
    }
    
    /**
     * delegated handling of button action events
     *
     * @param ae the event
     */
    public void actionPerformed(final ActionEvent ae) {
    	// The wait cursor is restored at the end of the method regardless of the command, but not
    	// if a discovery pane call throws.
    	ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    	
        final String cmd = ae.getActionCommand();

        if (cmd.equals(CMD_PREVIOUS)) {
            // Previous shows the prior queued device, or returns to the discovery pane itself when
            // the current device is the first.
            if(discoveryPane.hasPreviosDevice()){
                discoveryPane.addPrevios();
            } else {
                discoveryPane.showPane(false, false);
            }

        }
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    
    /**
     * Create new object for specified device.
     *
     * @param deviceType - Selected Device Type.
     *
     * @return Appliance specific entity
     */
    private Object constructAppliance(final ApplianceType deviceType) {
        // Instantiates the class named by the device type, which needs an accessible no-argument
        // constructor; on any reflection failure it prints the trace and returns null, which the
        // add action returns unchanged.
        try {
            Class appClass = Class.forName(deviceType.getApplianceClassName());
            Appliance appliance = (Appliance)appClass.newInstance();
            
            return fillInValues(appliance);
        }        
        catch (ClassNotFoundException exc) {
            exc.printStackTrace();
        }
        catch (InstantiationException exc) {
            exc.printStackTrace();
        }
        catch (IllegalAccessException exc) {
            exc.printStackTrace();
        }
        return null;
    }

    /**
     * writes the gui panel data to the appliance object
     * @param appliance the objects
     * @return the data object
     */
    private Object fillInValues(final Appliance appliance) {
        final String devName = tfDevName.getText();
        final String devIP = tfDevIP.getText();
        final String description = tfDescription.getText(); 
        final String user = tfUser.getText();
        final String pass = new String(pfPassword.getPassword());
        // The port string is parsed here, so it must stay numeric; the value is passed to
        // setUdpPortNumber below.
        final Integer tcpPortNumber = new Integer(defaultDevicePort); 
        
        // The field holds seconds and the appliance takes milliseconds: "90" becomes 90000. Empty
        // or unparsable text raises NumberFormatException, and the default, already in
        // milliseconds, is used unscaled.
        long heartbeat = defaultHeartbeatTimeout;
        try {
            heartbeat = Long.parseLong(tfHeartbeatTimeout.getText());
            heartbeat*=1000;
        } catch (NumberFormatException nfe) {
            // use default value
        }
        appliance.setName(devName);
        appliance.setDescription(description);

        // The type key comes from the discovered device, not from the reflected class.
        appliance.setApplianceTypeKey((ApplianceTypePK) currentDiscoveryDevice
                .getApplianceType().getPrimaryKey());
        
        // Address, credentials, port and heartbeat are set only on DominionPX instances; any other
        // class receives just the name, description and type key.
        if (appliance instanceof DominionPX) {
            ((DominionPX)appliance).setIpAddress(devIP);
            ((DominionPX)appliance).setAccessUsername(user);
            ((DominionPX)appliance).setAccessPassword(pass);
            ((DominionPX)appliance).setUdpPortNumber(tcpPortNumber);
            ((DominionPX)appliance).setHeartbeatInterval(heartbeat);
        }      

        return appliance;

    }
    
    /**
     * Validates the input and adds the discovered device in the background.
     */
    private class AddDominionPXHeavyAction 
        extends CCProgressAction implements Validator {
        
        static final long serialVersionUID = 0;
        /* (non-Javadoc)
         * @see com.cydavik.cc.ui.utils.actions.CCProgressAction#onError(java.lang.Object)
         */
        protected void onError(final Object obj) {
            // Cancellation outcomes are mapped to messages by status code; codes 2 and 3 show the
            // same text, 4 shows an error dialog, and any other code shows nothing. Other errors
            // go to the superclass.
            if (obj instanceof OperationCanceledException ) {
                final int status = ((OperationCanceledException)obj).getStatus();
                switch (status) {
                case 1:
                    JOptionPane.showMessageDialog(ctx.getOptionComponent(),
                            ctx.getResourceBundle().getString("msg_cancelled"));
                    break;
                case 2:
                    JOptionPane.showMessageDialog(ctx.getOptionComponent(), 
                            ctx.getResourceBundle().getString("msg_cannot_cancel"));
                    break;
                case 3:
                    JOptionPane.showMessageDialog(ctx.getOptionComponent(), 
                            ctx.getResourceBundle().getString("msg_cannot_cancel"));                    
                    break;
                case 4:
                    JOptionPane.showMessageDialog(ctx.getOptionComponent(),
                            ctx.getResourceBundle().getString("msg_operation_canceled_unexprected_problem"),
                            resource.getString("msg_error"),
                            JOptionPane.ERROR_MESSAGE);
                    break;
                default:
                    break;
                }
            }
            else {
                super.onError(obj);
            }
        }


        /**
         * False for OK and true for Apply; it decides whether a successful add continues with the
         * next queued device.
         */
        boolean isApply = false;
        
        public AddDominionPXHeavyAction(boolean isApply) {
            super(AddDominionPXFromDiscoveryPane.this.ctx, resource.getString("btn_apply"));
            this.isApply = isApply;
        }

        public AddDominionPXHeavyAction() {
            super(AddDominionPXFromDiscoveryPane.this.ctx, resource.getString("btn_ok"));
        }
        /* 
         * @see com.cydavik.cc.ui.utils.actions.CCProgressAction#getStatusMessage()
         */
        protected String getStatusMessage() {
            // The message is formatted with the discovered device's type name.
            return resource.getMessage("stm_add_dominion_ksx_device", 
                    new String[] { 
                currentDiscoveryDevice.getApplianceType().getName() 
            });
        }

        /* 
         * @see com.cydavik.cc.ui.utils.actions.CCProgressAction#execute()
         */
        protected Object execute() {
            // Any open cell edit is committed, so a typed association value is kept before the
            // elements are read.
            if (associationsTab.getTableAssiciations().isEditing()) {
                associationsTab.getTableAssiciations().getCellEditor().stopCellEditing();
            }
            // Validation has already passed when this runs; a null or String result from
            // construction is returned as is, without calling the server.
            final Object result = constructAppliance(currentDiscoveryDevice.getApplianceType());

            if (result instanceof String) {
                return result;
            }
            if (result == null) {
                return null;
            }
            
            Appliance appliance = (Appliance)result;
            
            //get data from all panels
            appliance.setCopyLocationAndContacts(locationContactsTab.isCopyLocationAndContacts());
            // The first entry holds all associated elements and the second holds the checked ones;
            // both are passed on to addAppliance.
            Collection[] allElements = associationsTab.getTableAssiciations().getElements();
            Collection elements = allElements[0];
            Collection checkedElements = allElements[1];

            // The dialog lets the user cancel the add while it runs; the cancellation is caught
            // below and turned into a null result.
            CancelOperationDialog dialog = new CancelOperationDialog(ctx,
                    AddDominionPXFromDiscoveryPane.this.getTitle(), getStatusMessage() );
            
            Appliance addedDevice = null; 
            try {
                addedDevice = ctx.getAccess().getApplianceAccess().addAppliance( appliance ,
                                                                                 elements,
                                                                                 checkedElements, 
                                                                                 chkConfigureAllPorts.isSelected(), 
                                                                                 dialog,
                                                                                 locationContactsTab.getDetails(),
                                                                                 notesTab.getListWithNotes() );
            } catch (OperationCanceledException e) {
                return null;
            }
            
            // On success the add is logged, the device is registered with the discovery pane, and
            // its properties record whether all outlets were configured.
            if (addedDevice != null) {
                String logMsg = "logx_add_device";
                ctx.getLog().logExec(logMsg, new Object [] {appliance.getName()} );
                discoveryPane.addSuccessfullyAddedDeviceOrNode(addedDevice);
                DeviceProperties props = ctx.getDevicesPortsCache().getApplianceProperties(addedDevice);
                props.setPortsConfigured(chkConfigureAllPorts.isSelected());
                discoveryPane.addDeviceProperties(props);
                if (isApply) {
                    // For Apply with more devices, the added device is removed from the queue
                    // before advancing; with none left, or for OK, the summary status pane is
                    // shown.
                    if(discoveryPane.hasNextDevice()){
                        discoveryPane.removeSuccessfulyAddedDevice();
                        discoveryPane.addNext();
                        
                    } else {                        
                        discoveryPane.generateStatusMessage();
                        ctx.getStatusPane().showPane();
                    }
                    // Fixed English text, not taken from the resource bundle.
                    ctx.getMainPane().setStatus("Device added successfully");
                } else {
                    discoveryPane.generateStatusMessage();
                    ctx.getStatusPane().showPane();
                }

                return addedDevice;
            }
             
            // FALSE means addAppliance returned no device without throwing.
            return Boolean.FALSE;
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.cydavik.cc.ui.utils.validation.Validator#validate()
         */
        public String validate() {
            // Checks run in a fixed order and the first failure's message is returned; null means
            // every check passed.
            final String deviceName = tfDevName.getText();
            final String devIP = tfDevIP.getText();
            final String user = tfUser.getText();
            final String pass = new String(pfPassword.getPassword());
            Integer tcpPortNumber = null;
            String deviceDescription = tfDescription.getText();

            if (ValidationUtils.checkEmptyString(deviceName)) {
                return resource.getString("hdr_add_appliance_name_miss");
            }

            // The length check is skipped until the user presses a key in the name field, so a
            // discovered name is not checked for length on its own.
            if (!ValidationUtils.isLengthLesserOrEqualTo(deviceName, deviceNameMaxLength) && isUserTryToModifyDeviceName) {
                return resource.getMessage("hdr_edit_appliance_name_long", 
                        new Object[] {deviceNameMaxLength + ""});
            }

            if (!ValidationUtils.validateDeviceName(deviceName)) {
                return resource.getString("hdr_add_appliance_name_wrong");
            }

            if (ValidationUtils.checkEmptyString(devIP)) {
                return resource.getString("hdr_add_appliance_address_miss");
            }

            // Whether a host name is accepted depends on the DNS setting of the current login
            // session.
            if (!ValidationUtils.validateAddress(devIP, ctx.getAccess().getLoginSession().getDnsEnabled())) {
                return resource.getString("hdr_add_appliance_address_wrong");
            }
            
            if ( tcpPortNumber != null && ( tcpPortNumber < 1 || tcpPortNumber > 65535) ) {
                return resource.getString("hdr_add_appliance_port_wrong");
            }

            if (ValidationUtils.checkEmptyString(user)) {
                return resource.getString("hdr_add_appliance_username_miss");
            }

            if (ValidationUtils.checkEmptyString(pass)) {
                return resource.getString("hdr_add_appliance_password_miss");
            }

            if (ValidationUtils.checkEmptyString(tfHeartbeatTimeout.getText())) {
                return resource.getString("hdr_add_appliance_heartbeat_miss");
            }

            // The seconds typed are compared with the bounds loaded in execute: with bounds 30 and
            // 3600, "20" and "4000" both produce the range message.
            if (!ValidationUtils.validateNumber(tfHeartbeatTimeout.getText())) {
                return resource.getMessage("hdr_add_appliance_heartbeat_wrong", 
                                new Object[] { 
				                Long.toString(minHeartbeatTimeout),
				                Long.toString(maxHeartbeatTimeout)
                });
            } else {
            	int heartbeatTimeout = new Integer(tfHeartbeatTimeout.getText());
            	if ( heartbeatTimeout < minHeartbeatTimeout || 
            	     heartbeatTimeout > maxHeartbeatTimeout ) {
            		return resource.getMessage("hdr_add_appliance_heartbeat_wrong", 
                                                              new Object[] { 
            		                                          Long.toString(minHeartbeatTimeout),
            		                                          Long.toString(maxHeartbeatTimeout)
            		});
            	}
            }
            
            // The limit is strict: a description of exactly 250 characters is rejected.
            if ( !ValidationUtils.isLengthLesserThan(deviceDescription,250)) {
            	return resource.getString("hdr_add_appliance_description_long");
            }
            return null;
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.cydavik.cc.ui.utils.validation.Validator#shouldDisplayMessage()
         */
        public boolean shouldDisplayMessage() {
            return true;
        }
        
    }

    public String getInvitationMessage() {
        // currentDiscoveryDevice must be set; the restart message is returned only for IPReach and
        // DominionKSX classes, and the plain add header otherwise.
        final ApplianceType deviceType = currentDiscoveryDevice.getApplianceType();
        final String applianceClassName = deviceType.getApplianceClassName();

        if (deviceType != null) {
            final boolean restartAfterAddition = applianceClassName.equals(
                    IPReach.class.getName())
                    || applianceClassName.equals(DominionKSX.class.getName());

            if (restartAfterAddition) {
                return resource.getString("msg_add_appliance_requires_restart");
            }
        }

        return resource.getString("hdr_add_appliance");
    }
    
    
    /**
     * @param discoveredDevise data device to add
     */
    public void showPane(DiscoveryAppliance discoveredDevise) {
        // The device is stored before showPane so that postExecute can fill the fields from it.
        currentDiscoveryDevice = discoveredDevise;
        showPane();
    }

    public void setDiscoveryPane(DiscoverDevicesPane discoveryPane) {
        // Must be called after initComponents because it replaces pnlButtons' set. With more
        // devices queued, Apply and Skip are shown and Enter triggers Apply; otherwise only
        // Previous, OK and Cancel remain, and Enter triggers OK.
        this.discoveryPane = discoveryPane;
        if(discoveryPane.hasNextDevice()){
            pnlButtons.setButtons(new Object[] { 
                    btnPrevious, btnAdd, btnApply, btnSkip, btnCancel
                });    

            setEnterButton(btnApply);
        } else {
            pnlButtons.setButtons(new Object[] { 
                    btnPrevious, btnAdd, btnCancel
                });            
            setEnterButton(btnAdd);
        }        
    }

    private void reset() {
        tfModelNumber.setText( "" );    
        tfDevName.setText( "" );
        tfDescription.setText( "" );
        tfUser.setText( "" );
        pfPassword.setText( "" );
        tfDevIP.setText( "" );
        // the field shows seconds, the default is kept in milliseconds
        tfHeartbeatTimeout.setText( Long.toString(defaultHeartbeatTimeout / 1000) );

    }
    
    /**
     * Loads each tab's data on demand: the first visit to a tab, or a visit where the tab reports
     * reloadData, runs update. A mouse release that follows a selection change is ignored, so a
     * single click does not load the tab twice.
     */
    private class DevicePaneTabListener extends MouseAdapter implements ChangeListener {

        private Map mapTabToState = new HashMap();
        private boolean stateChangedFired;
        
        public DevicePaneTabListener() {
            // Every tab starts as true, meaning it still needs its first load; stateChanged sets
            // its entry to false after loading.
            mapTabToState.put( DevicePaneTab.ASSOCIATIONS_TAB, true);
            mapTabToState.put( DevicePaneTab.LOCATION_AND_CONTACTS_TAB, true);
            mapTabToState.put( DevicePaneTab.NOTES_TAB, true);
        }

        /* (non-Javadoc)
         * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
         */
        public void stateChanged(ChangeEvent e) {
            Object o = ((JTabbedPane)e.getSource()).getSelectedComponent();
            if(o instanceof DevicePaneTab){
                DevicePaneTab selectedTab = (DevicePaneTab)o;
                stateChangedFired = true;
                // Boolean.TRUE.equals treats a missing title key as already loaded, leaving
                // reloadData to decide.
                if( Boolean.TRUE.equals( mapTabToState.get( selectedTab.getTabTitle() ) ) || 
                    selectedTab.reloadData() ) {
                    update( selectedTab );
                    mapTabToState.put( selectedTab.getTabTitle(), Boolean.FALSE );
                }
            }
        }
        
        /* (non-Javadoc)
         * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
         */
        public void mouseReleased(MouseEvent e) {
            Object o = ((JTabbedPane)e.getSource()).getSelectedComponent();
            if(o instanceof DevicePaneTab){
                DevicePaneTab selectedTab = (DevicePaneTab)o;
                // The flag is cleared here so that only the release belonging to the tab switch is
                // skipped; later clicks on the same tab go through reloadData.
                if(stateChangedFired) {
                    stateChangedFired = false;
                    return;
                }
                if( selectedTab.reloadData() ) {
                    update( selectedTab );
                }
            }
        }
        
        private void update(DevicePaneTab tab) {
            try {
                // Read before the tab loads; if nothing needed saving beforehand, the state is
                // saved afterwards, so data loaded by the tab becomes the new baseline rather than
                // an unsaved change.
                boolean isSaveRequired = AddDominionPXFromDiscoveryPane.this.getStateControler().isSaveRequired();
                ctx.getOptionComponent().setCursor(new Cursor( Cursor.WAIT_CURSOR ));
                tab.invokeAction();
                if( !isSaveRequired ) {
                    AddDominionPXFromDiscoveryPane.this.getStateControler().saveState();
                }
            } finally {
                // Restored in finally, so the wait cursor is cleared even if invokeAction throws.
                ctx.getOptionComponent().setCursor(new Cursor( Cursor.DEFAULT_CURSOR ));    
            }
        }
    }

}
