/*
 * Presents a form for adding devices found by discovery, one device at a time, and sends each one
 * to the appliance access layer. The discovery pane is attached with setDiscoveryPane and supplies
 * each DiscoveryAppliance through showPane. execute loads heartbeat limits, device settings,
 * categories and tab data, and postExecute then fills the form through setDiscoveryDevice.
 * setDiscoveryDevice uses the appliance key class to choose the name length limit, the default
 * port and which control groups are shown. AddDominionHeavyAction validates the fields, builds the
 * appliance by reflection, adds it together with associations, location/contacts and notes, and
 * then moves the discovery pane to the next device or to the status summary. The form relies on
 * shared fields: defaultDevicePort, defaultHeartbeatTimeout (milliseconds), the min/max heartbeat
 * (seconds), deviceNameMaxLength and currentDiscoveryDevice.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.bl.objects.dto.configuration.DeviceSettings;
import com.cydavik.cc.bl.objects.dto.configuration.HeartbeatSettings;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKSX;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKSX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2_101;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionPX;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSXRDM;
import com.cydavik.cc.bl.objects.persistable.appliance.ERIC;
import com.cydavik.cc.bl.objects.persistable.appliance.IPReach;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKSX2PK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKX2PK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKX2_101PK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKX3PK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKX4_101PK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionLX2PK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionPXPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionSX2PK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionSXRDMPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionViXPK;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.CancelOperationDialog;
import com.cydavik.cc.ui.connection.OperationCanceledException;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.guidedsetup.DeviceProperties;
import com.cydavik.cc.ui.utils.ButtonPane;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.HidingGroup;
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
 * Pane for adding a discovered Cydavik device
 *
 */
public class AddDominionFromDiscoveryPane extends CCActionPane {

    static final long serialVersionUID = 0L;

    // Command to show the previous discovered device
    public static final String CMD_PREVIOUS = "CMD_PREVIOUS";
    public static final String CP_ADDRESS = "CP_ADDRESS";
    public static final String CP_NAME = "CP_NAME";
    public static final String CP_DESCRIPTION = "CP_DESCRIPTION";
    public static final String CP_FIRMWARE_VERSION = "CP_FIRMWARE_VERSION";

    // GUI components

    private JButton btnAdd;

    private JButton btnCancel;

    private JLabel lblModelNumber;

    private JTextField tfModelNumber;

    private JLabel lblDevName;

    private LimitedLengthTextField tfDevName;

    private JLabel lblDevIP;

    private LimitedLengthTextField tfDevIP;

    private JLabel lblDevicePort;

    /**
     * Starts as "5000". setDiscoveryDevice replaces it with the type's discovery port from the
     * device settings when one exists, and the new value is kept for later devices, for reset()
     * and for the PX UDP port in fillInValues.
     */
    private String defaultDevicePort = "5000";

    /**
     * The field accepts 0..65535, but validate narrows the range to 1..65535, so "0" is typed
     * freely and rejected only on submit.
     */
    private IntTextField tfDevicePort;

    private JTextField tfFirmware;

    private JLabel lblDescription;

    private LimitedLengthTextArea tfDescription;

    private JLabel lblUser;

    private LimitedLengthTextField tfUser;

    private JLabel lblPass;

    private LimitedLengthPasswordField pfPassword;

    private JButton btnPrevious;

    /**
     * Must be set through setDiscoveryPane before any button is used, because the Skip, Cancel,
     * Previous, Add and Apply handlers all dereference it without a null check.
     */
    private DiscoverDevicesPane discoveryPane;

    private JLabel lblHeartbeatTimeout;

    private JTextField tfHeartbeatTimeout;

    private JCheckBox chkLocalAccess;
    private HidingGroup localAccessGroup;

    // Default Heartbeat timeout
    private long defaultHeartbeatTimeout;

    /**
     * Held in seconds, because execute divides the millisecond settings by 1000. If the heartbeat
     * settings are null it keeps its previous value, which starts at 0.
     */
    private long minHeartbeatTimeout;

    private long maxHeartbeatTimeout;

    private JCheckBox chkConfigureAllPorts;

    // Discovery appliance for pane
    private DiscoveryAppliance currentDiscoveryDevice;

    //DeviceSettings
    private DeviceSettings devSettings;

    // Hash with all categories and elements
    private Map categoryWithElements;


    private ButtonPane pnlButtons;
    private JButton btnApply;
    private JButton btnSkip;

    /**
     * The name limit chosen per device in setDiscoveryDevice: 64 for an SX RDM key with firmware
     * starting "3.1", otherwise 32. The key listener on the name field sets it back to 32.
     */
    private int deviceNameMaxLength = 32;

    /**
     * Set to true on the first key press in the name field, and nothing in this class clears it.
     * From then on validate applies the name length check; until then a discovered name is never
     * rejected for length.
     */
    private boolean isUserTryToModifyDeviceName;
    /**
     * Shown only for PX devices. It holds the model number label and field.
     */
    private HidingGroup modelControls;
    /**
     * Shown for every device except PX. It holds the heartbeat, firmware and port labels and
     * fields.
     */
    private HidingGroup nonPXControls;

    private JTabbedPane jtpDeviceTabs;

    private DevicePaneAssociationsTab associationsTab;

    private DevicePaneLocationContactsTab locationContactsTab ;

    private DevicePaneNotesTab notesTab;

    // Stores reference to the column in Associations tab which controls/displays
    // status of checkbox "Apply To This Node" within Associations tab
    private TableColumn columnApplyToNodes;


    /**
     * Sets help page
     *
     * @param ctx context
     */
    public AddDominionFromDiscoveryPane(CCContext ctx) {
        super(ctx);
        this.putClientProperty("help_page",  "addDominion.html");
    }

    /**
     * Initializes all GUI components of the panel
     *
     */
    @Override
    public void initComponents() {


        // The groups are rebuilt on every call, so components added to them in an earlier call
        // stop being toggled.
        modelControls = new HidingGroup();
        nonPXControls = new HidingGroup();
        deviceNameMaxLength = 32;
        // Grid row counter. It is post-incremented only on the last component of a row, so
        // controls placed before that share the current row (for example, the name and IP labels).
        int line = 1;
        Font font = UIManager.getFont("Label.font").deriveFont(Font.BOLD);

        lblModelNumber = new JLabel(this.resource.getString("fld_model_number"));
        lblModelNumber.setFont(font);
        modelControls.addComponent(lblModelNumber, false);
        add(lblModelNumber, new GridBagConstraints(0, line++, 2, 1, 0, 0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                new Insets(5, 2, 2, 0), 0, 0));

        tfModelNumber = new JTextField();
        tfModelNumber.putClientProperty("help_page",  "addDevice.html#modelNumber");
        tfModelNumber.setColumns(16);
        tfModelNumber.setEnabled(false);
        // The tooltip advertises a 32-character limit even though the field is disabled and only
        // shows the discovered model.
        tfModelNumber.setToolTipText(this.resource.getMessage("tt_characters", new Object[] { new Integer(32) }));
        modelControls.addComponent(tfModelNumber, false);
        add(tfModelNumber, new GridBagConstraints(0, line++, 2, 1, 0, 0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                new Insets(2, 2, 5, 4), 0, 0));

        // lbl_device
        lblDevName = new JLabel(this.resource.getString("fld_device_name")+"*");
        lblDevName.setFont(font);
        add(lblDevName, new GridBagConstraints(0, line, 2, 1, 0, 0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                new Insets(5, 2, 2, 0), 0, 0));


        lblDevIP = new JLabel(this.resource.getString("fld_device_ip")+"*");
        lblDevIP.setFont(font);
        add(lblDevIP, new GridBagConstraints(2, line++, 2, 1, 0, 0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                new Insets(5, 2, 2, 4), 0, 0));

        tfDevName = new LimitedLengthTextField(
                deviceNameMaxLength);
        tfDevName.putClientProperty("help_page",  "addDevice.html#deviceName");
        tfDevName.setColumns(25);
        // The minimum size is pinned to the preferred size so GridBagLayout does not shrink the
        // field to nothing when the pane is narrow. The same is done for the other text fields.
        tfDevName.setMinimumSize(tfDevName.getPreferredSize());
        add(tfDevName, new GridBagConstraints(0, line, 2, 1, 0, 0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                new Insets(2, 2, 5, 4), 0, 0));
        // Every key press, including navigation keys, sets the validation limit back to 32 and
        // turns on the length check in validate. The field's own limit set by setMaxLength is left
        // as it was. Example: an SX 3.1 device allows 64 characters, but after any keystroke a
        // 40-character name fails validation against 32.
        tfDevName.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                deviceNameMaxLength = 32;
                isUserTryToModifyDeviceName = true;
            }
        });

        // The IP can only come from discovery. The field is neither editable nor focusable, and
        // validate still checks that it is non-empty and well formed.
        tfDevIP = new LimitedLengthTextField(255);
        tfDevIP.setEditable(false);
        tfDevIP.putClientProperty("help_page",  "addDevice.html#deviceIP");
        tfDevIP.setColumns(30);
        tfDevIP.setMinimumSize(tfDevIP.getPreferredSize());
        tfDevIP.setFocusable(false);
        add(tfDevIP, new GridBagConstraints(2, line, 2, 1, 0, 0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                new Insets(2, 2, 5, 4), 0, 0));

        // Its state is passed to addAppliance and recorded in the added device's DeviceProperties.
        // setDiscoveryDevice checks it again for every device.
        chkConfigureAllPorts = new JCheckBox(this.resource.getString("fld_configure_ports"));
        GUIUtils.setIcons(ctx, chkConfigureAllPorts);
        chkConfigureAllPorts.putClientProperty("help_page",  "addDevice.html#configureAllPorts");
        add(chkConfigureAllPorts, new GridBagConstraints(4, line++, 1, 1, 1,
                0, GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                new Insets(0, 25, 2, 4), 0, 0));

        // lbl_user_name
        lblUser = new JLabel(this.resource.getString("fld_user_name")+"*");
        lblUser.setFont(font);
        add(lblUser, new GridBagConstraints(0, line, 2, 1, 0, 0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                new Insets(2, 2, 2, 0), 0, 0));

        // lbl_password
        lblPass = new JLabel(this.resource.getString("fld_password")+"*");
        lblPass.setFont(font);
        add(lblPass, new GridBagConstraints(2, line++, 2, 1, 0, 0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                new Insets(2, 2, 2, 0), 0, 0));

        // tf_user_name
        tfUser = new LimitedLengthTextField(64);
        tfUser.putClientProperty("help_page",  "addDevice.html#userName");
        tfUser.setColumns(20);
        tfUser.setMinimumSize(tfUser.getPreferredSize());
        add(tfUser, new GridBagConstraints(0, line, 2, 1, 0, 0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                new Insets(2, 2, 2, 4), 0, 0));

        // pf_password
        pfPassword = new LimitedLengthPasswordField(64);
        pfPassword.putClientProperty("help_page",  "addDevice.html#password");
        pfPassword.setColumns(16);
        pfPassword.setMinimumSize(pfPassword.getPreferredSize());
        add(pfPassword, new GridBagConstraints(2, line++, 2, 1, 0, 0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                new Insets(2, 2, 2, 4), 0, 0));

        lblHeartbeatTimeout = new JLabel(this.resource.getString("fld_heartbeat_timeout")+"*");
        lblHeartbeatTimeout.setFont(font);
        nonPXControls.addComponent(lblHeartbeatTimeout, true);
        add(lblHeartbeatTimeout, new GridBagConstraints(0, line, 1, 1, 0.1,
                0.0, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 0), 0, 0));

        JLabel lblFirmware = new JLabel(this.resource.getString("th_device_firmware"));
        lblFirmware.setFont(font);
        nonPXControls.addComponent(lblFirmware, true);
        add(lblFirmware, new GridBagConstraints(1, line, 1, 1, 0.1, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                new Insets(2, 0, 2, 0), 0, 0));

        lblDevicePort = new JLabel(this.resource.getString("fld_discovery_port_number_required"));
        lblDevicePort.setFont(font);
        nonPXControls.addComponent(lblDevicePort, true);
        add(lblDevicePort, new GridBagConstraints(2, line++, 1, 1, 0, 0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                new Insets(2, 2, 2, 0), 0, 0));

        // tf_heartbeat_timeout
        tfHeartbeatTimeout = new IntTextField(0, 9999999);
        tfHeartbeatTimeout.putClientProperty("help_page",  "addDevice.html#heartbeat");
        tfHeartbeatTimeout.setColumns(4);
        tfHeartbeatTimeout.setMinimumSize(tfHeartbeatTimeout.getPreferredSize());
        nonPXControls.addComponent(tfHeartbeatTimeout, true);
        add(tfHeartbeatTimeout, new GridBagConstraints(0, line, 1, 1, 0, 0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                new Insets(2, 2, 2, 0), 0, 0));


        tfFirmware = new JTextField();
        tfFirmware.putClientProperty("help_page",  "addDevice.html#firmware");
        tfFirmware.setMinimumSize(tfFirmware.getPreferredSize());
        tfFirmware.setEditable(false);
        tfFirmware.setFocusable(false);
        nonPXControls.addComponent(tfFirmware, true);
        add(tfFirmware, new GridBagConstraints(1, line, 1, 1, 0, 0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                new Insets(2, 0, 2, 0), 0, 0));

        // tf_port_number
        tfDevicePort = new IntTextField(0, 65535);
        tfDevicePort.putClientProperty("help_page",  "addDevice.html#devicePort");
        tfDevicePort.setColumns(5);
        tfDevicePort.setMinimumSize(tfDevicePort.getPreferredSize());
        nonPXControls.addComponent(tfDevicePort, true);
        add(tfDevicePort, new GridBagConstraints(2, line, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 2, 2, 4), 0, 0));

        chkLocalAccess = new JCheckBox(this.resource.getString("fld_allow"));
        GUIUtils.setIcons(ctx, chkLocalAccess);
        chkLocalAccess.putClientProperty("help_page",  "addDevice.html#localAccess");
        add(chkLocalAccess, new GridBagConstraints(3, line++, 2, 1, 0.1, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 70, 2, 4), 0, 0));

        // This group toggles only the checkbox, and setDiscoveryDevice shows it just for the key
        // classes listed in showAccess.
        localAccessGroup = new HidingGroup();
        localAccessGroup.addComponent(chkLocalAccess, false);


        // Description
        lblDescription = new JLabel(this.resource.getString("fld_description"));
        add(lblDescription, new GridBagConstraints(0, line++, 1, 1, 0, 0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                new Insets(2, 2, 2, 0), 0, 0));
        // The field caps input at 160 characters, and validate separately requires fewer than 250.
        tfDescription = new LimitedLengthTextArea(160);
        tfDescription.setLineWrap(true);
        tfDescription.setRows(3);
        tfDescription.setMinimumSize(tfDescription.getPreferredSize());
        tfDescription.putClientProperty("help_page",  "addDevice.html#description");
        add(tfDescription, new GridBagConstraints(0, line++, 5, 1, 1, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 0, 0));

        associationsTab = new DevicePaneAssociationsTab(ctx, true);
        locationContactsTab = new DevicePaneLocationContactsTab(ctx, true);
        // The notes tab gets the pane's validator controller, so edits to notes take part in the
        // pane's save state.
        notesTab = new DevicePaneNotesTab(ctx, true, getValidatorController());
        DevicePaneTabListener devicePaneTabListener = new DevicePaneTabListener();
        // The column is looked up by its localized header text, so the resource string must match
        // the associations table's column identifier.
        columnApplyToNodes = associationsTab.getTableAssiciations().getColumn(this.resource.getString("th_apply_to_node"));

        jtpDeviceTabs = new JTabbedPane();
        jtpDeviceTabs.addTab(this.resource.getString("tab_associations"), associationsTab);
        jtpDeviceTabs.addTab(this.resource.getString("tab_location_contacts"), locationContactsTab);
        jtpDeviceTabs.addTab(this.resource.getString("tab_notes"), notesTab);
        // The listener is registered only for mouse events on the tab strip, so a tab's data is
        // refreshed on mouse release when the tab asks for a reload.
        jtpDeviceTabs.addMouseListener(devicePaneTabListener);
        add(jtpDeviceTabs, new GridBagConstraints(0, line++, 5, 1, 1, 1,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,0,4,0), 0, 0));

        btnPrevious = new JButton(this.resource.getString("btn_previous"));
        btnPrevious.setActionCommand(CMD_PREVIOUS);
        btnPrevious.addActionListener(this);
        btnPrevious.putClientProperty("help_page",  "addDevice.html#previousButton");

        btnSkip = new JButton(this.resource.getString("btn_skip"));
        btnSkip.putClientProperty("help_page",  "addDevice.html#skipButton");
        // Skip adds nothing. It advances the discovery pane to its next device, or clears the form
        // when no device is left.
        btnSkip.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                if(discoveryPane.hasNextDevice()){
                    discoveryPane.addNext();
                }
                else {
                    reset();
                }
            }
        });


        // OK and Apply share one action class. Only the Apply instance has isApply set, which
        // makes it move on to the next device instead of straight to the summary.
        btnAdd = new JButton(new AddDominionHeavyAction());
        btnAdd.putClientProperty("help_page",  "addDevice.html#okButton");

        // Reports that a save is required only when all six required fields are non-empty.
        // Description, checkboxes and tabs do not count.
        StateController objOkStateController = new StateController(this, ctx) {
            public boolean isSaveRequired() {
                return !ValidationUtils.checkEmptyString(tfDevName
                        .getText())
                        && !ValidationUtils.checkEmptyString(tfDevIP.getText())
                        && !ValidationUtils.checkEmptyString(tfDevicePort
                                .getText())
                        && !ValidationUtils.checkEmptyString(tfHeartbeatTimeout
                                .getText())
                        && !ValidationUtils.checkEmptyString(tfUser.getText())
                        && !ValidationUtils.checkEmptyString(pfPassword
                                .getText());
            }
        };
        btnAdd.putClientProperty("OK_APPLY_BUTTON", objOkStateController);
        btnAdd.putClientProperty("OK_BUTTON", Boolean.TRUE);

        btnApply = new JButton(new AddDominionHeavyAction(true));
        btnApply.putClientProperty("help_page",  "addDevice.html#applyButton");

        // Cancel drops the current device and shows the summary of what discovery has added so
        // far. The same button is also bound to Escape.
        btnCancel = new JButton(new AbstractAction(this.resource.getString("btn_cancel")){
            public void actionPerformed(ActionEvent e) {
                discoveryPane.generateStatusMessage();
                ctx.getStatusPane().showPane();
            }
        });
        btnCancel.putClientProperty("help_page",  "addDevice.html#cancelButton");
        this.setEscapeButton(btnCancel);

        // This button set is provisional; setDiscoveryPane replaces it and picks the Enter button
        // once it knows whether more devices follow.
        pnlButtons = new ButtonPane(new Object[] { btnPrevious, btnAdd, btnApply, btnSkip, btnCancel }, false);
        add(pnlButtons, new GridBagConstraints(0, line++, 5, 1, 1, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(0, 0, 4, 2), 0, 0));

        btnAdd.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
        btnApply.putClientProperty("GUI_RESET_COMPONENTS_STATE_ON_ACTION_EVENT", "");
        btnApply.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");

    }

    /**
     * Gets title for the panel
     *
     * @return String object containing title
     */
    @Override
    public String getTitle() {
        return this.resource.getString("main_add_device");
    }

    public int getColumnsCount() {
        return 2;
    }

    /**
     * Loads settings and categories in its own thread
     *
     */
    @Override
    protected Object execute() {
        // Reset first, so that when no heartbeat settings come back the default shown is 0 rather
        // than a value left from an earlier load.
        defaultHeartbeatTimeout = 0;

        // Getting defaults
        HeartbeatSettings hbSettings = this.ctx.getAccess()
                .getConfigurationAccess().getHeartbeatSettings();
        if (hbSettings != null) {
            defaultHeartbeatTimeout = hbSettings
                    .getDefaultAppliancesHeartbeat();
            // Converts the millisecond limits to the seconds shown in the field. For example,
            // 30000 and 600000 become 30 and 600, and validate then accepts "30" through "600".
            minHeartbeatTimeout = hbSettings.getMinAppliancesHeartbeat() / 1000;
            maxHeartbeatTimeout = hbSettings.getMaxAppliancesHeartbeat() / 1000;
        }
        // Either value may be null. setDiscoveryDevice skips the port lookup when devSettings is
        // null.
        devSettings = this.ctx.getAccess().getConfigurationAccess().getDeviceSettings();
        categoryWithElements = this.ctx.getAccess().getCategoryAccess().getAllCategoriesWithElements();

        // Clears the tabs back to a new, unsaved appliance before each one reloads its data, so
        // nothing from a previously added device carries over.
        associationsTab.setAppliance(null);
        locationContactsTab.setAppliance(null);
        notesTab.setAppliance(null);

        associationsTab.execute();
        locationContactsTab.execute();
        notesTab.execute();

        // The only value ever returned, so postExecute always takes its success branch.
        return Boolean.TRUE;
    }

    /**
     * Called by the EOD thread when execute() method has finished its work
     *
     */
    @Override
    protected void postExecute(Object obj) {
        boolean success = ((Boolean) obj).booleanValue();

        if (success) {
            // Data is retrieved - now we can paint it
            this.shouldShowPanel = true;
            // Fills the form from the device stored before the pane was shown. This needs
            // currentDiscoveryDevice to be non-null.
            this.setDiscoveryDevice(this.currentDiscoveryDevice);
        }
        // The superclass runs after the form is filled, with shouldShowPanel already set.
        super.postExecute(obj);
    }

    // Assigns discovery device to this pane
    public void setDiscoveryDevice(DiscoveryAppliance discoveryAppliance) {
        currentDiscoveryDevice = discoveryAppliance;

        // AddDeviceIPSelector picks the address to show from the discovered device, taking the
        // session's IPv6 setting into account. A null choice leaves the IP blank, and validate
        // then rejects it as missing.
        AddDeviceIPSelector dips = new AddDeviceIPSelector(discoveryAppliance,ctx.getAccess().getLoginSession().isIpv6Enabled());
        String ip = dips.ip;

        ApplianceType deviceType = discoveryAppliance.getApplianceType();
        tfModelNumber.setText(currentDiscoveryDevice.getModel());
        // See if port field should be enabled
        if (ERIC.class.getName().equals(deviceType.getApplianceClassName())) {
            tfDevicePort.setEditable(false);
        } else {
            tfDevicePort.setEditable(true);
        }

        // Device IP
        if (ip == null) {
            tfDevIP.setText("");
        } else {
            tfDevIP.setText(ip);
        }

        // Chooses the name limit from the key class and firmware. Example: an SX RDM key with
        // version "3.1.2" gets 64, and so does "3.10", since only the prefix is checked. Version
        // "3.0" or any other key gets 32.
        if ((discoveryAppliance.getApplianceType() != null) &&
            DominionSXRDMPK.class.getName().equals(discoveryAppliance.getApplianceType().getAppliancePKClassName()) &&
            (discoveryAppliance.getVersion() != null) && discoveryAppliance.getVersion().startsWith("3.1")
        ) {
            deviceNameMaxLength = 64;
        }
        else if(DominionKX2PK.class.getName().equals(discoveryAppliance.getApplianceType().getAppliancePKClassName()) ||
                DominionKX3PK.class.getName().equals(discoveryAppliance.getApplianceType().getAppliancePKClassName()) ||
                DominionKX4_101PK.class.getName().equals(discoveryAppliance.getApplianceType().getAppliancePKClassName()) ||
                DominionLX2PK.class.getName().equals(discoveryAppliance.getApplianceType().getAppliancePKClassName()) ||
                DominionViXPK.class.getName().equals(discoveryAppliance.getApplianceType().getAppliancePKClassName()) ||
                DominionSX2PK.class.getName().equals(discoveryAppliance.getApplianceType().getAppliancePKClassName())
                ){
            deviceNameMaxLength = 32;
        } else if(DominionKSX2PK.class.getName().equals(discoveryAppliance.getApplianceType().getAppliancePKClassName())){
            deviceNameMaxLength = 32;
        } else {
            //Default
            deviceNameMaxLength = 32;
        }
        // The limit is applied to the field before the discovered name is written, so the field
        // always uses the limit for this device rather than the one from the previous device.
        tfDevName.setMaxLength(deviceNameMaxLength);

        //Device Name
        String name = discoveryAppliance.getName();
        if (name == null) {
            tfDevName.setText("");
        } else {
            tfDevName.setText(name);
        }

        // Firmware version
        String firmwareVersion = discoveryAppliance.getVersion();
        if (firmwareVersion == null) {
            tfFirmware.setText("");
        } else {
            tfFirmware.setText(firmwareVersion);
        }

        // Description
        String description = discoveryAppliance.getDescription();
        if (description == null) {
            tfDescription.setText("");
        } else {
            tfDescription.setText(description);
        }

        // Credentials are cleared for every device and are never carried over from the previous
        // one.
        pfPassword.setText("");
        tfUser.setText("");
        this.header.setTitle(this.getTitle() + ": " + deviceType.getName());

        // Get default device port from device settings
        tfDevicePort.setText(defaultDevicePort);

        // Getting default heartbeat and port for appliance types
        tfHeartbeatTimeout.setText(Long.toString(defaultHeartbeatTimeout/1000));
        // The type-specific port is looked up by the appliance type's display name. If the map
        // holds 443 for this name, the field shows 443 and defaultDevicePort stays "443" for later
        // devices whose type has no entry.
        if (devSettings!=null){
            Map ports = devSettings.getDefaultDiscoveryAppliancePorts();
            Integer port = (Integer)ports.get(deviceType.getName());
            if(port!=null){
                this.defaultDevicePort = port.toString();
                tfDevicePort.setText(this.defaultDevicePort);
            }
        }

        // Decides from the key class whether the local access checkbox is shown for this device.
        boolean showAccess = DominionSXRDMPK.class.getName().equals(
                                 currentDiscoveryDevice.getApplianceType().getAppliancePKClassName()) ||
                                DominionKX2PK.class.getName().equals(
                                 currentDiscoveryDevice.getApplianceType().getAppliancePKClassName()) ||
                                (DominionKX3PK.class.getName().equals(
                                 currentDiscoveryDevice.getApplianceType().getAppliancePKClassName()) ||
                                 DominionKX4_101PK.class.getName().equals(
                                 currentDiscoveryDevice.getApplianceType().getAppliancePKClassName()) ||
                                 DominionLX2PK.class.getName().equals(
                                 currentDiscoveryDevice.getApplianceType().getAppliancePKClassName()) ||
                                 DominionKSX2PK.class.getName().equals(
                                 currentDiscoveryDevice.getApplianceType().getAppliancePKClassName())||
                                 DominionSX2PK.class.getName().equals(
                                 currentDiscoveryDevice.getApplianceType().getAppliancePKClassName()) ||
                                 DominionKX2_101PK.class.getName().equals(
                                 currentDiscoveryDevice.getApplianceType().getAppliancePKClassName()) ||
                                 DominionViXPK.class.getName().equals(
                                         currentDiscoveryDevice.getApplianceType().getAppliancePKClassName())
        );

        boolean showPXSettings = DominionPXPK.class.getName().equals(
                currentDiscoveryDevice.getApplianceType()
                        .getAppliancePKClassName());

        // PX devices show the model number and hide the heartbeat, firmware and port fields. All
        // other devices get the reverse.
        localAccessGroup.setVisible(showAccess);
        modelControls.setVisible(showPXSettings);
        nonPXControls.setVisible(!showPXSettings);

        // The selection is cleared before the categories are reloaded, so no row stays selected
        // from the previous device.
        associationsTab.getTableAssiciations().clearSelection();
        associationsTab.getTableAssiciations().setElements(categoryWithElements);

        // Local access always starts off and port configuration always starts on, whatever the
        // previous device used.
        chkLocalAccess.setSelected(false);
        chkConfigureAllPorts.setSelected(true); // Default should be true
    }

    /**
     * Sets status message that is shown while the panel is retrieving data from
     * the Domain Access Service
     *
     * @return String representing a status message
     */
    @Override
    protected String getStatusMessage() {
        return this.resource.getString("stm_load_pane");
    }

    /**
     * Callback method that is invoked every time the panel is hiding.
     *
     */
    @Override
    public void hidePaneDelegated() {
        // A half-typed cell edit is discarded, not committed, when the pane hides. Only the add
        // action's execute commits an open edit.
        if (associationsTab.getTableAssiciations().isEditing()) {
            associationsTab.getTableAssiciations().getCellEditor().cancelCellEditing();
        }
        associationsTab.getTableAssiciations().clearSelection();
    }

    /**
     * Places focus on proper field
     *
     */
    @Override
    public void grabFocusDelegated() {
        tfDevName.grabFocus();
    }

    /**
     * Capture all actions from the buttons on the panel
     *
     */
    public void actionPerformed(ActionEvent ae) {
        // Making the option component a wait cursor
        this.ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        String cmd = ae.getActionCommand();
        // Previous is the only command routed here. It goes back one discovered device, or returns
        // to the discovery pane when this is the first device.
        if (cmd.equals(CMD_PREVIOUS)) {
            if(discoveryPane.hasPreviosDevice()){
                discoveryPane.addPrevios();
            }
            else {
                discoveryPane.showPane(false, false);
            }

        }
        // setting the cursor to default to option component
        this.ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Instantiates the appliance class named by the device type through its no-argument
     * constructor and fills it from the form. A missing class or failed instantiation prints a
     * stack trace and returns null, and the action then adds nothing.
     */
    private Object constructAppliance(ApplianceType deviceType){
        try {
            // Trying to obtain class reference
            Class appClass;
            appClass = Class.forName(deviceType.getApplianceClassName());

            // If class can be instantiated, do it
            Appliance appliance = (Appliance) appClass.newInstance();

            return fillInValues(appliance);

        } catch (ClassNotFoundException clnfe) {
            // Just debug message
            clnfe.printStackTrace();
        } catch (InstantiationException iea) {
            // Just debug message
            iea.printStackTrace();
        } catch (IllegalAccessException illae) {
            // Just debug message
            illae.printStackTrace();
        }
        return null;
    }

    private Object fillInValues(Appliance appliance) {

        // Fill in values from GUI. Here all values are valid
        String devName = tfDevName.getText();
        String devIP = tfDevIP.getText();
        String devPort = tfDevicePort.getText();
        String description = tfDescription.getText();
        String user = tfUser.getText();
        String pass = new String(pfPassword.getPassword());
        // Fallbacks: the default port and the millisecond default heartbeat are used when the
        // corresponding text does not parse.
        Integer tcpPortNumber = new Integer(defaultDevicePort);
        long heartbeat = defaultHeartbeatTimeout;

        // Getting all other values
        try {
            tcpPortNumber = new Integer(devPort);
        } catch (NumberFormatException nfe) {
        }

        // Heartbeat timeout is in seconds
        try {
            heartbeat = Long.parseLong(tfHeartbeatTimeout.getText());
            // The field holds seconds and the appliance stores milliseconds. For example, "45"
            // becomes 45000. If parsing fails, heartbeat keeps the default, which is already in
            // milliseconds.
            heartbeat = heartbeat * 1000;
        } catch (NumberFormatException nfe) {
        }

        // Setting common values
        appliance.setName(devName);
        appliance.setDescription(description);

        // Setting appliance type key
        appliance.setApplianceTypeKey((ApplianceTypePK) currentDiscoveryDevice.getApplianceType().getPrimaryKey());

        if (appliance instanceof NetworkManageable) {
            // For all network appliances set access options
            if (appliance instanceof RDMAppliance) {
                ((RDMAppliance) appliance).setIpAddress(devIP);
                ((RDMAppliance) appliance).setAccessUsername(user);
                ((RDMAppliance) appliance).setAccessPassword(pass);
                ((RDMAppliance) appliance).setTcpPortNumber(tcpPortNumber);
                ((RDMAppliance) appliance).setHeartbeatInterval(new Long(heartbeat));
            } else if (appliance instanceof DominionPX) {
                ((DominionPX) appliance).setIpAddress(devIP);
                ((DominionPX) appliance).setAccessUsername(user);
                ((DominionPX) appliance).setAccessPassword(pass);
                ((DominionPX) appliance).setUdpPortNumber(Integer.parseInt(defaultDevicePort));
                ((DominionPX) appliance).setHeartbeatInterval(heartbeat);
            }
        }

        // Only these four appliance classes receive an access value: "*" when local access is
        // checked, otherwise "-". The cast needs each of them to be an RDMAppliance.
        if (appliance instanceof DominionSXRDM
                || appliance instanceof DominionKX2
                || appliance instanceof DominionKSX2
                || appliance instanceof DominionKX2_101) {
            RDMAppliance rdmAppliance = (RDMAppliance) appliance;
            rdmAppliance.setAccess(this.chkLocalAccess.isSelected() ? "*" : "-");
        }

        return appliance;
    }

    private class AddDominionHeavyAction extends CCProgressAction implements Validator {
        static final long serialVersionUID = 0L;
        /**
         * Set only by the Apply constructor. It decides what happens after a successful add.
         */
        boolean isApply = false;
        public AddDominionHeavyAction(boolean isApply) {
            super(AddDominionFromDiscoveryPane.this.ctx, AddDominionFromDiscoveryPane.this.resource.getString("btn_apply"));
            this.isApply = isApply;
        }
        public AddDominionHeavyAction(){
            super(AddDominionFromDiscoveryPane.this.ctx, AddDominionFromDiscoveryPane.this.resource.getString("btn_ok"));
        }

        protected String getStatusMessage() {
            return AddDominionFromDiscoveryPane.this.resource.getMessage("stm_add_dominion_ksx_device",
                    new String[] { currentDiscoveryDevice.getApplianceType().getName() });
        }

        protected Object execute() {

            // Committing an open cell edit, so a typed element is saved
            if (associationsTab.getTableAssiciations().isEditing()) {
                associationsTab.getTableAssiciations().getCellEditor()
                        .stopCellEditing();
            }

            //Constructing appliance
            Object result = constructAppliance(currentDiscoveryDevice.getApplianceType());
            // A String result is returned as is, and a null result ends the action without adding
            // anything.
            if (result instanceof String) {
                return result;
            }
            if (result == null) {
                return null;
            }

            Appliance appliance = (Appliance)result;

            //Copy location and contacts
            appliance.setCopyLocationAndContacts(locationContactsTab.isCopyLocationAndContacts());

            // getElements returns two collections: index 0 holds all association elements and
            // index 1 holds the ones checked to apply to nodes.
            Collection[] allElements = associationsTab.getTableAssiciations().getElements();
            Collection elements = allElements[0];
            Collection checkedElements = allElements[1];
            // The dialog lets the user cancel the add. A cancellation thrown by addAppliance ends
            // the action with null, and no summary or next device follows.
            CancelOperationDialog dialog = new CancelOperationDialog(ctx, AddDominionFromDiscoveryPane.this.getTitle(), getStatusMessage());
            Appliance addedDevice = null;
            try {
               addedDevice = ctx.getAccess().getApplianceAccess().addAppliance(appliance,
                        elements, checkedElements, chkConfigureAllPorts.isSelected(), dialog, locationContactsTab.getDetails(), notesTab.getListWithNotes());
            } catch (OperationCanceledException oce) {
                return null;
            }

            // On success the device is logged and recorded with the discovery pane. Its cached
            // properties are marked with whether all ports were configured, so the final summary
            // can report it.
            if (addedDevice != null) {
                ctx.getLog().logExec("logx_add_device", new Object[] { appliance.getName() });
                discoveryPane.addSuccessfullyAddedDeviceOrNode(addedDevice);

                DeviceProperties props = ctx.getDevicesPortsCache().getApplianceProperties(addedDevice);
                props.setPortsConfigured(chkConfigureAllPorts.isSelected());
                discoveryPane.addDeviceProperties(props);

                // Display status of operation
                if(isApply){
                    if(discoveryPane.hasNextDevice()){
                        discoveryPane.removeSuccessfulyAddedDevice();
                        discoveryPane.addNext();
                    }
                    else {
                        discoveryPane.generateStatusMessage();
                        ctx.getStatusPane().showPane();
                    }
                    ctx.getMainPane().setStatus("Device added successfully");
                }
                else {
                    discoveryPane.generateStatusMessage();
                    ctx.getStatusPane().showPane();
                }

                //Reloading tabs
                locationContactsTab.execute();
                notesTab.execute();

                return addedDevice;
            } else {
                // Returned when addAppliance gives back no device, which is different from the
                // null returned for a cancellation or failed construction.
                return Boolean.FALSE;
            }
        }

        /**
         * This method might be called when the current task is done with an
         * exception happened inside the thread.
         *
         */
        protected void onError(Object obj) {
            // A cancellation error is mapped by status. Status 1 reports cancelled, 2 and 3 report
            // that the operation could not be cancelled, 4 shows an error dialog, and any other
            // status shows nothing. Errors of any other kind go to the superclass.
            if (obj instanceof OperationCanceledException) {
                int status = ((OperationCanceledException)obj).getStatus();
                switch (status) {
                case 1:
                    JOptionPane.showMessageDialog(ctx.getOptionComponent(), ctx.getResourceBundle().getString(
                            "msg_cancelled"));
                    break;

                case 2:
                    JOptionPane.showMessageDialog(ctx.getOptionComponent(), ctx.getResourceBundle().getString(
                            "msg_cannot_cancel"));
                    break;

                case 3:
                    JOptionPane.showMessageDialog(ctx.getOptionComponent(), ctx.getResourceBundle().getString(
                            "msg_cannot_cancel"));
                    break;

                case 4:
                    JOptionPane.showMessageDialog(ctx.getOptionComponent(), ctx.getResourceBundle().getString(
                            "msg_operation_canceled_unexprected_problem"),
                            AddDominionFromDiscoveryPane.this.resource.getString("msg_error"), JOptionPane.ERROR_MESSAGE);
                    break;

                default:
                    break;
                }
            } else {
                super.onError(obj);
            }
        }

        /**
         * Returns the message for the first failing check, or null when every check passes. The
         * order is name, address, port, credentials, heartbeat, then description. The port and
         * heartbeat checks run for PX devices too, where the hidden fields still hold their
         * defaults.
         */
        public String validate() {
            // Get the values
            String deviceName = tfDevName.getText();
            String devIP = tfDevIP.getText();
            String devPort = tfDevicePort.getText();
            String user = tfUser.getText();
            String pass = new String(pfPassword.getPassword());
            Integer tcpPortNumber = null;
            String deviceDescription = tfDescription.getText();

            // See if there is name which should be validated
            if (ValidationUtils.checkEmptyString(deviceName)) {
                return AddDominionFromDiscoveryPane.this.resource.getString("hdr_add_appliance_name_miss");
            }

            // The length check applies only once the user has typed in the name field. Before
            // that, a long discovered name passes.
            if (!ValidationUtils.isLengthLesserOrEqualTo(deviceName, deviceNameMaxLength) && isUserTryToModifyDeviceName){
                return AddDominionFromDiscoveryPane.this.resource.getMessage("hdr_edit_appliance_name_long",  new Object[] { deviceNameMaxLength+"" });
            }
            if (!ValidationUtils.validateDeviceName(deviceName)) {
                return AddDominionFromDiscoveryPane.this.resource.getString("hdr_add_appliance_name_wrong");
            }

            // If neither IP nor name is specified, then error
            if (ValidationUtils.checkEmptyString(devIP)) {
                return AddDominionFromDiscoveryPane.this.resource.getString("hdr_add_appliance_address_miss");
            }

            // Checking only on format only if IP is supplied
            if (!ValidationUtils.validateAddress(devIP, ctx.getAccess().getLoginSession().getDnsEnabled())) {
                return AddDominionFromDiscoveryPane.this.resource.getString("hdr_add_appliance_address_wrong");
            }

            // If field is not hidden check for port number here
            if (ValidationUtils.checkEmptyString(devPort)) {
                return AddDominionFromDiscoveryPane.this.resource.getString("hdr_add_appliance_port_miss");
            }

            if (ValidationUtils.validateNumber(devPort)) {
                tcpPortNumber = new Integer(devPort);
            } else {
                return AddDominionFromDiscoveryPane.this.resource.getString("hdr_add_appliance_port_wrong");
            }

            // If port number is out of possible range report it
            if ((tcpPortNumber != null) && ((tcpPortNumber.intValue() < 1) ||
                (tcpPortNumber.intValue() > 65535))) {
                return AddDominionFromDiscoveryPane.this.resource.getString("hdr_add_appliance_port_wrong");
            }


            if (ValidationUtils.checkEmptyString(user)) {
                return AddDominionFromDiscoveryPane.this.resource.getString( "hdr_add_appliance_username_miss");
            }

            if (ValidationUtils.checkEmptyString(pass)) {
                return AddDominionFromDiscoveryPane.this.resource.getString( "hdr_add_appliance_password_miss");
            }

            if (ValidationUtils.checkEmptyString(tfHeartbeatTimeout.getText())) {
                return AddDominionFromDiscoveryPane.this.resource.getString( "hdr_add_appliance_heartbeat_miss");
            }

            if (!ValidationUtils.validateNumber(tfHeartbeatTimeout.getText())) {
                return AddDominionFromDiscoveryPane.this.resource.getMessage(
                                                                                "hdr_add_appliance_heartbeat_wrong",
                                                                                new Object[] { Long.toString(minHeartbeatTimeout),
                                                                                        Long.toString(maxHeartbeatTimeout) });
            }

            // The field caps input at 9999999, so the parse fits in an int.
            int heartbeatTimeout = new Integer(tfHeartbeatTimeout.getText())
                    .intValue();

            // Compared in seconds. With a minimum of 30 and a maximum of 600, "20" is rejected.
            // When heartbeat settings were null, both limits are 0 and only "0" passes.
            if ((heartbeatTimeout < minHeartbeatTimeout) ||
                (heartbeatTimeout > maxHeartbeatTimeout)) {
                return AddDominionFromDiscoveryPane.this.resource.getMessage(
                                                                                "hdr_add_appliance_heartbeat_wrong",
                                                                                new Object[] { Long.toString(minHeartbeatTimeout),
                                                                                        Long.toString(maxHeartbeatTimeout) });
            }

            // Strictly fewer than 250 characters, although the field itself already stops at 160.
            if (!ValidationUtils.isLengthLesserThan(deviceDescription, 250)) {
                return AddDominionFromDiscoveryPane.this.resource
                                .getString("hdr_add_appliance_description_long");
            }

            return null;

        }

        public boolean shouldDisplayMessage() {
            return true;
        }

    };

    /**
     * Picks the prompt in order of priority: a restart notice for IPReach and DominionKSX types,
     * then the direct access warning when local access is checked, otherwise the standard heading.
     */
    public String getInvitationMessage() {
        ApplianceType deviceType = currentDiscoveryDevice.getApplianceType();
        String applianceClassName = deviceType.getApplianceClassName();

        if (deviceType != null) {
            boolean restartAfterAddition = applianceClassName.equals(IPReach.class.getName()) || applianceClassName.equals(DominionKSX.class.getName());
            if (restartAfterAddition){
                return resource.getString("msg_add_appliance_requires_restart");
            }
        }
        if (this.chkLocalAccess.isSelected()){
            return resource.getString("hdr_add_appliance_direct_access_warning");
        }

        return resource.getString("hdr_add_appliance");
    }

    public void showPane(DiscoveryAppliance discoveredDevise) {
        // The device is stored before showPane so that postExecute, which reads
        // currentDiscoveryDevice, fills the form with this device.
        currentDiscoveryDevice = discoveredDevise;
        this.showPane();
    }

    public void setDiscoveryPane(DiscoverDevicesPane discoveryPane) {
        this.discoveryPane = discoveryPane;
        // With more devices waiting, Apply (add and move on) is offered and Enter triggers it. For
        // the last device only Previous, OK and Cancel remain, and Enter triggers OK.
        if(discoveryPane.hasNextDevice()){
            pnlButtons.setButtons(new Object[] { btnPrevious, btnAdd, btnApply, btnSkip, btnCancel });
            setEnterButton(btnApply);
        }
        else {
            pnlButtons.setButtons(new Object[] { btnPrevious, btnAdd, btnCancel });
            setEnterButton(btnAdd);
        }
    }

    /**
     * Clears the text fields and restores the port and the seconds-based heartbeat defaults.
     * currentDiscoveryDevice, the checkboxes and the tabs are left unchanged.
     */
    private void reset(){
        this.tfModelNumber.setText("");
        this.tfDevName.setText("");
        this.tfDescription.setText("");
        this.tfUser.setText("");
        this.pfPassword.setText("");
        this.tfFirmware.setText("");
        this.tfDevIP.setText("");
        this.tfDevicePort.setText(this.defaultDevicePort);
        // Heartbeat field is shown in seconds
        this.tfHeartbeatTimeout.setText(String.valueOf(defaultHeartbeatTimeout / 1000));
    }

    /**
     * This class listens to the tabs and check if particulary tab should request reload data from API
     */
    private class DevicePaneTabListener extends MouseAdapter implements ChangeListener {

        /**
         * Keyed by tab title. TRUE means the tab has not been loaded yet; after its first update
         * it becomes FALSE, and later reloads depend only on the tab's own reloadData.
         */
        private Map mapTabToState = new HashMap();


        /**
         * Set when stateChanged has just updated a tab, so the mouse release that follows does not
         * update it a second time.
         */
        private boolean stateChangedFired;

        public DevicePaneTabListener(){
            mapTabToState.put(DevicePaneTab.ASSOCIATIONS_TAB, Boolean.TRUE);
            mapTabToState.put(DevicePaneTab.LOCATION_AND_CONTACTS_TAB, Boolean.TRUE);
            mapTabToState.put(DevicePaneTab.NOTES_TAB, Boolean.TRUE);
        }


        public void stateChanged(ChangeEvent e) {
            Object o = ((JTabbedPane) e.getSource()).getSelectedComponent();
            if(o instanceof DevicePaneTab){
                DevicePaneTab selectedTab = (DevicePaneTab) o;
                stateChangedFired = true;
                // Updates on the first selection of a tab or whenever the tab asks to reload, and
                // then marks the tab as loaded.
                if (Boolean.TRUE.equals(mapTabToState.get(selectedTab.getTabTitle())) || selectedTab.reloadData()){
                    update(selectedTab);
                    mapTabToState.put(selectedTab.getTabTitle(), Boolean.FALSE);
                }
            }
        }

        public void mouseReleased(MouseEvent e) {
            Object o = ((JTabbedPane) e.getSource()).getSelectedComponent();
            if(o instanceof DevicePaneTab){
                DevicePaneTab selectedTab = (DevicePaneTab) o;
                if(stateChangedFired){
                    //state changed event have already updated state, don't need to refresh
                    stateChangedFired = false;
                    return;
                }
                // Without a preceding state change, only a tab that asks to reload is updated.
                if (selectedTab.reloadData()){
                    update(selectedTab);
                }
            }
        }

        private void update(DevicePaneTab selectedTab){
            try {
               // The save state is read before the tab action runs, because the action changes it.
               boolean isSaveRequired = getStateControler().isSaveRequired();
               ctx.getOptionComponent().setCursor(new Cursor(Cursor.WAIT_CURSOR));
                selectedTab.invokeAction();

                if(!isSaveRequired){
                    //when action called all panels on pane states will be set to clear state and final Ok button will not be enable
                    //to prefer this we add surrogate state into Validator Controller
                    getStateControler().saveState();
                }
            }
            finally {
                //to prevent cursor freezing "try...finaly" is used
                ctx.getOptionComponent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }
}
