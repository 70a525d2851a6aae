/*
 * Builds and runs a Swing pane that edits one SNMP power-distribution device: its name, SNMP v1/2c
 * or v3 credentials, heartbeat interval, description, access user and password, associations,
 * location and contacts, notes, and which outlets are set up as ports. The device comes from the
 * "cp_device" client property in preExecute. execute then loads the appliance type, the heartbeat
 * limits and the device's active and inactive outlet ports, and postExecute copies all of it into
 * the widgets and saves the state baseline. The OK button runs EditHeavyAction: its validate
 * decides whether a save may happen, and its execute saves a new instance built from the
 * appliance, then deletes ports for outlets that were unchecked and adds ports for outlets that
 * were newly checked. Lock callbacks from the device ports monitor disable or re-enable the pane,
 * and each of these steps re-saves the state only when nothing had been changed, so a lock never
 * looks like an unsaved edit.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.bl.command.objects.impl.port.result.AddSelectedPortsCommandResult;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.objects.dto.configuration.HeartbeatSettings;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.SNMPPdu;
import com.cydavik.cc.bl.objects.persistable.appliance.ServerTechPdu;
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

/**
 * SNMP PDU edit pane, used to edit single device
 */
public class EditSNMPPduPane extends CCActionPane implements DeviceLockListener, EventerListener{

    private static final long serialVersionUID = -865171568778327346L;

    private JLabel lblLocked;
    private JButton btnEditDevice;
    private JButton btnCancel;

    private JTextField tfDevName;
    private LimitedLengthTextField tfDevIP;

    private JLabel lblSerialNumber;
    private JLabel lblModelNumber;

    private JLabel lblUser;
    private JLabel lblPass;

    private JTextField tfHeartbeatTimeout;
    private JTextField tfModelNumber;
    private JTextField tfSerialNumber;
    private JTextField tfFirmwareVersion;

    private JTextField tfOutletNumber;
    private JTextField tfUserName;
    private LimitedLengthPasswordField pfPassword;

    private JLabel lblSnmpVersion;
    private JComboBox snmpVersion;
    private JPanel snmpV2Param;
    private JLabel lblRoCommunity;
    private LimitedLengthTextField tfRoCommunity;
    private JLabel lblRwCommunity;
    private LimitedLengthTextField tfRwCommunity;

    private JPanel snmpV3Param;
    private JLabel lblV3AuthProtocol;
    private JComboBox tfV3AuthProtocol;
    private JLabel lblV3AuthPassphrase;
    private LimitedLengthPasswordField tfV3AuthPassphrase;
    private JLabel lblV3PrivacyProtocol;
    private JComboBox tfV3PrivacyProtocol;
    private JLabel lblV3PrivacyPassphrase;
    private LimitedLengthPasswordField tfV3PrivacyPassphrase;

    private JTextArea taDescription;

    /**
     * Device being edited, taken from the "cp_device" client property in preExecute. The OK action
     * does not save this object; it saves a new instance of the same class filled from it, and the
     * lock callbacks compare incoming keys with its primary key.
     */
    private SNMPPdu appliance;
    /**
     * False from the start of execute until a successful postExecute, so enableButtons keeps the
     * OK button disabled while data is loading or after a failed load.
     */
    private boolean isDataApplied;

    private OutletsTable tblOutlets;
    private OutletsTablePane outletsPane;
    /**
     * getOutletPortsToConfigure checks each checked table row against this collection with
     * contains, so only rows found here become new ports; the match depends on the ports' equals.
     */
    private Collection inactiveDevicePorts; // outlets not configured as ports when loaded
    /**
     * getOutletPortPksToDelete checks each unchecked table row against this collection, so only
     * outlets that were ports at load time are deleted.
     */
    private Collection activeDevicePorts; // outlets configured as ports when loaded

    /**
     * Null until the first execute; getTitle then falls back to the plain profile title.
     */
    private ApplianceType appType;
    /**
     * Set from the ports cache in postExecute and by lockPanel and unlockPanel. While it is true,
     * validate refuses the save and getInvitationMessage shows the lock text.
     */
    private boolean isLocked;

    /**
     * Upper limit that validate applies to device names, except for a name that was already too
     * long when it was loaded.
     */
    private int maxDeviceNameLength = 64;
    /**
     * Lets an over-long name that was loaded from the server pass validation while it is left
     * alone. For example, a 70-character name sets this flag and stores 70 in
     * loadedDeviceNameLength.
     */
    private boolean isLoadedDeviceNameLong = false; // flag if loaded device have name longer than maxDeviceLength
    /**
     * Validate compares the current name length with this value to tell whether the loaded long
     * name was edited.
     */
    private int loadedDeviceNameLength; // length of loaded device name
    private JTabbedPane jtpDeviceTabs;

    private DevicePaneAssociationsTab associationsTab;
    private DevicePaneLocationContactsTab locationContactsTab;
    private DevicePaneNotesTab notesTab;
    
    /**
     * Held so the column removed from the associations table stays referenced after removeColumn.
     */
    private TableColumn columnApplyToNodes;
    /**
     * Heartbeat limits in seconds, taken from the server's millisecond settings in execute. When
     * the server returns no settings they keep their earlier values, which are 0 before the first
     * load.
     */
    private long minHeartbeatTimeout;
    private long maxHeartbeatTimeout;

    public EditSNMPPduPane(final CCContext ctx) {
        super(ctx);
        this.putClientProperty("help_page", "editSNMPPdu.html");

        // Registers this pane as an eventer listener; its eventReceived takes no action on the
        // events.
        ctx.getAccess().addEventerListener(this);

    }

    /**
     * Lays out the pane top to bottom: the info grid, the SNMP v2 and v3 parameter panels, the
     * description, the tabbed area and the button row. The widgets are created here and filled
     * later in postExecute, so this must run before any load.
     */
    @Override
    public void initComponents() {

        // The info grid alternates a label row with a field row. The third-column add of each pair
        // uses row++, so each pair fills one row index and the next pair starts below it.
        int row = 1;

        // Cleared here and again in postExecute, so a long-name exemption never carries over from
        // an earlier device.
        isLoadedDeviceNameLong = false;

        final JPanel infoPanel = new JPanel(new GridBagLayout());

        JLabel l = new JLabel(resource.getString("fld_device_name") + "*");
        infoPanel.add(
                      l,
                      new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST,
                              GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        l = new JLabel(resource.getString("fld_ip_address_hostname") + "*");
        infoPanel.add(
                      l,
                      new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.LINE_START,
                              GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        l = new JLabel(resource.getString("fld_powerstrip_outlets"));
        infoPanel.add(
                      l,
                      new GridBagConstraints(2, row++, 1, 1, 0, 0,
                              GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                              new Insets(2, 2, 2, 2), 0, 0));

        tfDevName = new JTextField();
        tfDevName.putClientProperty("help_page", "editSNMPPdu.html#deviceName");
        tfDevName.setColumns(20);
        infoPanel.add(
                      tfDevName,
                      new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST,
                              GridBagConstraints.NONE, new Insets(2, 2, 2, 20), 0, 0));
        // The address allows up to 255 characters but is shown read-only and cannot take focus.
        // The save never reads this field, so the address comes only from the loaded appliance.
        tfDevIP = new LimitedLengthTextField(255);
        tfDevIP.putClientProperty("help_page", "editSNMPPdu.html#deviceIP");
        tfDevIP.setColumns(20);
        tfDevIP.setMinimumSize(tfDevIP.getPreferredSize());
        tfDevIP.setEditable(false);
        tfDevIP.setFocusable(false);
        infoPanel.add(
                      tfDevIP,
                      new GridBagConstraints(1, row, 1, 1, 0, 0,
                              GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                              new Insets(2, 2, 2, 20), 0, 0));

        // Outlet count, model, firmware and serial number are display-only, filled from the
        // appliance in postExecute.
        tfOutletNumber = new JTextField();
        tfOutletNumber.putClientProperty("help_page", "editSNMPPdu.html#numberOfOutlets");
        tfOutletNumber.setColumns(10);
        tfOutletNumber.setEditable(false);
        tfOutletNumber.setFocusable(false);
        infoPanel.add(
                      tfOutletNumber,
                      new GridBagConstraints(2, row++, 1, 1, 0, 0,
                              GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                              new Insets(2, 2, 2, 2), 0, 0));

        lblModelNumber = new JLabel(resource.getString("fld_model_number"));
        infoPanel.add(
                      lblModelNumber,
                      new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST,
                              GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        l = new JLabel(resource.getString("fld_device_firmware_version"));
        infoPanel.add(
                      l,
                      new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST,
                              GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        lblSerialNumber = new JLabel(resource.getString("fld_serial_number"));
        infoPanel.add(lblSerialNumber, new GridBagConstraints(2, row++, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        tfModelNumber = new JTextField();
        tfModelNumber.putClientProperty("help_page", "editSNMPPdu.html#modelNumber");
        tfModelNumber.setColumns(20);
        tfModelNumber.setEditable(false);
        tfModelNumber.setFocusable(false);
        infoPanel.add(
                      tfModelNumber,
                      new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST,
                              GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        tfFirmwareVersion = new JTextField();
        tfFirmwareVersion.putClientProperty("help_page", "editSNMPPdu.html#firmwareVersion");
        tfFirmwareVersion.setColumns(20);
        tfFirmwareVersion.setEditable(false);
        tfFirmwareVersion.setFocusable(false);
        infoPanel.add(
                      tfFirmwareVersion,
                      new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST,
                              GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        tfSerialNumber = new JTextField();
        tfSerialNumber.putClientProperty("help_page", "editSNMPPdu.html#serialNumber");
        tfSerialNumber.setColumns(10);
        tfSerialNumber.setEditable(false);
        tfSerialNumber.setFocusable(false);
        infoPanel.add(tfSerialNumber, new GridBagConstraints(2, row++, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        lblUser = new JLabel(resource.getString("fld_user_name"));
        infoPanel.add(lblUser, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        lblPass = new JLabel(resource.getString("fld_new_password"));
        // The password label and field span two columns, because the third column has nothing in
        // these rows.
        infoPanel
        .add(lblPass, new GridBagConstraints(1, row++, 2, 1, 0, 0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(2, 2,
                        2, 2), 0, 0));
        tfUserName = new LimitedLengthTextField(64);
        tfUserName.putClientProperty("help_page", "editSNMPPdu.html#userName");
        tfUserName.setColumns(20);
        tfUserName.setMinimumSize(tfUserName.getPreferredSize());
        infoPanel.add(tfUserName,
                new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        // Always cleared on load. The save sends a password only when this field is non-empty, so
        // an empty field leaves the stored one alone.
        pfPassword = new LimitedLengthPasswordField(64);
        pfPassword.putClientProperty("help_page", "editSNMPPdu.html#password");
        pfPassword.setColumns(32);
        pfPassword.setMinimumSize(pfPassword.getPreferredSize());
        infoPanel
        .add(pfPassword, new GridBagConstraints(1, row++, 2, 1, 0, 0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(2, 2,
                        2, 2), 0, 0));

        lblSnmpVersion = new JLabel(resource.getString("fld_snmp_agent_version") + " *");
        infoPanel.add(
                      lblSnmpVersion,
                      new GridBagConstraints(0, row, 1, 1, 0, 0,
                              GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                              new Insets(2, 2, 2, 2), 0, 0));

        l = new JLabel(resource.getString("fld_heartbeat_short") + "*");
        infoPanel.add(
                      l,
                      new GridBagConstraints(1, row++, 2, 1, 0, 0, GridBagConstraints.WEST,
                              GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        // Index 0 ("1/2c") stands for stored version 1 and index 1 ("3") for version 3.
        // postExecute and the save map between index and version in the same way.
        snmpVersion = new JComboBox();
        snmpVersion.addItem("1/2c");
        snmpVersion.addItem("3");
        // Selected before the item listener is added, so this initial choice fires no
        // enable/disable switching. The v2 fields start enabled and the v3 fields start disabled
        // because of their own setEnabled calls below.
        snmpVersion.setSelectedIndex(0);
        Dimension dim = snmpVersion.getPreferredSize();
        dim.setSize(80, dim.getHeight());
        snmpVersion.setPreferredSize(dim);

        // JComboBox fires a DESELECTED event for the old item and then a SELECTED event for the
        // new one, and this handler runs for both. Going from "1/2c" to "3", the first event (item
        // "1/2c") briefly enables the v2 fields; the second (item "3") leaves the v2 community
        // fields disabled and the v3 fields enabled, which is the final state.
        snmpVersion.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e)
            {
                if (e.getItem().equals("3")) {
                    tfRoCommunity.setEnabled(false);
                    tfRwCommunity.setEnabled(false);

                    tfV3AuthProtocol.setEnabled(true);
                    tfV3AuthPassphrase.setEnabled(true);
                    tfV3PrivacyProtocol.setEnabled(true);
                    tfV3PrivacyPassphrase.setEnabled(true);
                }
                else {
                    tfRoCommunity.setEnabled(true);
                    tfRwCommunity.setEnabled(true);

                    tfV3AuthProtocol.setEnabled(false);
                    tfV3AuthPassphrase.setEnabled(false);
                    tfV3PrivacyProtocol.setEnabled(false);
                    tfV3PrivacyPassphrase.setEnabled(false);
                }
            }
        });

        infoPanel.add(
                      snmpVersion,
                      new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST,
                              GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        // Accepts 0 to 99999 at first; execute replaces the maximum with the server's heartbeat
        // maximum in seconds. The value shown and typed is in seconds, and the save multiplies it
        // by 1000.
        tfHeartbeatTimeout = new IntTextField(0, 99999);
        tfHeartbeatTimeout.putClientProperty("help_page", "editSNMPPdu.html#heartbeat");
        tfHeartbeatTimeout.setColumns(5);
        tfHeartbeatTimeout.setMinimumSize(tfHeartbeatTimeout.getPreferredSize());
        infoPanel.add(
                      tfHeartbeatTimeout,
                      new GridBagConstraints(1, row++, 2, 1, 0, 0, GridBagConstraints.WEST,
                              GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        // Row numbering restarts for the pane's own grid. The info grid kept its own row counter,
        // so the two layouts are independent.
        row = 1;
        this.add(
                 infoPanel,
                 new GridBagConstraints(0, row++, 3, 1, 1, 0, GridBagConstraints.LINE_START,
                         GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        // Empty panels with horizontal fill act as vertical spacers between sections.
        this.add(
                 new JPanel(),
                 new GridBagConstraints(0, row++, 1, 1, 1, 0, GridBagConstraints.LINE_START,
                         GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        // The community strings are used when version "1/2c" is selected. validate requires only
        // the read-write one to be non-empty.
        snmpV2Param = new JPanel(new GridBagLayout());
        snmpV2Param.setBorder(new TitledBorder(resource.getString("fld_snmpv2_parameters")));

        lblRoCommunity = new JLabel(resource.getString("fld_ro_snmp_community"));
        snmpV2Param.add(
                        lblRoCommunity,
                        new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.LINE_START,
                                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        tfRoCommunity = new LimitedLengthTextField(64);
        tfRoCommunity.setColumns(20);
        tfRoCommunity.setMinimumSize(tfRoCommunity.getPreferredSize());
        snmpV2Param.add(
                        tfRoCommunity,
                        new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.LINE_START,
                                GridBagConstraints.NONE, new Insets(2, 2, 2, 10), 0, 0));

        lblRwCommunity = new JLabel(resource.getString("fld_rw_snmp_community"));
        snmpV2Param.add(
                        lblRwCommunity,
                        new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.LINE_START,
                                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        tfRwCommunity = new LimitedLengthTextField(64);
        tfRwCommunity.setColumns(20);
        tfRwCommunity.setMinimumSize(tfRwCommunity.getPreferredSize());
        snmpV2Param.add(
                        tfRwCommunity,
                        new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.LINE_START,
                                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        add(snmpV2Param,
            new GridBagConstraints(0, row++, 3, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        // Separator
        this.add(
                 new JPanel(),
                 new GridBagConstraints(0, row++, 1, 1, 1, 0, GridBagConstraints.LINE_START,
                         GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));


        // v3 credentials. Each protocol combo starts with an empty item meaning none, and a
        // passphrase is checked only when a non-empty protocol is chosen.
        snmpV3Param = new JPanel(new GridBagLayout());
        snmpV3Param.setBorder(new TitledBorder(resource.getString("fld_snmpv3_parameters")));

        lblV3AuthProtocol = new JLabel(resource.getString("th_snmpv3_authentication_protocol") + ": ");
        snmpV3Param.add(
                        lblV3AuthProtocol,
                        new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.LINE_START,
                                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        // With index 0 (the empty string) selected, the save still sends "" as the protocol and
        // validate skips the passphrase length check.
        tfV3AuthProtocol = new JComboBox();
        tfV3AuthProtocol.addItem("");
        tfV3AuthProtocol.addItem("MD5");
        tfV3AuthProtocol.addItem("SHA-1");
        dim = tfV3AuthProtocol.getPreferredSize();
        dim.setSize(80, dim.getHeight());
        tfV3AuthProtocol.setPreferredSize(dim);
        tfV3AuthProtocol.setEnabled(false);
        snmpV3Param.add(
                        tfV3AuthProtocol,
                        new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.LINE_START,
                                GridBagConstraints.NONE, new Insets(2, 2, 2, 10), 0, 0));

        lblV3AuthPassphrase = new JLabel(resource.getString("th_snmpv3_authentication_password") + ": ");
        snmpV3Param.add(
                        lblV3AuthPassphrase,
                        new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.LINE_START,
                                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        tfV3AuthPassphrase = new LimitedLengthPasswordField(64);
        tfV3AuthPassphrase.setColumns(20);
        tfV3AuthPassphrase.setMinimumSize(tfV3AuthPassphrase.getPreferredSize());
        tfV3AuthPassphrase.setEnabled(false);
        snmpV3Param.add(
                        tfV3AuthPassphrase,
                        new GridBagConstraints(3, 1, 1, 1, 0, 0, GridBagConstraints.LINE_START,
                                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        lblV3PrivacyProtocol = new JLabel(resource.getString("th_snmpv3_privacy_protocol") + ": ");
        snmpV3Param.add(
                        lblV3PrivacyProtocol,
                        new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.LINE_START,
                                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        tfV3PrivacyProtocol = new JComboBox();
        tfV3PrivacyProtocol.addItem("");
        tfV3PrivacyProtocol.addItem("AES-128");
        tfV3PrivacyProtocol.addItem("DES");
        dim = tfV3PrivacyProtocol.getPreferredSize();
        dim.setSize(80, dim.getHeight());
        tfV3PrivacyProtocol.setPreferredSize(dim);
        tfV3PrivacyProtocol.setEnabled(false);
        snmpV3Param.add(
                        tfV3PrivacyProtocol,
                        new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.LINE_START,
                                GridBagConstraints.NONE, new Insets(2, 2, 2, 10), 0, 0));

        lblV3PrivacyPassphrase = new JLabel(resource.getString("th_snmpv3_privacy_password") + ": ");
        snmpV3Param.add(
                        lblV3PrivacyPassphrase,
                        new GridBagConstraints(2, 2, 1, 1, 0, 0, GridBagConstraints.LINE_START,
                                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        tfV3PrivacyPassphrase = new LimitedLengthPasswordField(64);
        tfV3PrivacyPassphrase.setColumns(20);
        tfV3PrivacyPassphrase.setMinimumSize(tfV3PrivacyPassphrase.getPreferredSize());
        tfV3PrivacyPassphrase.setEnabled(false);
        snmpV3Param.add(
                        tfV3PrivacyPassphrase,
                        new GridBagConstraints(3, 2, 1, 1, 0, 0, GridBagConstraints.LINE_START,
                                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        add(snmpV3Param,
            new GridBagConstraints(0, row++, 3, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));


        this.add(
                 new JPanel(),
                 new GridBagConstraints(0, row++, 1, 1, 1, 0, GridBagConstraints.LINE_START,
                         GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        l = new JLabel(resource.getString("fld_description"));
        this.add(
                 l,
                 new GridBagConstraints(0, row++, 3, 1, 0, 0, GridBagConstraints.WEST,
                         GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        // The area accepts at most 160 characters as typed; validate also requires the text to be
        // shorter than 250 characters.
        taDescription = new LimitedLengthTextArea(160);
        taDescription.setLineWrap(true);
        taDescription.putClientProperty("help_page", "editSNMPPdu.html#description");
        taDescription.setRows(3);
        final JScrollPane jspDescription = new JScrollPane(taDescription);
        jspDescription.setPreferredSize(new Dimension(100, 50));
        // The text area's border moves to the scroll pane, so the frame surrounds the scroll
        // region and is not drawn inside the viewport.
        jspDescription.setBorder(taDescription.getBorder());
        taDescription.setBorder(null);
        this.add(
                 jspDescription,
                 new GridBagConstraints(0, row++, 3, 1, 1, 0, GridBagConstraints.WEST,
                         GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        // outlets table
        tblOutlets = new OutletsTable(ctx);
        // Every outlet model change reruns validation through OutletsTableListener, so checking or
        // unchecking an outlet updates the OK state right away.
        tblOutlets.getModel().addTableModelListener(new OutletsTableListener());

        tblOutlets.putClientProperty(
                "GUI_SAVE_COMPONENT_STATE", Boolean.TRUE);
        tblOutlets.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        tblOutlets.putClientProperty("help_page", "editSNMPPdu.html#outlets");

        // tab "Outlets"
        outletsPane = new OutletsTablePane(ctx, tblOutlets);
        final JPanel pnlOutletsPane = new JPanel(new GridBagLayout());
        pnlOutletsPane.add(
                           outletsPane,
                           new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER,
                                   GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

        // Create tabs which are required
        associationsTab = new DevicePaneAssociationsTab(ctx, false);
        locationContactsTab = new DevicePaneLocationContactsTab(ctx, false);
        // Only the notes tab is given the pane's validator controller, so its fields take part in
        // this pane's validation.
        notesTab = new DevicePaneNotesTab(ctx, false, getValidatorController());
        final DevicePaneTabListener devicePaneTabListener = new DevicePaneTabListener();

        // do not apply to node -- not applicable for SNMP PDU
        columnApplyToNodes = associationsTab.getTableAssiciations().getColumn(resource.getString("th_apply_to_node"));
        associationsTab.getTableAssiciations().removeColumn(columnApplyToNodes);

        jtpDeviceTabs = new JTabbedPane();

        // Associations
        jtpDeviceTabs.addTab(resource.getString("tab_associations"), associationsTab);

        // Location and Contacts
        jtpDeviceTabs.addTab(resource.getString("tab_location_contacts"), locationContactsTab);

        // Notes
        jtpDeviceTabs.addTab(resource.getString("tab_notes"), notesTab);

        // Outlets
        jtpDeviceTabs.addTab(resource.getString("tab_outlets"), pnlOutletsPane);

        // reload tab data on mouse clicks
        jtpDeviceTabs.addMouseListener(devicePaneTabListener);

        this.add(
                 jtpDeviceTabs,
                 new GridBagConstraints(0, row++, 3, 1, 1, 1, GridBagConstraints.CENTER,
                         GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));



        // Hidden until lockPanel shows it; unlockPanel hides it again.
        lblLocked = new JLabel(ctx.getImageIcon("iconLock.gif"));
        lblLocked.setVisible(false);

        final EditHeavyAction editAction = new EditHeavyAction();
        btnEditDevice = new JButton(editAction);
        btnEditDevice.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");

        // isSaveRequired is true only when the OK action's validate returns null and the pane's
        // own state controller reports changes. For example, an edited but empty device name gives
        // false.
        final StateController objStateController = new StateController(this, ctx) {
            @Override
            public boolean isSaveRequired() {

                return editAction.validate() == null && stateController.isSaveRequired();
            }
        };
        btnEditDevice.putClientProperty("OK_APPLY_BUTTON",
                objStateController);
        btnEditDevice.putClientProperty("help_page", "editSNMPPdu.html#okButton");
        this.setEnterButton(btnEditDevice);

        // Cancel reloads the widgets from the values already held; it does not close the pane.
        btnCancel = new JButton(new CancelPaneAction(ctx));
        btnCancel.putClientProperty("help_page", "editSNMPPdu.html#cancelButton");
        this.setEscapeButton(btnCancel);

        final JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] { lblLocked,
                btnEditDevice, btnCancel }, false);
        this.add(
                 pnlButtons,
                 new GridBagConstraints(0, row++, 3, 1, 1, 0, GridBagConstraints.EAST,
                         GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

    }

    /**
     * Adds the appliance type name to the profile title once the type has been loaded.
     */
    @Override
    public String getTitle() {
        if (appType != null) {
            return resource.getString("main_device_profile") + appType.getName();
        }

        return resource.getString("main_device_profile");
    }

    public int getColumnsCount() {
        return 4; // number of columns in GUI layout
    }

    /**
     * Runs before execute and sets appliance, which execute and every later step read without
     * checking for null.
     */
    @Override
    protected void preExecute() {
        super.preExecute();

        appliance = (SNMPPdu) getClientProperty("cp_device");

        // For ServerTechPdu devices the model and serial labels get a "Master " prefix, and the
        // password label and field are hidden, so no password can be typed for them.
        if (appliance instanceof ServerTechPdu) {
            lblSerialNumber.setText("Master " + lblSerialNumber.getText());
            lblModelNumber.setText("Master " + lblModelNumber.getText());
            lblPass.setVisible(false);
            pfPassword.setVisible(false);
        }
    }

    /**
     * Does the loading work: the heartbeat limits, the appliance type, both outlet port
     * collections and the data for the three device tabs. It returns Boolean.TRUE once they
     * finish, and postExecute applies the results to the widgets.
     */
    @Override
    protected Object execute() {
        // Keeps OK disabled until postExecute confirms the new data was applied.
        isDataApplied = false;

        HeartbeatSettings settings = ctx.getAccess().getConfigurationAccess().getHeartbeatSettings();
        if (settings != null) {
            // Server settings are in milliseconds and the field uses seconds: a 60000 ms minimum
            // becomes 60.
            minHeartbeatTimeout = settings.getMinAppliancesHeartbeat() / 1000;
            maxHeartbeatTimeout = settings.getMaxAppliancesHeartbeat() / 1000;
            ((IntTextField) tfHeartbeatTimeout).setMaximum((int) maxHeartbeatTimeout);
        }

        // heavy operations here, devicePK is kept in appliance
        appType = access.getApplianceAccess().getApplianceType(appliance.getApplianceTypeKey());

        // Inactive outlets come from the server, active ones from the local ports cache.
        final Collection inactivePorts = access.getPortAccess().getAllInactivePorts(
                                                            (AppliancePK) appliance.getPrimaryKey());

        final Collection activeDevicePortsPks = ctx.getDevicesPortsCache().getPorts(
                                                            (AppliancePK) appliance.getPrimaryKey());
        final Collection activePorts = new ArrayList();
            // load active ports from cache
            for (final Iterator activePortsIt = activeDevicePortsPks.iterator(); activePortsIt
                    .hasNext();) {
                final Port port = ctx.getDevicesPortsCache().getPort(
                                                              (PortPK) activePortsIt.next());
                // A primary key whose port is no longer in the cache is dropped, so that outlet is
                // neither in the active collection nor eligible for deletion.
                if (port != null) {
                    activePorts.add(port);
                }
            }

        // Both collections are assigned only after they are fully built, and they stay the
        // reference sets for the outlet diffs at save time.
        inactiveDevicePorts = inactivePorts;
        activeDevicePorts = activePorts;

        // Each tab gets the appliance before its execute runs, since the tabs load data for that
        // device.
        associationsTab.setAppliance(appliance);
        locationContactsTab.setAppliance(appliance);
        notesTab.setAppliance(appliance);


        associationsTab.execute();
        locationContactsTab.execute();
        notesTab.execute();
        return Boolean.TRUE;
    }

    /**
     * Copies the loaded data into the widgets, applies lock and permission state, and then saves
     * the state baseline. Cancel also calls it through reset to refill the widgets without
     * reloading.
     */
    @Override
    protected void postExecute(Object obj) {
        isLoadedDeviceNameLong = false; // reset this boolean after reloading

        boolean success = ((Boolean)obj).booleanValue();
        // Editing is allowed only if the user belongs to either of these two command groups.
        boolean hasPermission = ctx.getUserContext().getCommandGroupNames().contains ("Device, Port and Node Management") ||
                                ctx.getUserContext().getCommandGroupNames().contains ("Full Administrative Rights");

        // light operations here of GUI update
        if (success) {

            header.setTitle(getTitle() + " " + appType.getName());

            tfDevName.setText(appliance.getName());
            // A name longer than 64 characters, for example 70, sets the flag and stores 70, so
            // validate accepts that name while it is left unchanged.
            if (appliance.getName() != null &&
                appliance.getName().length() > maxDeviceNameLength) {
                isLoadedDeviceNameLong = true;
                loadedDeviceNameLength = appliance.getName().length();
            }
            tfDevIP.setText(appliance.getIpAddress());
            tfOutletNumber.setText(appliance.getNumberOfOutlets() + "");
            tfModelNumber.setText(appliance.getModel());
            tfSerialNumber.setText(appliance.getSerialNumber());
            tfFirmwareVersion.setText(appliance.getFirmwareVersion());

            // Stored version 1 selects "1/2c"; any other stored value selects "3".
            snmpVersion.setSelectedIndex(appliance.getSnmpVersion().intValue() == 1 ?
                                                0 :
                                                1);
            // The stored interval is in milliseconds: 300000 is shown as "300". A missing interval
            // leaves the field empty, which validate then rejects.
            tfHeartbeatTimeout.setText(appliance.getCheckInterval() == null ? "" : String.valueOf(appliance.getCheckInterval().intValue() / 1000));
            tfRoCommunity.setText(appliance.getRoCommunityString());
            tfRwCommunity.setText(appliance.getRwCommunityString());

            tfV3AuthProtocol.setSelectedItem(appliance.getAuthProtocol());
            tfV3AuthPassphrase.setText(appliance.getAuthPassphrase());
            tfV3PrivacyProtocol.setSelectedItem(appliance.getPrivacyProtocol());
            tfV3PrivacyPassphrase.setText(appliance.getPrivacyPassphrase());

            taDescription.setText(appliance.getDescription());


            tfUserName.setText(appliance.getAccessUsername());
            // don't show password
            pfPassword.setText("");
            tfUserName.setEnabled(hasPermission);
            pfPassword.setEnabled(hasPermission);

            // The table shows the active and inactive outlets loaded in execute; its checked and
            // unchecked lists are later compared with these same collections.
            tblOutlets.setAllElements(activeDevicePorts, inactiveDevicePorts);

            shouldShowPanel = true;
            isDataApplied = true;
        } else {
            GUIUtils.showServerErrorMessage(ctx);
        }

        // Reads the lock from the cache after the fields are filled, so lockPanel disables widgets
        // that already hold their values. The monitor is then given this pane to receive later
        // lock and unlock callbacks.
        isLocked = ctx.getDevicesPortsCache().isApplianceLocked((AppliancePK) appliance.getPrimaryKey());
        if (isLocked) {
            lockPanel();
        }
        ctx.getDevicePortsMonitor().setLockListener(this);

        super.postExecute(obj);

        // Without permission, every content component is disabled and validation is switched off;
        // Cancel is re-enabled explicitly so the user can still reset the pane.
        if (!hasPermission) {
            GUIUtils.setEnabledAll(pnlContent, false);
            validatorController.setValidationAllowed(false);
            header.setError(resource.getString("hdr_edit_appliance_no_permission"), null);
            this.btnCancel.setEnabled(true);
        }

        // Saved last, after all fields, locks and permissions are in place, so that loading itself
        // is not counted as an unsaved change.
        stateController.saveState();

        ctx.getMainPane().setHistoryForLastSelectedPane(this, getTitle(), new Integer(4));
    }

    /*
     * Disables the pane; a previously unchanged state is saved again
     * so that the lock itself does not count as a change.
     */
    private void lockPanel(){
        final boolean isSaveRequired = stateController.isSaveRequired();
        lblLocked.setVisible(true);
        GUIUtils.setEnabledAll(this, false);
        // The header is enabled again after the blanket disable, and so are the lock icon and
        // Cancel, so messages stay readable and the user can still reset the pane.
        GUIUtils.setEnabledAll(header, true);
        lblLocked.setEnabled(true);
        btnCancel.setEnabled(true);
        isLocked = true;
        if (!isSaveRequired) {
            stateController.saveState();
        }
    }

    /**
     * Reverse of lockPanel: hides the icon, enables all components and clears isLocked. As there,
     * the state is saved again only when nothing was changed, so unlocking does not count as an
     * edit.
     */
    private void unlockPanel(){

        final boolean isSaveRequired = stateController.isSaveRequired();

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

    /**
     * Any open cell edit in the associations table is discarded when the pane is hidden, so it
     * cannot be committed later.
     */
    @Override
    public void hidePaneDelegated() {
        // cancel editing on associations tab if any
        associationsTab.getTableAssiciations().cancelEditing();
    }

    @Override
    public void grabFocusDelegated() {
        // The name field gets focus because it is the first editable field.
        tfDevName.grabFocus();
    }

    @Override
    public void actionPerformed(ActionEvent ae) {

    }

    /**
     * OK is enabled only after a successful load has been applied.
     */
    private void enableButtons() {
        btnEditDevice.setEnabled(isDataApplied);
    }

    @Override
    public String getInvitationMessage() {
        // While the device is locked, the header invitation shows the lock text instead of the
        // edit prompt.
        if (isLocked){
            return "Appliance is locked for critical write operation";
        }

        return resource.getString("hdr_edit_appliance");
    }


    /**
     * Returns the primary keys of outlets that were ports at load time and are now unchecked. For
     * example, if outlets 2 and 3 were active and the user unchecks 3, only 3's key is returned;
     * an outlet that was inactive and is still unchecked is ignored.
     */
    private Collection getOutletPortPksToDelete() {
        Collection unconfiguredPorts = ((OutletTableModel)tblOutlets.getModel()).getUnconfiguredPorts();
        Collection portsToDelete = new ArrayList();
        OutletPort port = null;
        for (Iterator it=unconfiguredPorts.iterator(); it.hasNext();) {
            port = (OutletPort)it.next();
            if (activeDevicePorts.contains(port)) {
                // if this was previously conf. port -> add it to delete collection
                portsToDelete.add(port.getPrimaryKey());
            }
        }
        return portsToDelete;
    }

    /**
     * Returns the outlet ports that were inactive at load time and are now checked. Outlets that
     * were already active and are still checked are left out, so existing ports are not added
     * twice.
     */
    private Collection getOutletPortsToConfigure() {
        Collection configuredPorts = ((OutletTableModel)tblOutlets.getModel()).getConfiguredPorts();
        Collection portsToConfigure = new ArrayList();
        OutletPort port = null;
        for (Iterator it=configuredPorts.iterator(); it.hasNext();) {
            port = (OutletPort)it.next();
            if (inactiveDevicePorts.contains(port)) {
                // if this was previously unconfigured -> add it to configure collection
                portsToConfigure.add(port);
            }
        }
        return portsToConfigure;
    }

    /**
     * OK action. validate returns the first failing message, or null to allow the save; execute
     * saves the appliance, then deletes ports for unchecked outlets, then adds ports for newly
     * checked outlets, and stops at the first step that fails.
     */
    private class EditHeavyAction extends CCProgressAction implements DisableCustomValidator {

        static final long serialVersionUID = 0L;

        public EditHeavyAction() {
            super(EditSNMPPduPane.this.ctx, EditSNMPPduPane.this.resource.getString("btn_ok"));

        }

        @Override
        protected String getStatusMessage() {
            return ctx.getResourceBundle().getString("stm_edit_device");
        }

        @Override
        protected Object execute() {

            boolean succ = false;
            // An open element or check box edit of the associations table is committed, so its
            // value is saved. An open category edit is cancelled, as committing it drops the
            // row's element.
            if (associationsTab.getTableAssiciations().isEditing()
                    && associationsTab.getTableAssiciations().convertColumnIndexToModel(
                            associationsTab.getTableAssiciations().getEditingColumn()) != 0)
                associationsTab.getTableAssiciations().getCellEditor().stopCellEditing();
            associationsTab.getTableAssiciations().cancelEditing();

            final String name = tfDevName.getText();
            // Read once here; an empty string means no new password is sent.
            final String pass = new String(pfPassword.getPassword());
            final String userName = tfUserName.getText();

            // Used when the field does not parse. Text "90" gives 90000 ms, and empty text leaves
            // 600000.
            int heartbeat = 600000; // default 10 minutes
            try {
                heartbeat = Integer.parseInt(tfHeartbeatTimeout.getText());
                heartbeat = heartbeat * 1000;
            } catch(NumberFormatException nfe) {}

            SNMPPdu toSave = null;
            try {
                // Creates the appliance's own runtime class, so a subclass such as ServerTechPdu
                // is saved as that subclass. If instantiation throws, the action returns null and
                // nothing is saved.
                toSave = appliance.getClass().newInstance();
            } catch (Exception exc) {
                return null;
            }

            // Starts from the loaded appliance's values, and the following setters overwrite those
            // edited on this form.
            toSave.copyValuesFrom(appliance, true);
            toSave.setName(name);

            // Index 0 ("1/2c") is saved as 1, and anything else as 3.
            toSave.setSnmpVersion(EditSNMPPduPane.this.snmpVersion.getSelectedIndex() == 0 ?
                    1 :
                        3);

            toSave.setCheckInterval(heartbeat);
            toSave.setRoCommunityString(tfRoCommunity.getText());
            toSave.setRwCommunityString(tfRwCommunity.getText());

            // With the empty first item selected, the saved protocol is "", and the passphrase is
            // saved as typed whatever protocol is chosen.
            toSave.setAuthProtocol((String) EditSNMPPduPane.this.tfV3AuthProtocol.getSelectedItem());
            toSave.setAuthPassphrase(new String(tfV3AuthPassphrase.getPassword()));

            toSave.setPrivacyProtocol((String) EditSNMPPduPane.this.tfV3PrivacyProtocol.getSelectedItem());
            toSave.setPrivacyPassphrase(new String(tfV3PrivacyPassphrase.getPassword()));

            toSave.setDescription(taDescription.getText());
            toSave.setAccessUsername(tfUserName.getText());

            // setAccessPassword is called only for a non-empty entry, so a blank field leaves
            // whatever copyValuesFrom put there.
            if (!ValidationUtils.checkEmptyString(pass)) {
                toSave.setAccessPassword(pass);
            }

            // apply location and contacts to components
            toSave.setCopyLocationAndContacts(locationContactsTab.isCopyLocationAndContacts());

            // apply associations to components
            Collection[] allElements = associationsTab.getTableAssiciations().getElements();
            // getElements returns all association elements at index 0 and the checked ones at
            // index 1; both go to editAppliance.
            Collection elements = allElements[0];
            Collection checkedElements = allElements[1];

            // first call the device save
            succ = access.getApplianceAccess().editAppliance(toSave, elements, checkedElements, locationContactsTab.getDetails());

            // Outlet changes run only after the appliance save succeeds. If a later outlet step
            // fails, the appliance changes are already saved.
            if (succ) {
                ctx.getLog().logExec("logx_update_device", new Object[] { toSave.getName() });
                // then call the outlet save
                // first perform deletion of outlets ports

                Collection portsToDel = getOutletPortPksToDelete();
                // Deletion is scoped to this appliance. A null result map, or any port left
                // undeleted, ends the action with Boolean.FALSE before any ports are added.
                if (portsToDel.size() > 0) {
                    Collection appliancePkCollection = new HashSet();
                    appliancePkCollection.add(appliance.getPrimaryKey());

                    Map notDeletedPortsMap = access.getPortAccess().deletePorts(appliancePkCollection, portsToDel);
                    Collection notDeletedPorts = (notDeletedPortsMap == null) ? null : new ArrayList(notDeletedPortsMap.keySet());

                    if (notDeletedPorts == null || !notDeletedPorts.isEmpty()) { // if some port were not deleted -> quit
                        return Boolean.FALSE;
                    }
                    ctx.getLog().logExec("logx_update_device", new Object[] { toSave.getName() });
                }

                // continue with configuration of un-configured ports
                Collection portsToAdd = getOutletPortsToConfigure();

                // Adding succeeds only when no port names are reported as failed. A cancelled
                // addition counts as success, so the status message still follows.
                if (portsToAdd.size() > 0) {
                    try {
                        AddSelectedPortsCommandResult result = ctx.getAccess().getPortAccess().addSelectedPorts(portsToAdd, false, null);
                        succ = result.getFailedPortsNames().isEmpty();
                    } catch (OperationCanceledException exc) {
                        succ = true; // a canceled operation is not reported as failure
                    }

                    if (!succ) {
                        return Boolean.FALSE;
                    }

                    // log it after configuration finished
                    ctx.getLog().logExec("logx_update_device", new Object[] { toSave.getName() });
                }

                // Revalidates and repaints the associations table so it redraws after the save.
                localizeAssociations();

                ctx.getStatusPane().setStatus(
                                              resource.getString("ssm_device") + " "
                                                      + toSave.getName(),
                                              resource.getString("ssm_edit_appliance"));
                ctx.getStatusPane().showPane();

                // On success the action returns null, while each failure path returns
                // Boolean.FALSE.
                return null;
            } else {
                return Boolean.FALSE;
            }
        }

        /**
         * Reads the table's element collections again and then forces the associations table to
         * revalidate and repaint.
         */
        private void localizeAssociations() {
            // refresh the associations table
            final Collection[] allElements = associationsTab.getTableAssiciations().getElements();
            final Collection elements = allElements[0];
            final Collection checkedElements = allElements[1];
            associationsTab.getTableAssiciations().validate();
            associationsTab.getTableAssiciations().repaint();
        }

        /**
         * Checks run in a fixed order and the first failure's message is returned: the name
         * (empty, length, format), the heartbeat (empty, numeric, range), the SNMP credentials for
         * the selected version, the description length, and finally the lock. Null means the save
         * may proceed.
         */
        @Override
        public String validate() {
            final String deviceName = tfDevName.getText();
            final String heartbeat = tfHeartbeatTimeout.getText();
            final String deviceDescription = taDescription.getText();
            String roCommunity = tfRoCommunity.getText();
            String rwCommunity = tfRwCommunity.getText();

            String authPass = new String(tfV3AuthPassphrase.getPassword());
            String priPass = new String(tfV3PrivacyPassphrase.getPassword());

            if (ValidationUtils.checkEmptyString(deviceName)) {
                return resource.getString("hdr_edit_appliance_name_miss");
            }

            // If the loaded long name changed length and is still over 64, the exemption is
            // dropped and the length error follows. For example, a 70-character name shortened to
            // 68 fails, and one cut to 60 passes. Only the length is compared.
            if (isLoadedDeviceNameLong) { // check if the loaded long device name was edited
                if (!ValidationUtils.isLengthLesserOrEqualTo(deviceName,maxDeviceNameLength) &&
                    loadedDeviceNameLength != deviceName.length()) {

                    isLoadedDeviceNameLong = false; // edited but still too long -> enforce the length limit
                }
            }

            if (!isLoadedDeviceNameLong &&
                !ValidationUtils.isLengthLesserOrEqualTo(deviceName,maxDeviceNameLength)) {

                return resource.getMessage("hdr_edit_appliance_name_long",
                                           new Object[] { maxDeviceNameLength + "" });
            }

            if (!ValidationUtils.validateDeviceName(deviceName)) {
                return resource.getString("hdr_edit_appliance_name_wrong");
            }

            if (ValidationUtils.checkEmptyString(heartbeat)) {
                return resource.getString("hdr_edit_appliance_heartbeat_miss");
            }

            if (!ValidationUtils.validateNumber(heartbeat)) {
                return resource.getMessage("hdr_add_appliance_heartbeat_wrong",
                                           new Object[] { Long.toString(minHeartbeatTimeout), Long.toString(maxHeartbeatTimeout) });
            }

            // Parsed only after the numeric check. With limits of 30 and 3600 seconds, "20" and
            // "4000" fail with the range message, and "300" passes.
            final int heartbeatTimeout = new Integer(heartbeat).intValue();
            if (heartbeatTimeout < minHeartbeatTimeout || heartbeatTimeout > maxHeartbeatTimeout) {
                return resource.getMessage("hdr_add_appliance_heartbeat_wrong",
                                           new Object[] { Long.toString(minHeartbeatTimeout), Long.toString(maxHeartbeatTimeout) });
            }

            // Version "1/2c" needs a read-write community; the read-only one may be empty.
            if (snmpVersion.getSelectedIndex() == 0 && ValidationUtils.checkEmptyString(rwCommunity)) {
                return resource.getString("hdr_add_appliance_community_miss");
            }

            // Version "3" checks a passphrase only when its protocol is not the empty first item,
            // and the passphrase must have 8 to 64 characters. For example, "secret" (6
            // characters) fails.
            if (snmpVersion.getSelectedIndex() == 1) {
                if (tfV3AuthProtocol.getSelectedIndex() > 0) {
                    if (authPass == null || authPass.length() < 8 || authPass.length() > 64) {
                        return resource.getString("hdr_snmpv3_trap_destination_auth_password_size_error");
                    }
                }

                if (tfV3PrivacyProtocol.getSelectedIndex() > 0) {
                    if (priPass == null || priPass.length() < 8 || priPass.length() > 64) {
                        return resource.getString("hdr_snmpv3_trap_destination_priv_password_size_error");
                    }
                }
            }


            // Strictly shorter than 250 characters, on top of the text area's own typing limit of
            // 160.
            if (!ValidationUtils.isLengthLesserThan(deviceDescription, 250)) {
                return resource.getString("hdr_add_appliance_description_long");
            }

            // Checked last, so field errors are reported before the lock message.
            if (isLocked) {
                return "Appliance is locked for critical write operation";
            }

            return null; // validation passed
        }

        @Override
        public boolean shouldDisplayMessage() {
            // Validation messages from this action are always shown to the user.
            return true;
        }
    }

    /**
     * Any text change re-evaluates the OK button state through enableButtons.
     */
    class TextFieldDocumentListener implements DocumentListener {
        @Override
        public void changedUpdate(DocumentEvent e) {
            enableButtons();
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
            enableButtons();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            enableButtons();
        }
    }

    /**
     * Any table model change re-evaluates the OK button state through enableButtons.
     */
    class CCTableModelListener implements TableModelListener {
        @Override
        public void tableChanged(TableModelEvent e) {
            enableButtons();
        }
    }



    @Override
    public void locksCleared() {
        // Unlocks only if this pane is locked and the monitor no longer reports this appliance as
        // locked, since the callback may follow other appliances' locks being cleared.
        if (isLocked && !ctx.getDevicePortsMonitor().isApplianceLocked(
                (AppliancePK) appliance.getPrimaryKey())) {
            unlockPanel();
        }
    }

    @Override
    public void applyLock(CCObjectPK pk) {
        // Lock notices for other appliances are ignored.
        if (pk.equals(appliance.getPrimaryKey())) {
            lockPanel();
        }
    }

    /**
     * Loads a device tab's data when it is first shown, and later only when the tab's reloadData
     * says so. The stateChangedFired flag keeps one tab switch from loading twice through both the
     * change event and the mouse release.
     */
    private class DevicePaneTabListener extends MouseAdapter implements ChangeListener {
        /**
         * Keyed by tab title; TRUE means the tab has not been loaded yet.
         */
        private Map mapTabToState = new HashMap();
        private boolean stateChangedFired;

        public DevicePaneTabListener() {
            // All three tab titles start as TRUE, so the first visit to each tab loads it.
            mapTabToState.put(DevicePaneTab.ASSOCIATIONS_TAB, Boolean.TRUE);
            mapTabToState.put(DevicePaneTab.LOCATION_AND_CONTACTS_TAB, Boolean.TRUE);
            mapTabToState.put(DevicePaneTab.NOTES_TAB, Boolean.TRUE);
            mapTabToState.put(DevicePaneTab.NOTES_TAB, Boolean.TRUE);
        }

        @Override
        public void stateChanged(ChangeEvent e) {
            Object o = ((JTabbedPane) e.getSource()).getSelectedComponent();
            if (o instanceof DevicePaneTab) {
                DevicePaneTab selectedTab = (DevicePaneTab) o;
                // mark that the tab switch was already handled here
                stateChangedFired = true;
                // Loads on the first visit, or whenever the tab asks to reload, and then marks the
                // title as loaded.
                if (Boolean.TRUE.equals(mapTabToState.get(selectedTab.getTabTitle())) || selectedTab.reloadData()) {
                    update(selectedTab);
                    mapTabToState.put(selectedTab.getTabTitle(), Boolean.FALSE);
                }
            }
        }

        /**
         * A release that follows a handled change event only clears the flag. A click on the tab
         * that is already selected reloads it only if the tab asks for it.
         */
        @Override
        public void mouseReleased(MouseEvent e) {
            // check if stateChange already fired
            Object o = ((JTabbedPane) e.getSource()).getSelectedComponent();
            if (o instanceof DevicePaneTab) {
                DevicePaneTab selectedTab = (DevicePaneTab) o;
                if (stateChangedFired) {
                    stateChangedFired = false;
                } else {
                    // reload data of the selected tab if it asks for it
                    if (selectedTab.reloadData()) {
                        update(selectedTab);
                    }
                }
            }
        }

        /**
         * Shows the wait cursor while the tab loads and restores the default cursor in finally,
         * even if loading throws.
         */
        private void update(DevicePaneTab selectedTab) {
            try {
                // remember whether the state was changed before the tab loads its data
                final boolean isSaveRequired = getStateControler().isSaveRequired();
                ctx.getOptionComponent().setCursor(
                        new Cursor(Cursor.WAIT_CURSOR));
                selectedTab.invokeAction();

                if (!isSaveRequired) {
                    // if not save required before tab init, make it current
                    getStateControler().saveState();
                }

            } finally {
                ctx.getOptionComponent().setCursor(
                        new Cursor(Cursor.DEFAULT_CURSOR));
            }
        }

    }

    @Override
    public void eventReceived(CCEvent ev) {

    }

    /**
     * Reset the pane data
     */
    private void reset() {
        // Passes true, so postExecute takes the success path and refills the widgets from the
        // appliance and port collections already held, without a server round-trip, then saves the
        // state baseline again.
        postExecute(true);
    }

    /**
     * Cancel action for Edit Appliance pane.
     */
    private class CancelPaneAction extends CCProgressAction implements Validator{

        /**
         * Cancel reuses the progress-action machinery but gives no status message.
         */
        public CancelPaneAction(final CCContext context) {
            super(context, EditSNMPPduPane.this.resource.getString("btn_cancel"));
        }

        @Override
        protected String getStatusMessage() {
            return null;
        }

        @Override
        protected Object execute() {         
            // Refills the fields with the loaded values and then shows the pane again, discarding
            // unsaved edits.
            EditSNMPPduPane.this.reset();           
            EditSNMPPduPane.this.showPane();
            return null;
        }

        @Override
        protected void postExecute(Object obj) {
            super.postExecute(obj);
            // Reports in the main status area that cancel was pressed.
            ctx.getMainPane().setStatus(resource.getString("msg_cancel_pressed"));
        }

        @Override
        public boolean shouldDisplayMessage() {
            return false;
        }

        /**
         * Passes (returns null) only when there are unsaved changes, and then makes sure Cancel is
         * enabled. With nothing changed it returns an empty message, which shouldDisplayMessage
         * keeps from being shown.
         */
        @Override
        public String validate() {
            StateController stateController = getStateControler();

            if (stateController.isSaveRequired()){
                EditSNMPPduPane.this.btnCancel.setEnabled(true);
                return null;
            } else{
                return "";
            }
        }
    }

    /**
     * Each outlet table change reruns the pane's validation, so outlet edits update the OK state
     * at once.
     */
    public class OutletsTableListener implements TableModelListener{
        @Override
        public void tableChanged(TableModelEvent e) {
           validatorController.performValidation();
        }
    }

}
