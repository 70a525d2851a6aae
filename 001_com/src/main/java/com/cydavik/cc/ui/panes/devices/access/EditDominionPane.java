/*
 * Displays one managed device's settings in an editable form and saves the changes back.
 * preExecute reads the device from the 'cp_device' client property and, for a host-named device
 * that supports IPv6, finds its IPv6 address. execute loads heartbeat limits, the appliance type
 * and tab data, and postExecute fills the widgets and applies visibility, lock and permission
 * state. EditHeavyAction validates the fields, builds a copy holding only changed network values,
 * asks for restart or address confirmation and saves it. CancelPaneAction refills the form from
 * memory, and the lock callbacks disable or re-enable the pane.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.bl.objects.dto.configuration.HeartbeatSettings;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKSX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2_101;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX3;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX4_101;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionLX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSXRDM;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionViX;
import com.cydavik.cc.bl.objects.persistable.appliance.ERIC;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.AddressUtils;
import com.cydavik.cc.bl.util.IPv6Utils;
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
 * Pane to update device details
 */
public class EditDominionPane extends CCActionPane implements DeviceLockListener {
    static final long serialVersionUID = 0L;

    private JLabel lblLocked;

    private JButton btnEditDevice;

    private JButton btnCancel;

    private LimitedLengthTextField tfDevIP;

    private LimitedLengthTextField tfAltDevIP;

    private LimitedLengthTextField tfDevName;

    private JTextArea taDescription;

    private LimitedLengthTextField tfSubnetMask;

    private IntTextField tfAltSubnetMask;

    private LimitedLengthTextField tfDefaultGateway;

    private LimitedLengthTextField tfAltDefaultGateway;

    private IntTextField tfTCPPort;
    private IntTextField tfSSLPort;
    private IntTextField tfHTTPPort;
    private HidingGroup httpGroup;

    private HidingGroup ipv6Group;

    private JLabel lblHeartbeatTimeout;
    private IntTextField tfHeartbeatTimeout;
    private JTextField tfEncryption;

    /**
     * Device being edited, taken from the 'cp_device' client property in preExecute. The save path
     * does not call setters on it: it builds a new instance of the same class, copies these values
     * in and compares that copy against this object to find what changed.
     */
    private Appliance appliance;

    /**
     * Set false at the start of execute and true in postExecute only when loading succeeded;
     * enableButtons mirrors it onto the OK button.
     */
    private boolean isDataApplied;

    /**
     * Heartbeat limits from the server settings, divided by 1000 so they match the units of the
     * heartbeat field. validate checks the field against min and max, and the save path falls back
     * to the default when the device has no stored interval. Example: a stored maximum of 600000
     * becomes 600.
     */
    private long minHeartbeatTimeout;
    private long maxHeartbeatTimeout;
    private long defaultHeartbeatTimeout;

    /**
     * Addresses as shown to the user: realIPAddress is the IPv4 or host-name side and
     * realAltIPAddress the IPv6 side. They are swapped from the stored primary and alternate
     * addresses when the stored primary is IPv6, and the save path compares new addresses against
     * them before asking about a host-name change.
     */
    private String realIPAddress;
    private String realAltIPAddress; /* Dual stack */

    private ApplianceType appType;

    /**
     * Set from the device ports cache in postExecute and by lockPanel and unlockPanel; while true,
     * validate refuses to save and getInvitationMessage shows the lock message.
     */
    private boolean isLocked;
    private JTextField tfFirmwareVersion;
    private EditHeavyAction editHeavyAction;
    /**
     * Limit for the device name; execute sets 32 for every appliance type, and validate reports it
     * in the too-long message.
     */
    private int maxDeviceNameLength = 32;
    /**
     * Records that the loaded name already exceeded maxDeviceNameLength, together with its length,
     * so validate accepts that name unchanged; the flag clears once the user changes the over-long
     * name to another length that is still too long.
     */
    private boolean isLoadedDeviceNameLong;
    private int loadedDeviceNameLength;
    private JTabbedPane jtpDeviceTabs;
    private DevicePaneAssociationsTab associationsTab;
    private DevicePaneLocationContactsTab locationContactsTab;
    private DevicePaneNotesTab notesTab;
    private JTextField tfSerialNumber;
    private JCheckBox chkLocalAccess;

    /**
     * Whether local access was already allowed when the device was loaded; getInvitationMessage
     * compares it with the checkbox so the warning appears only when access is being newly
     * granted.
     */
    private boolean isLocalAccessEnabled = false;
    private HidingGroup localAccessGroup;
    /**
     * First valid IPv6 address the server reports for a device addressed by host name, filled in
     * preExecute; empty when none of the reported addresses is IPv6, and shown in the IPv6 field
     * in place of the stored alternate address.
     */
    private String sIPV6AddrForHostName;

    public EditDominionPane(CCContext ctx) {
        super(ctx);

        // Set help page
        this.putClientProperty("help_page", "editDevice.html");
    }

    /**
     * Build the Graphical interface.
     */
    @Override
    public void initComponents() {
        getStateControler().setButtonAware(false);
        // Grid row of the next widgets: each block adds a row of labels and then a row of fields,
        // and row++ on the last cell of a row moves the next block down.
        int row = 1;
        isLoadedDeviceNameLong = false;

        JLabel lblDeviceName = new JLabel(resource.getString("fld_device_name") + "*");
        tfDevName = new LimitedLengthTextField(maxDeviceNameLength);
        tfDevName.putClientProperty("help_page", "editDevice.html#deviceName"); //$NON-NLS-1$
        tfDevName.setColumns(20);
        add(lblDeviceName, new GridBagConstraints(0, row++, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2,
                        2), 0, 0));
        add(tfDevName, new GridBagConstraints(0, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 20), 0, 0));

        /* IP address label */
        JLabel lblDeviceHostName = new JLabel(resource.getString("fld_device_ip") + "*");
        add(lblDeviceHostName, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        JLabel lblTcpPortNumber = new JLabel(resource.getString("fld_discovery_port_number_required"));
        add(lblTcpPortNumber, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        JLabel lblHTTPPortNumber = new JLabel(resource.getString("fld_http_port_number_required"));
        add(lblHTTPPortNumber, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 40, 2, 22), 0, 0));

        JLabel lblSSLPortNumber = new JLabel(resource.getString("fld_https_port_number_required"));
        add(lblSSLPortNumber, new GridBagConstraints(3, row++, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        // The HTTP and HTTPS labels and fields are hidden together; postExecute shows them only
        // for the device types and firmware levels that have these ports.
        httpGroup = new HidingGroup();
        httpGroup.addComponent(lblHTTPPortNumber, false);
        httpGroup.addComponent(lblSSLPortNumber, false);

        /* IP address */
        tfDevIP = new LimitedLengthTextField(255);
        tfDevIP.putClientProperty("help_page", "editDevice.html#deviceIP"); //$NON-NLS-1$
        tfDevIP.setColumns(15);
        add(tfDevIP, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        /* IP address Port number */
        tfTCPPort = new IntTextField(0, 0xFFFF);
        // The port fields accept 0 to 65535 (0xFFFF); validate additionally rejects 0.
        tfTCPPort.putClientProperty("help_page", "editDevice.html#TcpPort"); //$NON-NLS-1$
        tfTCPPort.setColumns(5);
        add(tfTCPPort,
                new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        // HTTP and HTTPS start at 80 and 443 and are overwritten in postExecute for the types that
        // store these ports; other types keep these defaults, which validate still checks.
        tfHTTPPort = new IntTextField(0, 0xFFFF);
        tfHTTPPort.putClientProperty("help_page", "editDevice.html#TcpPort"); //$NON-NLS-1$
        tfHTTPPort.setText("80");
        tfHTTPPort.setColumns(5);
        add(tfHTTPPort,
                new GridBagConstraints(2, row, 1, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(2, 40, 2, 22), 0, 0));

        tfSSLPort = new IntTextField(0, 0xFFFF);
        tfSSLPort.putClientProperty("help_page", "editDevice.html#TcpPort"); //$NON-NLS-1$
        tfSSLPort.setText("443");
        tfSSLPort.setColumns(5);
        add(tfSSLPort, new GridBagConstraints(3, row++, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        httpGroup.addComponent(tfHTTPPort, false);
        httpGroup.addComponent(tfSSLPort, false);

        /*
         * Net mask
         */
        JLabel lblMask = new JLabel(resource.getString("fld_subnet_mask_required"));
        add(lblMask, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        /*
         * Gateway
         */
        JLabel lblGateway = new JLabel(resource.getString("fld_default_gateway"));
        add(lblGateway, new GridBagConstraints(1, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        //local access
        chkLocalAccess = new JCheckBox(resource.getString("fld_allow"));
        // The local access checkbox sits in its own hiding group and spans two grid rows;
        // postExecute makes it visible only for the device types and versions that support local
        // access.
        localAccessGroup = new HidingGroup();
        localAccessGroup.addComponent(chkLocalAccess, true);
        chkLocalAccess.putClientProperty("help_page", "editKx2Device.html#localAccess");
        add(chkLocalAccess, new GridBagConstraints(2, row++, 1, 2, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 35, 2,
                        2), 0, 0));

        tfSubnetMask = new LimitedLengthTextField(64);
        tfSubnetMask.putClientProperty("help_page", "editDevice.html#subnetMask"); //$NON-NLS-1$
        tfSubnetMask.setColumns(15);
        add(tfSubnetMask, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        tfDefaultGateway = new LimitedLengthTextField(64);
        tfDefaultGateway.putClientProperty("help_page", "editDevice.html#defaultGateway"); //$NON-NLS-1$
        tfDefaultGateway.setColumns(15);

        add(tfDefaultGateway, new GridBagConstraints(1, row++, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 20), 0, 0));

        // Group for the IPv6 address, prefix and gateway; postExecute shows it only when the
        // device supports IPv6 and the login session has IPv6 enabled.
        ipv6Group = new HidingGroup();

        JLabel lblIpv6DeviceIP = new JLabel(resource.getString("fld_device_ipv6") + "*");

        add(lblIpv6DeviceIP, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        JLabel lblIpv6SubnetMask = new JLabel(resource.getString("fld_prefix_required_ipv6"));

        add(lblIpv6SubnetMask, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        JLabel lblIpv6DefGateway = new JLabel(resource.getString("fld_default_gateway_ipv6"));

        add(lblIpv6DefGateway, new GridBagConstraints(2, row++, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 40, 2, 22), 0, 0));

        tfAltDevIP = new LimitedLengthTextField(64);
        tfAltDevIP.putClientProperty("help_page", "editDevice.html#deviceIP"); //$NON-NLS-1$
        tfAltDevIP.setColumns(22);
        add(tfAltDevIP, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 22), 0, 0));

        // IPv6 prefix length, limited to 1 through 128 and preset to 64 until postExecute loads
        // the device's stored prefix.
        tfAltSubnetMask = new IntTextField(1, 128);
        tfAltSubnetMask.putClientProperty("help_page", "editDevice.html#subnetMask"); //$NON-NLS-1$
        tfAltSubnetMask.setText("64");
        tfAltSubnetMask.setColumns(15);
        add(tfAltSubnetMask, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        tfAltDefaultGateway = new LimitedLengthTextField(64);
        tfAltDefaultGateway.putClientProperty("help_page", "editDevice.html#defaultGateway"); //$NON-NLS-1$
        tfAltDefaultGateway.setColumns(22);
        add(tfAltDefaultGateway, new GridBagConstraints(2, row++, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 40, 2, 22), 0, 0));

        // All six IPv6 labels and fields start hidden and are shown or hidden as one group.
        ipv6Group.addComponent(lblIpv6DeviceIP, false);
        ipv6Group.addComponent(lblIpv6SubnetMask, false);
        ipv6Group.addComponent(lblIpv6DefGateway, false);
        ipv6Group.addComponent(tfAltDevIP, false);
        ipv6Group.addComponent(tfAltSubnetMask, false);
        ipv6Group.addComponent(tfAltDefaultGateway, false);

        /* Heartbeat timeout */
        lblHeartbeatTimeout = new JLabel(resource.getString("fld_heartbeat_timeout") + "*");
        add(lblHeartbeatTimeout, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        JLabel lblEncryption = new JLabel(resource.getString("fld_device_encryption"));
        add(lblEncryption, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        /* Firmware Version */
        JLabel lblFirmwareVersion = new JLabel(resource.getString("fld_device_firmware_version"));
        add(lblFirmwareVersion, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 40, 2, 2), 0, 0));

        JLabel lblSerialNumber = new JLabel(resource.getString("fld_serial_number"));
        add(lblSerialNumber, new GridBagConstraints(3, row++, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        // The heartbeat field allows 0 to 60000 here; execute lowers the maximum to the server's
        // scaled upper limit when settings are available.
        tfHeartbeatTimeout = new IntTextField(0, 60000);
        tfHeartbeatTimeout.putClientProperty("help_page", "editDevice.html#heartbeatTimeout"); //$NON-NLS-1$
        tfHeartbeatTimeout.setColumns(5);
        add(tfHeartbeatTimeout, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        // Encryption, firmware version and serial number are read-only and skip keyboard focus;
        // postExecute fills them from the device.
        tfEncryption = new JTextField();
        tfEncryption.putClientProperty("help_page", "editDevice.html#encryption"); //$NON-NLS-1$
        tfEncryption.setEditable(false);
        tfEncryption.setColumns(18);
        tfEncryption.setFocusable(false);
        add(tfEncryption, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        tfFirmwareVersion = new JTextField();
        tfFirmwareVersion.putClientProperty("help_page", "editDevice.html#firmwareVersion"); //$NON-NLS-1$
        tfFirmwareVersion.setEditable(false);
        tfFirmwareVersion.setFocusable(false);
        add(tfFirmwareVersion, new GridBagConstraints(2, row, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 40, 2, 2), 0, 0));

        tfSerialNumber = new JTextField();
        tfSerialNumber.putClientProperty("help_page", "editDevice.html#serialNumber"); //$NON-NLS-1$
        tfSerialNumber.setColumns(10);
        tfSerialNumber.setEditable(false);
        tfSerialNumber.setFocusable(false);
        add(tfSerialNumber, new GridBagConstraints(3, row++, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        /*
         * Description label
         */
        JLabel lblDescription = new JLabel(resource.getString("fld_description")); //$NON-NLS-1$
        add(lblDescription, new GridBagConstraints(0, row++, 4, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        /*
         * Description text field
         */

        taDescription = new LimitedLengthTextArea(160);
        taDescription.setLineWrap(true);
        taDescription.putClientProperty("help_page", "addDevice.html#description"); //$NON-NLS-1$
        taDescription.setRows(3);

        // The scroll pane takes over the text area's border and the area drops its own, so the
        // border frames the scrolled region instead of the text inside it.
        JScrollPane jspDescription = new JScrollPane(taDescription);
        jspDescription.setPreferredSize(new Dimension(100, 50));
        jspDescription.setBorder(taDescription.getBorder());
        taDescription.setBorder(null);
        add(jspDescription, new GridBagConstraints(0, row++, 4, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        /*
         * New Tab Panels
         */
        associationsTab = new DevicePaneAssociationsTab(ctx, false);
        locationContactsTab = new DevicePaneLocationContactsTab(ctx, false);
        // Only the notes tab receives the pane's validator controller; the other two tabs are
        // created without it.
        notesTab = new DevicePaneNotesTab(ctx, false, getValidatorController());

        // The listener loads a tab's data on its first selection and afterwards only when the tab
        // asks for a reload.
        DevicePaneTabListener devicePaneTabListener = new DevicePaneTabListener();

        jtpDeviceTabs = new JTabbedPane();
        jtpDeviceTabs.addTab(resource.getString("tab_associations"), associationsTab);
        jtpDeviceTabs.addTab(resource.getString("tab_location_contacts"), locationContactsTab);
        jtpDeviceTabs.addTab(resource.getString("tab_notes"), notesTab);

        jtpDeviceTabs.addMouseListener(devicePaneTabListener);

        add(jtpDeviceTabs, new GridBagConstraints(0, row++, 4, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(5, 0, 4, 2), 0, 0));

        /*
         * Lock label
         */
        lblLocked = new JLabel(ctx.getImageIcon("iconLock.gif"));
        lblLocked.setVisible(false);

        /*
         * "Edit device" button
         */
        editHeavyAction = new EditHeavyAction();
        btnEditDevice = new JButton(editHeavyAction);
        // Controller for the OK button: a save counts as required only when
        // EditHeavyAction.validate returns null and stateController also reports unsaved changes,
        // so invalid input alone never counts as a pending save.
        final StateController objStateController = new StateController(this, ctx) {
            @Override
            public boolean isSaveRequired() {
                return editHeavyAction.validate() == null && stateController.isSaveRequired();
            }
        };
        btnEditDevice.putClientProperty("OK_APPLY_BUTTON", objStateController);
        btnEditDevice.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
        btnEditDevice.putClientProperty("help_page", "editDevice.html#okButton");
        // Enter triggers the OK button and Escape triggers Cancel.
        setEnterButton(btnEditDevice);
        btnEditDevice.putClientProperty("OK_BUTTON", Boolean.TRUE);

        /*
         * "Cancel" button
         */
        btnCancel = new JButton(new CancelPaneAction(ctx));
        btnCancel.putClientProperty("help_page", "editDevice.html#cancelButton");
        setEscapeButton(btnCancel);

        /*
         * Keeps the panel in the resizable space when the showing pane grows up
         */
        add(new JPanel(), new GridBagConstraints(0, row++, 4, 1, 0.1, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 4, 2), 0, 0));

        /*
         * add buttons to pane
         */
        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] { lblLocked, btnEditDevice,
                btnCancel }, false);

        // The button bar holds the lock icon ahead of OK and Cancel; the icon stays hidden until
        // lockPanel shows it.
        add(pnlButtons, new GridBagConstraints(0, row++, 4, 1, 1, 0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 0, 4, 2), 0, 0));
    }

    @Override
    public String getTitle() {
        // Once execute has loaded the appliance type, the title is the profile text followed by
        // the type name; before that, or when the type has no name, only the profile text is used.
        if (appType != null && appType.getName() != null)
            return resource.getString("main_device_profile") + " " + appType.getName();
        else
            return resource.getString("main_device_profile");
    }

    /**
     * Width of the form in grid columns; the description, tabs, filler and button rows each span
     * these four columns.
     */
    public int getColumnsCount() {
        return 4;
    }

    @Override
    protected void preExecute() {
        super.preExecute();
        // The device to edit must be placed in the 'cp_device' client property before the pane
        // runs; every later step reads it from this field.
        appliance = (Appliance) getClientProperty("cp_device");

        // Resolved addresses are fetched only for an RDM device addressed by host name when both
        // the device and the session support IPv6, which is also the only case where postExecute
        // shows the result.
        if (appliance instanceof RDMAppliance
                && ValidationUtils.isHostNameClient(appliance.getIpAddress())
                && ((RDMAppliance) appliance).isIPV6Supported()
                && ctx.getAccess().getLoginSession().isIpv6Enabled()) {
            String[] retSet = ctx
                    .getAccess()
                    .getApplianceAccess()
                    .getApplianceRealIPAddress((AppliancePK) appliance.getPrimaryKey());
            // The first address that parses as IPv6 is kept; if none does, the field stays empty,
            // e.g. a result holding only an IPv4 address yields an empty string.
            sIPV6AddrForHostName = "";
            for (String address : retSet) {
                if (IPv6Utils.isValidIPV6Address(address)) {
                    sIPV6AddrForHostName = address;
                    break;
                }
            }
        }
    }

    /**
     * Load remote data specific to this panel.
     */
    @Override
    protected Object execute() {

        // get heartbeat limits from the server configuration
        HeartbeatSettings settings = ctx.getAccess().getConfigurationAccess()
                .getHeartbeatSettings();

        // Without server settings the limits keep their earlier values, which are 0 on the first
        // load, and the field keeps its own maximum.
        if (settings != null) {
            minHeartbeatTimeout = settings.getMinAppliancesHeartbeat() / 1000;
            maxHeartbeatTimeout = settings.getMaxAppliancesHeartbeat() / 1000;
            defaultHeartbeatTimeout = settings.getDefaultAppliancesHeartbeat() / 1000;

            tfHeartbeatTimeout.setMaximum((int) maxHeartbeatTimeout);
        }

        // initialized in postExecute
        isDataApplied = false;

        // The type decides the title, the ERIC port rule in postExecute and the name limit below.
        appType = access.getApplianceAccess().getApplianceType(appliance.getApplianceTypeKey());

        // Both branches cast to RDMAppliance, so this step requires an RDM device. The first
        // address field shows the IPv4 or host-name side: a device stored with an IPv6 primary and
        // an IPv4 alternate shows the alternate in the IPv4 field and the primary in the IPv6
        // field.
        if (IPv6Utils.isValidIPV6Address(appliance.getIpAddress())) {
            realIPAddress = ((RDMAppliance) appliance).getAltIPAddress();
            realAltIPAddress = ((RDMAppliance) appliance).getIpAddress();
        } else {
            realIPAddress = ((RDMAppliance) appliance).getIpAddress();
            realAltIPAddress = ((RDMAppliance) appliance).getAltIPAddress();
        }

        // Each tab receives the device first and then loads its own data here in the background
        // step, before postExecute touches the widgets.
        associationsTab.setAppliance(appliance);
        locationContactsTab.setAppliance(appliance);
        notesTab.setAppliance(appliance);

        associationsTab.execute();
        locationContactsTab.execute();
        notesTab.execute();

        // Every branch sets the same 32-character limit and applies it to the name field.
        if (appType != null
                && (appType.getApplianceClassName().equals(DominionKX2.class.getName()) || appType
                        .getApplianceClassName().equals(DominionKX3.class.getName())
                        || appType.getApplianceClassName().equals(DominionKX4_101.class.getName())
                        || appType.getApplianceClassName().equals(DominionLX2.class.getName())
                        || appType.getApplianceClassName().equals(DominionViX.class.getName()) || appType
                        .getApplianceClassName().equals(DominionSX2.class.getName()))) {
            this.maxDeviceNameLength = 32;
            tfDevName.setMaxLength(maxDeviceNameLength);
        } else if (appType != null
                && appType.getApplianceClassName().equals(DominionKSX2.class.getName())) {
            this.maxDeviceNameLength = 32;
            tfDevName.setMaxLength(maxDeviceNameLength);
        } else {
            this.maxDeviceNameLength = 32;
            tfDevName.setMaxLength(maxDeviceNameLength);
        }

        return true;
    }

    /**
     * Updates visual components from the data loaded in the background task.
     * 
     * @param obj the Object returned from execute() method
     */
    @Override
    protected void postExecute(Object obj) {
        // Cleared first so a reload or cancel does not keep the long-name allowance of an earlier
        // load.
        isLoadedDeviceNameLong = false;
        // The result is the Boolean from execute, or true when reset refills the form; on false
        // only the server error is shown, while the lock, permission and state steps below still
        // run.
        boolean success = (Boolean) obj;
        if (success) {
            // ERIC devices keep their discovery port read-only.
            if (ERIC.class.getName().equals(appType.getApplianceClassName())) {
                tfTCPPort.setEditable(false);
            }

            tfDevName.setText(appliance.getName());

            // A stored name longer than the limit is flagged together with its length so validate
            // lets the user keep it; e.g. a 40-character name with limit 32 sets the flag and
            // stores 40.
            if (appliance.getName() != null
                    && appliance.getName().length() > maxDeviceNameLength) {
                this.isLoadedDeviceNameLong = true;
                this.loadedDeviceNameLength = appliance.getName().length();
            }

            taDescription.setText(appliance.getDescription());
            // The heartbeat row is hidden first and shown again below only for RDM appliances,
            // which carry a heartbeat interval.
            lblHeartbeatTimeout.setVisible(false);
            tfHeartbeatTimeout.setVisible(false);

            tfDevIP.setText(realIPAddress);
            // For a host-name device the IPv6 field shows the address resolved in preExecute and
            // is disabled; otherwise it shows the stored IPv6 side.
            if (appliance instanceof RDMAppliance) {
                if (ValidationUtils.isHostNameClient(realIPAddress)) {
                    tfAltDevIP.setText(sIPV6AddrForHostName);
                } else {
                    tfAltDevIP.setText(realAltIPAddress);
                }
                if (ValidationUtils.isHostNameClient(realIPAddress))
                    tfAltDevIP.setEnabled(false);
            }

            // The encryption text starts as unknown and is replaced only when one of the three
            // types below reports a value.
            tfEncryption.setText(resource.getString("txt_encryption_unknown"));
            String encryption = null;
            Integer rfbTcpPort = null;
            Integer httpTcpPort = null;
            // KX2, KSX2 and KX2_101 are each read through their own cast; the encryption and both
            // ports stay null for every other type.
            if (appliance instanceof DominionKX2) {
                encryption = ((DominionKX2) appliance).getClientConnectionsEncryption();
                rfbTcpPort = ((DominionKX2) appliance).getRfbTcpPort();
                httpTcpPort = ((DominionKX2) appliance).getHttpTcpPort();
            } else if (appliance instanceof DominionKSX2) {
                encryption = ((DominionKSX2) appliance).getClientConnectionsEncryption();
                rfbTcpPort = ((DominionKSX2) appliance).getRfbTcpPort();
                httpTcpPort = ((DominionKSX2) appliance).getHttpTcpPort();
            } else if (appliance instanceof DominionKX2_101) {
                encryption = ((DominionKX2_101) appliance).getClientConnectionsEncryption();
                rfbTcpPort = ((DominionKX2_101) appliance).getRfbTcpPort();
                httpTcpPort = ((DominionKX2_101) appliance).getHttpTcpPort();
            }

            if (encryption != null) {
                tfEncryption.setText(encryption);
            }

            // For these types a missing stored port falls back to 443 for HTTPS and 80 for HTTP,
            // the same values the fields start with.
            if (appliance instanceof DominionKX2 || appliance instanceof DominionKSX2
                    || appliance instanceof DominionKX2_101) {
                if (rfbTcpPort != null) {
                    tfSSLPort.setText(String.valueOf(rfbTcpPort));
                } else {
                    tfSSLPort.setText("443");
                }

                if (httpTcpPort != null) {
                    tfHTTPPort.setText(String.valueOf(httpTcpPort));
                } else {
                    tfHTTPPort.setText("80");
                }
            }

            // RDM appliances fill the network, heartbeat, firmware and serial fields; other
            // appliances leave them with their earlier text.
            if (appliance instanceof RDMAppliance) {
                tfSubnetMask.setText(((RDMAppliance) appliance).getSubnetMask());
                tfDefaultGateway.setText(((RDMAppliance) appliance).getDefaultGateway());
                tfTCPPort.setText(String.valueOf(((RDMAppliance) appliance).getTcpPortNumber()));
                tfAltSubnetMask.setText(((RDMAppliance) appliance).getAltSubnetMask());
                tfAltDefaultGateway.setText(((RDMAppliance) appliance).getAltDefaultGateway());
                // The stored interval is divided by 1000 for display, e.g. 120000 shows as 120;
                // with no stored interval the field keeps its previous text.
                Long heartbeat = ((RDMAppliance) appliance).getHeartbeatInterval();
                if (heartbeat != null) {
                    long value = heartbeat / 1000;
                    tfHeartbeatTimeout.setText(String.valueOf(value));
                }
                lblHeartbeatTimeout.setVisible(true);
                tfHeartbeatTimeout.setVisible(true);
                tfFirmwareVersion.setText(((RDMAppliance) appliance).getFirmwareVersion());
                tfSerialNumber.setText(((RDMAppliance) appliance).getSerialNumber());

                // Local access is offered for KX2 and KSX2 from system service major version 4 and
                // for SX2 at any version; the checkbox is selected when the stored access value is
                // "*". A null version hides the checkbox for KX2 and KSX2.
                Integer systemServiceMajorVersion = ((RDMAppliance) appliance)
                        .getSystemServiceMajorVersion();

                if (appliance instanceof DominionKX2 && systemServiceMajorVersion != null
                        && systemServiceMajorVersion.compareTo(new Integer(4)) >= 0) {
                    localAccessGroup.setVisible(true);
                    chkLocalAccess.setSelected("*".equals(((DominionKX2) appliance).getAccess()));
                    isLocalAccessEnabled = "*".equals(((DominionKX2) appliance).getAccess());
                } else if (appliance instanceof DominionSX2) {
                    localAccessGroup.setVisible(true);
                    chkLocalAccess.setSelected("*".equals(((DominionSX2) appliance).getAccess()));
                    isLocalAccessEnabled = "*".equals(((DominionSX2) appliance).getAccess());
                } else if (appliance instanceof DominionKSX2 && systemServiceMajorVersion != null
                        && systemServiceMajorVersion.compareTo(new Integer(4)) >= 0) {
                    localAccessGroup.setVisible(true);
                    chkLocalAccess.setSelected("*".equals(((DominionKSX2) appliance).getAccess()));
                    isLocalAccessEnabled = "*".equals(((DominionKSX2) appliance).getAccess());
                } else {
                    // Every other RDM appliance gets the checkbox cleared and hidden here; KX2_101
                    // may show it again in the firmware check below.
                    chkLocalAccess.setSelected(false);
                    localAccessGroup.setVisible(false);
                }

                // The firmware string must begin with two numeric parts separated by a dot; they
                // are combined as major times 10 plus minor, e.g. "2.3.1" gives 23 and "3.5" gives
                // 35.
                if (appliance instanceof DominionKX2 || appliance instanceof DominionKSX2
                        || appliance instanceof DominionKX2_101) {
                    String verString = ((RDMAppliance) appliance).getFirmwareVersion();
                    String[] verParts = verString.split("\\.");
                    Integer majMinVer = Integer.parseInt(verParts[0]) * 10
                            + Integer.parseInt(verParts[1]);

                    // HTTP and HTTPS ports appear for KX2 from 23, KSX2 from 22 and KX2_101 from
                    // 35, and KX2_101 from 35 also gets the local access checkbox. Example: KSX2
                    // firmware 2.1 gives 21 and hides the ports.
                    if (appliance instanceof DominionKX2) {
                        if (majMinVer.intValue() >= 23) {
                            httpGroup.setVisible(true);
                        } else {
                            httpGroup.setVisible(false);
                        }
                    } else if (appliance instanceof DominionSX2) {
                        httpGroup.setVisible(true);
                    } else if (appliance instanceof DominionKSX2) {
                        if (majMinVer.intValue() >= 22) {
                            httpGroup.setVisible(true);
                        } else {
                            httpGroup.setVisible(false);
                        }
                    } else if (appliance instanceof DominionKX2_101) {
                        if (majMinVer.intValue() >= 35) {
                            httpGroup.setVisible(true);
                            localAccessGroup.setVisible(true);
                            chkLocalAccess
                                    .setSelected("*".equals(((DominionKX2_101) appliance)
                                            .getAccess()));
                            isLocalAccessEnabled = "*".equals(((DominionKX2_101) appliance)
                                    .getAccess());
                        } else {
                            httpGroup.setVisible(false);
                        }
                    }
                }
                // The IPv6 row needs both device support and an IPv6-enabled login session.
                if (((RDMAppliance) appliance).isIPV6Supported()
                        && ctx.getAccess().getLoginSession().isIpv6Enabled()) {
                    ipv6Group.setVisible(true);
                } else {
                    ipv6Group.setVisible(false);
                }

            }

            // The pane is marked ready to show and the data applied; both are left unset when
            // loading failed.
            shouldShowPanel = true;
            isDataApplied = true;
        } else {
            GUIUtils.showServerErrorMessage(ctx);
        }

        // The lock state is read from the ports cache on every load, and the pane registers as
        // lock listener so applyLock and locksCleared are called on later lock events.
        isLocked = ctx.getDevicesPortsCache().isApplianceLocked(
                (AppliancePK) appliance.getPrimaryKey());

        if (isLocked) {
            lockPanel();
        }
        ctx.getDevicePortsMonitor().setLockListener(this);

        // The superclass post step runs after the widgets are filled and locked; Cancel is then
        // disabled so it starts inactive until CancelPaneAction.validate finds pending changes.
        super.postExecute(obj);

        btnCancel.setEnabled(false);
        // Users holding neither management command group get a fully disabled form, no validation
        // and a permission error in the header.
        if (!ctx.getUserContext().getCommandGroupNames()
                .contains("Device, Port and Node Management")
                && !ctx.getUserContext().getCommandGroupNames()
                        .contains("Full Administrative Rights")) {
            GUIUtils.setEnabledAll(pnlContent, false);
            validatorController.setValidationAllowed(false);
            header.setError(resource.getString("hdr_edit_appliance_no_permission"), null);
        }
        // The state is saved last so every value set above becomes the unchanged baseline that
        // later edits are measured from.
        stateController.saveState();
        // Registers this pane and its title in the main pane's history.
        ctx.getMainPane().setHistoryForLastSelectedPane(this, getTitle(),
                new Integer(4));
    }

    /**
     * Shows the lock icon and disables the whole pane except the header, the lock label and
     * Cancel. The save-required flag is read before disabling and the state is re-saved only if
     * nothing was pending, so locking does not itself become a pending change while real edits
     * stay pending.
     */
    private void lockPanel() {
        boolean isSaveRequired = stateController.isSaveRequired();
        lblLocked.setVisible(true);
        GUIUtils.setEnabledAll(this, false);
        GUIUtils.setEnabledAll(header, true);
        lblLocked.setEnabled(true);
        btnCancel.setEnabled(true);
        isLocked = true;
        if (!isSaveRequired)
            stateController.saveState();
    }

    /**
     * Reverses lockPanel by enabling every widget of the pane again, with the same rule for
     * re-saving the state.
     */
    private void unlockPanel() {
        boolean isSaveRequired = stateController.isSaveRequired();
        lblLocked.setVisible(false);
        GUIUtils.setEnabledAll(this, true);
        isLocked = false;
        if (!isSaveRequired)
            stateController.saveState();
    }

    /**
     * @see com.cydavik.cc.ui.panes.CCActionPane#getStatusMessage()
     */
    @Override
    protected String getStatusMessage() {
        return resource.getString("stm_load_pane"); //$NON-NLS-1$
    }

    /**
     * Cancels any open cell edit in the associations table when the pane is hidden.
     */
    public void hidePaneDelegated() {
        associationsTab.getTableAssiciations().cancelEditing();
    }

    /**
     * Puts the cursor in the name field when the pane receives focus.
     */
    public void grabFocusDelegated() {
        tfDevName.grabFocus();
    }

    public void actionPerformed(ActionEvent ae) {

    }

    /**
     * Enable or disable the edit button depending on whether the data has been applied
     */
    private void enableButtons() {
        // Called by the document and table listeners below; the OK button is enabled only after
        // postExecute has applied loaded data.
        btnEditDevice.setEnabled(isDataApplied);
    }

    @Override
    public String getInvitationMessage() {
        // The lock message comes first; otherwise a warning appears only when local access is
        // selected but was not "*" at load time, e.g. ticking the box on a device loaded without
        // access.
        if (isLocked)
            return "Appliance is locked for critical write operation";
        if (chkLocalAccess.isSelected()) {
            if (isLocalAccessEnabled)
                return resource.getString("hdr_edit_appliance");
            else
                return resource.getString("hdr_add_appliance_direct_access_warning");
        } else {
            return resource.getString("hdr_edit_appliance");
        }
    }

    /**
     * Refills every widget from the device already in memory, without asking the server again, by
     * running postExecute with a successful result.
     */
    private void reset() {
        postExecute(true);
    }

    /**
     * Cancel pane.
     */
    private class CancelPaneAction extends CCProgressAction implements Validator {
        /**
         * Discards edits by refilling the form and showing the pane again, then reports the cancel
         * in the status bar; its status message is null, so none is shown while it runs.
         */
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

        /**
         * The cancel status text is set after the superclass post step.
         */
        @Override
        protected void postExecute(Object obj) {
            super.postExecute(obj);
            ctx.getMainPane().setStatus(resource.getString("msg_cancel_pressed"));
        }

        /**
         * Messages from this action's validator are not displayed; validate below only decides
         * whether Cancel is usable.
         */
        @Override
        public boolean shouldDisplayMessage() {
            return false;
        }

        // Let the cancel button still active when there are
        // error messages displayed (ex. port name is too long)
        public String validate() {
            // Null enables Cancel when there are unsaved changes; the empty string is a non-null
            // result, so Cancel is treated as invalid when nothing has changed.
            StateController stateController = getStateControler();
            if (stateController.isSaveRequired()) {
                btnCancel.setEnabled(true);
                return null;
            } else
                return "";
        }
    }

    /**
     * Edit device (CCC operation)
     */
    private class EditHeavyAction extends CCProgressAction implements DisableCustomValidator {
        static final long serialVersionUID = 0L;

        /**
         * Validates all fields, builds an edited copy of the device, asks for confirmation where
         * the change restarts or re-addresses the device, then saves the copy with the
         * associations and location details.
         */
        public EditHeavyAction() {
            super(EditDominionPane.this.ctx, resource.getString("btn_ok")); //$NON-NLS-1$
        }

        @Override
        protected String getStatusMessage() {
            return ctx.getResourceBundle().getString("stm_edit_device");
        }

        /**
         * Returns null after a successful save, after the user declines a dialog, or when the
         * device class cannot be instantiated, and Boolean.FALSE when saving or the follow-up
         * reset fails. Each declined dialog sets GUI_DONOT_SAVE_COMPONENTS_STATE to TRUE on the OK
         * button, which this method resets to FALSE at its start.
         */
        @Override
        protected Object execute() {
            /*
             * Read data from GUI
             */
            btnEditDevice.putClientProperty("GUI_DONOT_SAVE_COMPONENTS_STATE", Boolean.FALSE);
            String name = tfDevName.getText();
            Integer tcpPort = null;
            Integer sslPort = null;
            Integer httpPort = null;
            // Empty port fields stay null; non-empty text is trimmed and parsed.
            if (tfTCPPort.getText() != null && tfTCPPort.getText().trim().length() != 0) {
                tcpPort = new Integer(tfTCPPort.getText().trim());
            }

            if (tfSSLPort.getText() != null && tfSSLPort.getText().trim().length() != 0) {
                sslPort = new Integer(tfSSLPort.getText().trim());
            }

            if (tfHTTPPort.getText() != null && tfHTTPPort.getText().trim().length() != 0) {
                httpPort = new Integer(tfHTTPPort.getText().trim());
            }

            // Network strings are trimmed only when non-empty; null and empty values pass through
            // unchanged, and the change checks below treat an empty value as its own case.
            String subnetMask = tfSubnetMask.getText();
            if (subnetMask != null && subnetMask.length() > 0) {
                subnetMask = subnetMask.trim();
            }

            String altSubnetMask = tfAltSubnetMask.getText();
            if (altSubnetMask != null && altSubnetMask.length() > 0) {
                altSubnetMask = altSubnetMask.trim();
            }

            String defaultGateway = tfDefaultGateway.getText();
            if (defaultGateway != null && defaultGateway.length() > 0) {
                defaultGateway = defaultGateway.trim();
            }

            String altDefaultGateway = tfAltDefaultGateway.getText();
            if (altDefaultGateway != null && altDefaultGateway.length() > 0) {
                altDefaultGateway = altDefaultGateway.trim();
            }

            String ipAddress = tfDevIP.getText();
            if (ipAddress != null && ipAddress.length() > 0) {
                ipAddress = ipAddress.trim();
            }

            // For a host-name address the IPv6 field is ignored and the alternate address stays
            // null; a blank IPv6 field also ends as null.
            String altIpAddress = null;
            if (!ValidationUtils.isHostNameClient(ipAddress)) {
                altIpAddress = tfAltDevIP.getText();
            }

            if (altIpAddress != null) {
                altIpAddress = altIpAddress.trim();
            }

            if ("".equals(altIpAddress)) {
                altIpAddress = null;
            }

            /*
             * Build device object
             */
            Appliance toSave = null;
            // The copy is a new object of the device's own class filled by copyValuesFrom; if the
            // class cannot be instantiated the save ends with null and no message.
            try {
                toSave = (Appliance) appliance.getClass().newInstance();
            } catch (Exception exc) {
                return null;
            }
            toSave.copyValuesFrom(appliance, true);

            /* Set values */
            toSave.setName(name);
            toSave.setDescription(taDescription.getText());
            // Passes on whether the location tab asked to copy its location and contacts.
            toSave.setCopyLocationAndContacts(locationContactsTab.isCopyLocationAndContacts());

            /* Check if network portion has been changed */
            boolean networkConfigurationChanged = false;
            // These flags decide which confirmation dialog appears and whether the device is reset
            // after saving; restartability stays true unless the device says otherwise.
            boolean isDeviceStartManagementRestartable = true;
            boolean deviceNameChanged = false;
            boolean heartBeatChanged = false;

            /* Network settings of an RDM appliance */
            if (toSave instanceof RDMAppliance) {
                // Only RDM appliances carry network, port, heartbeat and access settings; other
                // appliances save just the name, description and tab data.
                RDMAppliance rdmAppliance = (RDMAppliance) toSave;
                rdmAppliance.setSubnetMask(subnetMask);
                rdmAppliance.setDefaultGateway(defaultGateway);

                /*
                 * If the stored primary address is IPv6, the IPv4 field maps to the
                 * alternate address and vice versa
                 */

                if (IPv6Utils.isValidIPV6Address(appliance.getIpAddress())) {
                    rdmAppliance.setNewIPAddress(altIpAddress);
                    rdmAppliance.setNewAltIPAddress(ipAddress);
                } else {
                    rdmAppliance.setNewIPAddress(ipAddress);
                    rdmAppliance.setNewAltIPAddress(altIpAddress);
                }

                // A host name overrides both mappings above: it becomes the new primary address
                // and no alternate address is sent.
                if (ValidationUtils.isHostNameClient(ipAddress)) {
                    rdmAppliance.setNewIPAddress(ipAddress);
                    rdmAppliance.setNewAltIPAddress(null);
                }
                // The restartable flag is copied from the loaded device, not taken from the form.
                rdmAppliance.setIsPostManagedRestartable(((RDMAppliance) appliance)
                        .getIsPostManagedRestartable());

                rdmAppliance.setAltSubnetMask(altSubnetMask);
                rdmAppliance.setAltDefaultGateway(altDefaultGateway);

                // A name change is not a network change, but it can trigger a restart prompt and a
                // reset after saving.
                if (rdmAppliance.getName() != null
                        && !rdmAppliance.getName().equals(((RDMAppliance) appliance).getName())) {
                    deviceNameChanged = true;
                }

                // The new port is sent only when it differs, e.g. 5000 stored and 5000 entered
                // gives null and no change, while 5001 entered is sent and counts as a network
                // change further down.
                if (rdmAppliance.getTcpPortNumber() != null && tcpPort != null
                        && rdmAppliance.getTcpPortNumber().intValue() == tcpPort.intValue()) {
                    rdmAppliance.setNewTcpPortNumber(null);
                } else {
                    rdmAppliance.setNewTcpPortNumber(tcpPort);
                }

                // getNewIPAddress() is null when the stored address is IPv6 and the IPv6 field is
                // empty, and then it is not treated as a change.
                // Unchanged values are set to null so the server sees only changes.
                if (rdmAppliance.getNewIPAddress() != null
                        && !rdmAppliance.getNewIPAddress().equals(rdmAppliance.getIpAddress())) {
                    networkConfigurationChanged = true;
                } else {
                    rdmAppliance.setNewIPAddress(null);
                }

                // Same rule for the alternate address, compared against the copy's current
                // alternate address.
                if (rdmAppliance.getNewAltIPAddress() != null
                        && !rdmAppliance.getNewAltIPAddress().equals(rdmAppliance.getAltIPAddress())) {
                    networkConfigurationChanged = true;
                } else {
                    rdmAppliance.setNewAltIPAddress(null);
                }

                // An unchanged or null IPv4 mask is cleared to null so only a changed mask is
                // sent.
                if (rdmAppliance.getSubnetMask() != null
                        && !rdmAppliance.getSubnetMask().equals(
                                ((RDMAppliance) appliance).getSubnetMask())) {
                    networkConfigurationChanged = true;
                } else {
                    rdmAppliance.setSubnetMask(null);
                }

                String newAltSubnet = rdmAppliance.getAltSubnetMask();
                String oldAltSubnet = ((RDMAppliance) appliance).getAltSubnetMask();

                // An empty prefix keeps the stored prefix; a different non-empty prefix counts as
                // a network change, while an equal one is still sent but changes nothing.
                if (newAltSubnet != null) {
                    if (newAltSubnet.isEmpty()) {// then set old subnetMask
                        ((RDMAppliance) toSave).setAltSubnetMask(oldAltSubnet);
                    } else if (!newAltSubnet.equals(oldAltSubnet)) {
                        networkConfigurationChanged = true;
                    }
                }

                String newGateway = rdmAppliance.getDefaultGateway();
                String oldGateway = ((RDMAppliance) appliance).getDefaultGateway();

                if (newGateway != null) {
                    if (newGateway.isEmpty()) {
                        if (oldGateway == null || (oldGateway != null && oldGateway.isEmpty())) {
                            ((RDMAppliance) toSave).setDefaultGateway(null);
                        } else {
                            networkConfigurationChanged = true;
                        }
                    } else if (!newGateway.equals(oldGateway)) {
                        networkConfigurationChanged = true;
                    }
                }

                String newAltGateway = rdmAppliance.getAltDefaultGateway();
                String oldAltGateway = ((RDMAppliance) appliance).getAltDefaultGateway();

                // The IPv6 gateway follows the same three cases as the IPv4 gateway.
                if (newAltGateway != null) {
                    if (newAltGateway.isEmpty()) {
                        if (oldAltGateway == null
                                || (oldAltGateway != null && oldAltGateway.isEmpty())) {
                            ((RDMAppliance) toSave).setAltDefaultGateway(null);
                        } else {
                            networkConfigurationChanged = true;
                        }
                    } else if (!newAltGateway.equals(oldAltGateway)) {
                        networkConfigurationChanged = true;
                    }
                }

                // A port still non-null here was found to differ above, so it counts as a network
                // change.
                if (rdmAppliance.getNewTcpPortNumber() != null) {
                    networkConfigurationChanged = true;
                }

                // The field is multiplied by 1000 before comparing, and with no stored interval
                // the scaled server default is used; e.g. field 120 against a default of 120 is no
                // change, and the copy keeps its copied interval.
                if (tfHeartbeatTimeout.getText() != null
                        && tfHeartbeatTimeout.getText().trim().length() != 0) {
                    long newHeartbeat = Long.parseLong(tfHeartbeatTimeout.getText().trim()) * 1000;

                    Long currentHeartbeatL = rdmAppliance.getHeartbeatInterval();
                    long currentHeartbeat = currentHeartbeatL != null ? currentHeartbeatL
                            .longValue() : defaultHeartbeatTimeout * 1000;

                    if (newHeartbeat != currentHeartbeat) {
                        rdmAppliance.setHeartbeatInterval(Long.valueOf(newHeartbeat));
                        heartBeatChanged = true;
                    }
                }

                // Access is considered only for these types and only while the checkbox is
                // visible, so a hidden checkbox leaves the stored value alone.
                if ((appliance instanceof DominionSXRDM || appliance instanceof DominionKX2
                        || appliance instanceof DominionKSX2 
                        || appliance instanceof DominionKX2_101) && chkLocalAccess.isVisible()) {
                    boolean access = "*".equals(rdmAppliance.getAccess());
                    boolean currentAccess = chkLocalAccess.isSelected();

                    // Access is written only when the checkbox is shown and differs from the
                    // stored state: "*" for allowed and "-" otherwise.
                    if (access != currentAccess)
                        rdmAppliance.setAccess(currentAccess ? "*" : "-");
                }

                // HTTPS and HTTP ports are written for the three types that have them whether or
                // not they changed, and they do not mark a network change.
                if (appliance instanceof DominionKX2) {
                    ((DominionKX2) toSave).setRfbTcpPort(sslPort);
                    ((DominionKX2) toSave).setHttpTcpPort(httpPort);

                    if (ValidationUtils.isHostNameClient(ipAddress))
                        tfAltDevIP.setEnabled(false);
                }

                if (appliance instanceof DominionKSX2) {
                    ((DominionKSX2) toSave).setRfbTcpPort(sslPort);
                    ((DominionKSX2) toSave).setHttpTcpPort(httpPort);
                }

                if (appliance instanceof DominionKX2_101) {
                    ((DominionKX2_101) toSave).setRfbTcpPort(sslPort);
                    ((DominionKX2_101) toSave).setHttpTcpPort(httpPort);

                    if (ValidationUtils.isHostNameClient(ipAddress))
                        tfAltDevIP.setEnabled(false);
                }
                if (rdmAppliance.getIsPostManagedRestartable() != null) {
                    isDeviceStartManagementRestartable = rdmAppliance
                            .getIsPostManagedRestartable().booleanValue();
                } else {
                    isDeviceStartManagementRestartable = true;
                }
            }

            /* Get list of associations */
            // An open element or check box edit is committed, so its value is saved. An open
            // category edit is cancelled, as committing it drops the row's element.
            if (associationsTab.getTableAssiciations().isEditing()
                    && associationsTab.getTableAssiciations().convertColumnIndexToModel(
                            associationsTab.getTableAssiciations().getEditingColumn()) != 0)
                associationsTab.getTableAssiciations().getCellEditor().stopCellEditing();
            associationsTab.getTableAssiciations().cancelEditing();
            // getElements returns two collections, all association elements first and the checked
            // ones second; both are passed to editAppliance.
            Collection[] allElements = associationsTab.getTableAssiciations().getElements();
            Collection elements = allElements[0];
            Collection checkedElements = allElements[1];
            // result starts as a non-YES value but is tested only after a dialog has set it.
            int result = 1;
            Component parent = EditDominionPane.this;

            // A network change asks for a restart confirmation unless device management is
            // stopped; a name or heartbeat change asks only when there is no network change and
            // the device is restartable.
            if (networkConfigurationChanged) {
                boolean bIsStopped = false;
                if (appliance != null && appliance.getIsManagementStoped() != null
                        && appliance.getIsManagementStoped()) {
                    bIsStopped = true;
                }

                if (bIsStopped == false) {
                    String title = resource
                            .getString("msg_edit_appliance_requires_restart_continue"); //$NON-NLS-1$
                    String message = resource.getString("msg_edit_appliance_requires_restart"); //$NON-NLS-1$

                    result = GUIUtils.showDialog(title, message, JOptionPane.QUESTION_MESSAGE,
                            JOptionPane.YES_NO_OPTION, ctx, parent);

                    if (result != JOptionPane.YES_OPTION) {
                        btnEditDevice.putClientProperty("GUI_DONOT_SAVE_COMPONENTS_STATE",
                                Boolean.TRUE);
                        return null;
                    }
                }
            } else if ((deviceNameChanged && isDeviceStartManagementRestartable)
                    || (heartBeatChanged && isDeviceStartManagementRestartable)) {
                String title = resource
                        .getString("msg_edit_appliance_requires_restart_continue"); //$NON-NLS-1$
                String message = resource
                        .getString("msg_edit_appliance_name_requires_restart"); //$NON-NLS-1$

                result = GUIUtils.showDialog(title, message, JOptionPane.QUESTION_MESSAGE,
                        JOptionPane.YES_NO_OPTION, ctx, parent);

                if (result != JOptionPane.YES_OPTION) {
                    btnEditDevice.putClientProperty("GUI_DONOT_SAVE_COMPONENTS_STATE",
                            Boolean.TRUE);
                    return null;
                }
            }

            // For network-manageable devices, moving from a host name to a literal address asks
            // for an extra confirmation, separately for the primary and the alternate address.
            if (toSave instanceof NetworkManageable) {
                NetworkManageable networkAppliance = (NetworkManageable) toSave;

                String title = resource
                        .getString("msg_edit_appliance_ip_address_change_continue"); //$NON-NLS-1$
                String message = resource
                        .getString("msg_edit_appliance_ip_address_change"); //$NON-NLS-1$

                // Asked only when the device is currently known by host name and the new value is
                // a different, valid literal address, e.g. a host-named device being given
                // 192.0.2.10.
                if (networkAppliance.getNewIPAddress() != null
                        && realIPAddress != null
                        && ValidationUtils.isHostNameClient(realIPAddress)
                        && !ValidationUtils.isHostNameClient(networkAppliance.getNewIPAddress())
                        && !networkAppliance.getNewIPAddress().equals(realIPAddress)
                        && ValidationUtils.validateIPAddress(networkAppliance.getNewIPAddress())) {
                    result = GUIUtils.showDialog(title, message, JOptionPane.QUESTION_MESSAGE,
                            JOptionPane.YES_NO_OPTION, ctx, parent);
                    if (result != JOptionPane.YES_OPTION) {
                        btnEditDevice.putClientProperty("GUI_DONOT_SAVE_COMPONENTS_STATE",
                                Boolean.TRUE);
                        return null;
                    }
                }

                // Same check for the alternate side; it also requires the copy to already have an
                // alternate address.
                if (networkAppliance.getAltIPAddress() != null
                        && networkAppliance.getNewAltIPAddress() != null
                        && ValidationUtils.isHostNameClient(realAltIPAddress)
                        && !ValidationUtils.isHostNameClient(networkAppliance.getNewAltIPAddress())
                        && !networkAppliance.getNewAltIPAddress().equals(realAltIPAddress)
                        && ValidationUtils.validateIPAddress(networkAppliance.getNewAltIPAddress())) {
                    result = GUIUtils.showDialog(title, message, JOptionPane.QUESTION_MESSAGE,
                            JOptionPane.YES_NO_OPTION, ctx, parent);
                    if (result != JOptionPane.YES_OPTION) {
                        btnEditDevice.putClientProperty("GUI_DONOT_SAVE_COMPONENTS_STATE",
                                Boolean.TRUE);
                        return null;
                    }
                }
            }

            /* Set putting device for management flag to null */
            toSave.setIsManagementStoped(null);
            // The management-stopped flag is cleared on the copy first; the server then receives
            // the copy, both association collections and the location details.
            boolean succ = access.getApplianceAccess().editAppliance(toSave, elements,
                    checkedElements, locationContactsTab.getDetails());

            if (succ) {
                ctx.getLog().logExec("logx_update_device", new Object[] { toSave.getName() });

                boolean applianceRestartSuccess = false;
                // A reset follows the save only for a name-only change on a restartable device;
                // network and heartbeat changes are not followed by a reset here. A failed reset
                // returns FALSE although the edit was already saved.
                if (deviceNameChanged && isDeviceStartManagementRestartable
                        && !networkConfigurationChanged && !heartBeatChanged) {
                    applianceRestartSuccess = access.getApplianceAccess().resetAppliance(
                            (AppliancePK) appliance.getPrimaryKey());
                    if (applianceRestartSuccess) {
                        ctx.getLog().logExec("logx_reset_device", new Object[] { toSave.getName() });
                    } else
                        return Boolean.FALSE;
                }

                // After success the associations table is redrawn and the status pane is shown
                // with the device name.
                localizeAssociations();

                ctx.getStatusPane()
                        .setStatus(
                                resource.getString("ssm_device") + " " + toSave.getName(),
                                        resource.getString("ssm_edit_appliance"));
                ctx.getStatusPane().showPane();
                return null;
            } else {
                return Boolean.FALSE;
            }
        }

        /**
         * Revalidates and repaints the associations table after a save.
         */
        private void localizeAssociations() {
            Collection[] allElements = associationsTab.getTableAssiciations().getElements();
            Collection elements = allElements[0];
            Collection checkedElements = allElements[1];

            associationsTab.getTableAssiciations().validate();
            associationsTab.getTableAssiciations().repaint();
        }

        /**
         * Validate values inserted in the text fields.
         * 
         * @return null if the fields are valid, an error message otherwise
         */
        @Override
        public String validate() {
            // Checks the form in a fixed order and returns the first failing message, so the user
            // sees one error at a time; null means the form can be saved. Order: name, address,
            // IPv6 fields, ports, port conflicts, reserved ports, mask, gateway, heartbeat,
            // description, lock.
            String deviceName = tfDevName.getText();
            String ipAddress = tfDevIP.getText();
            String strTcpPort = tfTCPPort.getText();
            String subnetMask = tfSubnetMask.getText();
            String defaultGateway = tfDefaultGateway.getText();
            String deviceDescription = taDescription.getText();
            String strSSLPort = tfSSLPort.getText();
            String strHTTPPort = tfHTTPPort.getText();

            Integer tcpPort = null;
            Integer sslPort = null;
            Integer httpPort = null;
            String altIpAddress = tfAltDevIP.getText();
            String altSubnetMask = tfAltSubnetMask.getText();
            String altDefaultGateway = tfAltDefaultGateway.getText();

            // Null address texts are treated as empty so the comparisons below cannot fail on
            // null.
            ipAddress = ipAddress == null ? "" : ipAddress;
            altIpAddress = altIpAddress == null ? "" : altIpAddress;

            /* Check if user left the field empty */
            if (ValidationUtils.checkEmptyString(deviceName)) {
                return resource.getString("hdr_edit_appliance_name_miss"); //$NON-NLS-1$
            }

            // Example with limit 32: a loaded 40-character name passes unchanged; editing it to 39
            // characters clears the flag and the too-long message follows; shortening it to 30
            // passes either way.
            if (isLoadedDeviceNameLong) {
                if (!ValidationUtils.isLengthLesserOrEqualTo(deviceName, maxDeviceNameLength)) {
                    if (loadedDeviceNameLength != deviceName.length()) {
                        isLoadedDeviceNameLong = false;
                    }
                }
            }

            if (!isLoadedDeviceNameLong) {
                if (!ValidationUtils.isLengthLesserOrEqualTo(deviceName, maxDeviceNameLength)) {
                    return resource.getMessage("hdr_edit_appliance_name_long",
                            new Object[] { maxDeviceNameLength + "" }); //$NON-NLS-1$
                }
            }

            if (!ValidationUtils.validateDeviceName(deviceName)) {
                return resource.getString("hdr_edit_appliance_name_wrong"); //$NON-NLS-1$
            }

            // An empty address also disables the IPv6 field; a non-empty one must be IPv4 or a
            // host name, since IPv6 belongs in the second field.
            if (ValidationUtils.checkEmptyString(ipAddress)) {
                tfAltDevIP.setEnabled(false);
                return resource.getString("hdr_edit_appliance_ip_address_missing"); //$NON-NLS-1$
            } else {
                if (!AddressUtils.isIPv4(ipAddress)
                        && !ValidationUtils.isHostNameClient(ipAddress)) {
                    return resource.getString("hdr_edit_appliance_ipv4_address_wrong"); //$NON-NLS-1$
                }

                // These checks apply only when both device and session support IPv6. A non-empty
                // IPv6 address must pass the general address check and be real IPv6, it can never
                // be a host name, and the prefix must not be empty even when no IPv6 address is
                // entered.
                if (((RDMAppliance) appliance).isIPV6Supported()
                        && ctx.getAccess().getLoginSession().isIpv6Enabled()) {
                    if (!ValidationUtils.isHostNameClient(ipAddress)) {
                        if (!"".equals(altIpAddress)
                                && !ValidationUtils.validateAddress(altIpAddress, ctx.getAccess()
                                        .getLoginSession().getDnsEnabled())) {
                            return resource.getString("hdr_edit_appliance_ipv6_address_wrong");
                        }

                        if (!"".equals(altIpAddress)
                                && !IPv6Utils.isValidIPV6Address(altIpAddress)) {
                            return resource.getString("hdr_edit_appliance_ipv6_address_wrong");
                        }
                    }

                    if (!"".equals(altIpAddress) && ValidationUtils.isHostNameClient(altIpAddress)) {
                        return resource.getString("hdr_edit_altip_cannot_be_hostname");
                    }

                    if (ValidationUtils.checkEmptyString(altSubnetMask)) {
                        return resource.getString("hdr_edit_appliance_prefix_length_missing");
                    }

                    // An IPv6 gateway must be a valid IPv6 address without a '%' zone index, e.g.
                    // fe80::1%eth0 is rejected.
                    if (!ValidationUtils.checkEmptyString(altDefaultGateway)) {
                        altDefaultGateway = altDefaultGateway.trim();
                        if (!IPv6Utils.isValidIPV6Address(altDefaultGateway)
                                || altDefaultGateway.contains("%")) {
                            return resource.getString("hdr_edit_appliance_gateway_only_ipv6");
                        }
                    }
                }
            }

            // The address may hold at most 255 characters, reported with the too-long message and
            // 255 as its value.
            if (!ValidationUtils.isLengthLesserOrEqualTo(ipAddress, 255)) {
                return resource.getMessage("hdr_edit_appliance_name_long",
                        new Object[] { "255" }); //$NON-NLS-1$
            }

            // The full address check decides whether the IPv6 field is usable: failure disables
            // it, success with a literal address enables it again, and a host name leaves it as it
            // is.
            if (!ValidationUtils.validateAddress(ipAddress, ctx.getAccess().getLoginSession()
                    .getDnsEnabled())) {
                tfAltDevIP.setEnabled(false);
                return resource.getString("hdr_edit_appliance_ipv4_address_wrong"); //$NON-NLS-1$
            } else {
                if (!ValidationUtils.isHostNameClient(ipAddress)) {
                    tfAltDevIP.setEnabled(true);
                }
            }

            /* TCP port */
            if (ValidationUtils.checkEmptyString(strTcpPort)) {
                return resource.getString("hdr_edit_appliance_port_miss"); //$NON-NLS-1$
            }

            else if (ValidationUtils.validateNumber(strTcpPort)) {
                // Each port must be present, numeric and within 1 to 65535; 0 fits the field's own
                // range but is rejected here.
                tcpPort = new Integer(strTcpPort);
                if (tcpPort == null || tcpPort.intValue() < 1 || tcpPort.intValue() > 0xFFFF) { // min
                    // and
                    // max
                    // value
                    // of
                    // an
                    // unsigned
                    // short
                    return resource.getString("hdr_edit_appliance_port_wrong"); //$NON-NLS-1$
                }
            }

            else {
                return resource.getString("hdr_edit_appliance_port_wrong"); //$NON-NLS-1$
            }

            // The HTTPS port follows the same rules as the discovery port.
            if (ValidationUtils.checkEmptyString(strSSLPort)) {
                return resource.getString("hdr_edit_appliance_port_miss"); //$NON-NLS-1$
            }

            else if (ValidationUtils.validateNumber(strSSLPort)) {
                sslPort = new Integer(strSSLPort);
                if (sslPort == null || sslPort.intValue() < 1 || sslPort.intValue() > 0xFFFF) { // min
                    // and
                    // max
                    // value
                    // of
                    // an
                    // unsigned
                    // short
                    return resource.getString("hdr_edit_appliance_port_wrong"); //$NON-NLS-1$
                }
            }

            else {
                return resource.getString("hdr_edit_appliance_port_wrong"); //$NON-NLS-1$
            }

            /* HTTP port */
            if (ValidationUtils.checkEmptyString(strHTTPPort)) {
                return resource.getString("hdr_edit_appliance_port_miss");
            } else if (ValidationUtils.validateNumber(strHTTPPort)) {
                httpPort = new Integer(strHTTPPort);
                if (httpPort == null || httpPort.intValue() < 1 || httpPort.intValue() > 0xFFFF) {
                    return resource.getString("hdr_edit_appliance_port_wrong");
                }
            } else {
                return resource.getString("hdr_edit_appliance_port_wrong");
            }

            // validate port conflicts
            if (httpPort.intValue() == tcpPort.intValue()
                    || sslPort.intValue() == tcpPort.intValue()
                    || httpPort.intValue() == sslPort.intValue()) {
                // Example: discovery 443 and HTTPS 443 conflict; all three ports must be
                // different.
                return resource.getString("hdr_edit_appliance_port_conflict");
            }


            // 7 echo
            // 20 ftp data
            // 21 ftp control
            // 22 ssh
            // 23 telnet
            // 25 smtp
            // 53 dns server
            // 67 dhcp server
            // 110 pop3
            // 139 netbios
            // 143 imap
            // 445 microsoft-ds
            // 548 apple file protocol
            // 993 imap over ssl
            // 995 pop3 over ssl

            int[] wellKnownPorts = { 7, 20, 21, 22, 23, 25, 53, 67, 110, 139, 143, 445, 548, 993,
                    995 };

            // check http port
            if (httpPort.intValue() == 443) {
                return resource.getString("hdr_edit_appliance_port_wrong");
            } else {
                // The HTTP port may not be 443 or any listed well-known port, e.g. 22 is rejected
                // while 8080 passes.
                for (int i = 0; i < wellKnownPorts.length; i++) {
                    if (httpPort.intValue() == wellKnownPorts[i]) {
                        return resource.getString("hdr_edit_appliance_port_wrong");
                    }
                }
            }

            // check https port
            if (sslPort.intValue() == 80) {
                return resource.getString("hdr_edit_appliance_port_wrong");
            } else {
                // The HTTPS port may not be 80 or any listed well-known port.
                for (int i = 0; i < wellKnownPorts.length; i++) {
                    if (sslPort.intValue() == wellKnownPorts[i]) {
                        return resource.getString("hdr_edit_appliance_port_wrong");
                    }
                }
            }

            // check discovery port
            if (tcpPort.intValue() == 80) {
                // The discovery port is barred only from 80; the well-known list does not apply to
                // it.
                return resource.getString("hdr_edit_appliance_port_wrong");
            }

            /* Subnet mask */
            if (ValidationUtils.checkEmptyString(subnetMask)) {
                // The IPv4 mask is required and, once trimmed, must pass
                // ValidationUtils.validateMask.
                return resource.getString("hdr_edit_appliance_subnet_mask_missing"); //$NON-NLS-1$
            }

            else if (!ValidationUtils.checkEmptyString(subnetMask)) {
                subnetMask = subnetMask.trim();
                if (!ValidationUtils.validateMask(subnetMask, false)) {
                    return resource.getString("hdr_edit_appliance_subnet_wrong"); //$NON-NLS-1$
                }
            }

            /* Gateway */
            if (!ValidationUtils.checkEmptyString(defaultGateway)) {
                // The IPv4 gateway is optional but must be IPv4 when given.
                defaultGateway = defaultGateway.trim();
                if (!AddressUtils.isIPv4(defaultGateway)) {
                    return resource.getString("hdr_edit_appliance_gateway_only_ipv4"); //$NON-NLS-1$
                }
            }

            // The heartbeat is checked only while its field is visible, which postExecute allows
            // only for RDM appliances, against the scaled bounds from execute; e.g. with bounds 30
            // and 600, 20 is rejected.
            if (tfHeartbeatTimeout.isVisible()) {
                if (ValidationUtils.checkEmptyString(tfHeartbeatTimeout.getText())) {
                    return resource.getString("hdr_add_appliance_heartbeat_miss");
                } else {
                    if (!ValidationUtils.validateNumber(tfHeartbeatTimeout.getText())) {
                        return resource.getMessage("hdr_add_appliance_heartbeat_wrong",
                                new Object[] { Long.toString(minHeartbeatTimeout),
                                        Long.toString(maxHeartbeatTimeout) });
                    } else {
                        int heartbeatTimeout = (new Integer(tfHeartbeatTimeout.getText()))
                                .intValue();
                        if (heartbeatTimeout < minHeartbeatTimeout
                                || heartbeatTimeout > maxHeartbeatTimeout) {
                            return resource.getMessage("hdr_add_appliance_heartbeat_wrong",
                                    new Object[] { Long.toString(minHeartbeatTimeout),
                                            Long.toString(maxHeartbeatTimeout) });
                        }
                    }
                }
            }

            // The description must be shorter than 250 characters.
            if (!ValidationUtils.isLengthLesserThan(deviceDescription, 250)) {
                return resource.getString("hdr_add_appliance_description_long");
            }

            // A lock blocks saving even when every field is valid.
            if (isLocked) {
                return "Appliance is locked for critical write operation";
            }
            return null;
        }

        /**
         * Messages from this validator are shown to the user.
         */
        @Override
        public boolean shouldDisplayMessage() {
            return true;
        }
    }

    /**
     * Any text insertion, removal or attribute change re-evaluates the OK button.
     */
    class TextFieldDocumentListener implements DocumentListener {
        public void changedUpdate(DocumentEvent e) {
            enableButtons();
        }

        public void insertUpdate(DocumentEvent e) {
            enableButtons();
        }

        public void removeUpdate(DocumentEvent e) {
            enableButtons();
        }
    }

    /**
     * Table changes re-evaluate the OK button the same way.
     */
    class CCTableModelListener implements TableModelListener {
        public void tableChanged(TableModelEvent e) {
            enableButtons();
        }
    }

    /**
     * Unlocks only when this pane is locked and the monitor no longer reports this device as
     * locked; clearing locks on other devices leaves it locked.
     */
    @Override
    public void locksCleared() {
        if (isLocked && !ctx.getDevicePortsMonitor().isApplianceLocked((AppliancePK) appliance.getPrimaryKey())) {
            unlockPanel();
        }
    }

    /**
     * Locks the pane when the event is for this device's primary key; other keys are ignored.
     */
    @Override
    public void applyLock(CCObjectPK pk) {
        if (pk.equals(appliance.getPrimaryKey()))
            lockPanel();
    }

    /**
     * Loads the three tabs on demand: stateChanged handles a switch to another tab, and
     * mouseReleased handles a click that did not change the tab, which reloads only when the tab
     * asks for it.
     */
    private class DevicePaneTabListener extends MouseAdapter implements ChangeListener {
        /**
         * Tab title to Boolean: TRUE until the tab's first load, FALSE afterwards.
         */
        private Map mapTabToState = new HashMap();

        /**
         * This variable is used to determine if the mouseReleased event should be fired or
         * not. It will be set to true when the stateChanged event is fired, and only when
         * it is true, then the mouseReleased event will be ignored.
         */
        private boolean stateChangedFired;

        public DevicePaneTabListener() {
            mapTabToState.put(DevicePaneTab.ASSOCIATIONS_TAB, Boolean.TRUE);
            mapTabToState.put(DevicePaneTab.LOCATION_AND_CONTACTS_TAB, Boolean.TRUE);
            mapTabToState.put(DevicePaneTab.NOTES_TAB, Boolean.TRUE);
        }

        /*
         * This event is fired first (at least with respect to the mouseReleased event
         * below)
         */
        public void stateChanged(ChangeEvent e) {
            // The first selection of a tab always loads it, and later selections load only when
            // reloadData returns true. Setting stateChangedFired makes the mouseReleased of the
            // same click do nothing.
            Object o = ((JTabbedPane) e.getSource()).getSelectedComponent();

            if (o instanceof DevicePaneTab) {
                DevicePaneTab selectedTab = (DevicePaneTab) o;
                stateChangedFired = true;
                if (Boolean.TRUE.equals(mapTabToState.get(selectedTab.getTabTitle()))
                        || selectedTab.reloadData()) {
                    update(selectedTab);
                    mapTabToState.put(selectedTab.getTabTitle(), Boolean.FALSE);
                }

            }

        }

        public void mouseReleased(MouseEvent e) {
            Object o = ((JTabbedPane) e.getSource()).getSelectedComponent();

            if (o instanceof DevicePaneTab) {
                DevicePaneTab selectedTab = (DevicePaneTab) o;
                if (stateChangedFired) {
                    stateChangedFired = false;
                    return;
                }

                // A click without a tab change reloads only on request from the tab.
                if (selectedTab.reloadData()) {
                    update(selectedTab);
                }

            }

        }

        /**
         * Runs the tab's action under a wait cursor. The save-required flag is read first and the
         * state re-saved only if nothing was pending, so loaded tab data does not appear as a user
         * edit; the finally block restores the cursor even if the action throws.
         */
        private void update(DevicePaneTab selectedTab) {
            try {
                boolean isSaveRequired = getStateControler().isSaveRequired();
                ctx.getOptionComponent().setCursor(new Cursor(Cursor.WAIT_CURSOR));
                selectedTab.invokeAction();
                if (!isSaveRequired) {
                    getStateControler().saveState();
                }
            } finally {
                ctx.getOptionComponent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

}
