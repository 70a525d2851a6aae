/*
 * Shows and edits device settings: the default discovery port for each appliance type, the
 * heartbeat interval in seconds, and several on/off flags plus an interface-disconnect lockout
 * time. initComponents builds the widgets and must run before showPane, which reads them. showPane
 * loads values from the configuration access, fills the widgets and records a snapshot in the
 * *Change and is* fields. The Update button's action is also the pane's Validator: validate
 * compares the widgets with that snapshot to hide its message when nothing changed, then checks
 * the numbers. execute writes everything back and, on success, refreshes the snapshot so the form
 * counts as unchanged again.
 */
package com.cydavik.cc.ui.panes.setup.configuration;

import com.cydavik.cc.bl.objects.dto.configuration.DeviceSettings;
import com.cydavik.cc.bl.objects.dto.configuration.HeartbeatSettings;
import com.cydavik.cc.bl.objects.dto.configuration.license.LicenseSummaryDTO;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseInTabbedPane;
import com.cydavik.cc.ui.panes.CCPane;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.component.IntTextField;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The fields access, resource, ctx, parent and validatorController used below are not declared
 * here, so they come from BaseInTabbedPane.
 */
public class DeviceSettingsPane extends BaseInTabbedPane implements ActionListener
{
    private static final long serialVersionUID = 1L;

    /**
     * Editor component for the port column; editPortNumber wraps it, and actionPerformed uses that
     * wrapper to commit an edit in progress.
     */
    private JTextField tfPortNumber;
    private DefaultCellEditor editPortNumber;

    private JLabel lblHeartbeat;
    /**
     * Holds whole seconds, while HeartbeatSettings and DeviceSettings carry milliseconds, so
     * values are divided or multiplied by 1000 at each boundary.
     */
    private IntTextField tfHeartbeat;

    /**
     * Its list holds only the rows that pass the appliance-type and license filter in showPane,
     * not every entry of the server's port map.
     */
    private DevicePortSettingsTableModel tblDefaultPortsModel;
    private JTable tblDefaultPorts;

    private JButton btnUpdate;

    /**
     * Stays null if the fetch failed, and validate then skips the min/max heartbeat range check.
     */
    private HeartbeatSettings heartbeatSettings;

    /**
     * Heartbeat text as last loaded or saved. It is null until showPane runs, and validate skips
     * its no-change shortcut while it is null.
     */
    private String heartbeatChange;

    /**
     * Port numbers as last loaded or saved, in the same order as the table rows. It is sized to
     * the full server map, so slots past the shown rows stay 0 and are never compared.
     */
    private int[] portsChange;

    private JCheckBox chkEnableWarningMsg;

    private JCheckBox chkAkcDownloadCertificate;

    private JCheckBox chkSyncNames;

    private JCheckBox chkDisconnectLockout;

    /**
     * Snapshot of the lockout checkbox; validate compares the checkbox against it to detect a
     * change.
     */
    private boolean isDisconnectLockout;
    private JLabel lblDisconnectLockoutTime;

    private IntTextField tfDisconnectLockoutTime;

    /**
     * Snapshot of the lockout time text, compared as a string, so "300" and "0300" count as
     * different.
     */
    private String disconnectLockoutTimeChange;

    /**
     * This and the next two flags are snapshots of the three checkboxes, refreshed by showPane and
     * by a successful execute.
     */
    private boolean isEnableWarningMsg;

    private boolean isAkcDownloadCertificate;

    private boolean isSynchNames;

    /**
     * Created with this pane in the constructor; saveState is called after each load and each
     * successful update.
     */
    private StateController stateController;

    public DeviceSettingsPane(final CCContext ctx, final CCPane parent)
    {
        super(ctx, parent);
        // This help page is replaced later by the value set in initComponents.
        this.putClientProperty( "help_page", "deviceSettings.html");
        this.stateController = new StateController(this, ctx);
    }

    @Override
    public void initComponents()
    {
        // All checkboxes start unselected; showPane later sets their real state from the
        // configuration map.
        this.chkEnableWarningMsg = new JCheckBox(
                this.resource.getString("chk_devices_power_display"));
        this.chkEnableWarningMsg.setSelected(false);

        this.chkAkcDownloadCertificate = new JCheckBox(
                this.resource.getString("chk_akc_download_certificate"));

        this.chkAkcDownloadCertificate.setSelected(false);
        this.chkSyncNames = new JCheckBox(
                this.resource.getString("chk_sync_names"));

        this.chkSyncNames.setSelected(false);
        // Grid layout: column 0 holds labels and checkboxes, column 1 holds the number fields, and
        // column 2 holds a filler panel.
        final JPanel pnlNorth = new JPanel(new GridBagLayout());

        /////
        // Heartbeat
        /////
        this.lblHeartbeat = new JLabel(
                this.resource.getString("fld_heartbeat") + "    ");

        this.lblDisconnectLockoutTime = new JLabel(
                this.resource.getString("lbl_disconnect_lockout_time"));

        this.chkDisconnectLockout = new JCheckBox(
                this.resource.getString("chk_disconnect_lockout_time"));
        this.chkDisconnectLockout.setSelected(false);
        // Constructed with bounds 1 and 999 and four columns wide.
        this.tfDisconnectLockoutTime = new IntTextField(1, 999);
        this.tfDisconnectLockoutTime.setColumns(4);

        // Constructed with bounds 0 and 99999, read as seconds.
        this.tfHeartbeat = new IntTextField(0, 99999);
        this.tfHeartbeat.putClientProperty("help_page",
                "deviceSettings.html#heartbeat");
        this.tfHeartbeat.setColumns(5);

        pnlNorth.add(this.lblHeartbeat,
                new GridBagConstraints(0, 0, 1, 1, 0, 0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.NONE,
                new Insets(2, 1, 2, 2), 0, 0));
        pnlNorth.add(this.tfHeartbeat,
                new GridBagConstraints(1, 0, 1, 1, 0.2, 0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.NONE,
                new Insets(2, 1, 2, 2), 0, 0));

        // Gridwidth 2 lets the long checkbox text span both columns without widening the field
        // column.
        pnlNorth.add(this.chkEnableWarningMsg,
                new GridBagConstraints(0, 1, 2, 1, 0, 0,
                        GridBagConstraints.NORTHWEST,
                        GridBagConstraints.NONE,
                new Insets(2, 1, 2, 2), 0, 0));

        pnlNorth.add(this.chkAkcDownloadCertificate,
                new GridBagConstraints(0, 2, 2, 1, 0, 0,
                        GridBagConstraints.NORTHWEST,
                        GridBagConstraints.NONE,
                new Insets(2, 1, 2, 2), 0, 0));

        pnlNorth.add(this.chkSyncNames,
                new GridBagConstraints(0, 3, 2, 1, 0, 0,
                        GridBagConstraints.NORTHWEST,
                        GridBagConstraints.NONE,
                new Insets(2, 1, 2, 2), 0, 0));

        // Unlike the checkboxes above, this one spans a single column.
        pnlNorth.add(this.chkDisconnectLockout,
                new GridBagConstraints(0, 4, 1, 1, 0, 0,
                        GridBagConstraints.NORTHWEST,
                        GridBagConstraints.NONE,
                new Insets(2, 1, 2, 2), 0, 0));

        pnlNorth.add(this.lblDisconnectLockoutTime,
                new GridBagConstraints(0, 5, 1, 1, 0, 0,
                        GridBagConstraints.NORTHWEST,
                        GridBagConstraints.NONE,
                new Insets(2, 1, 2, 2), 0, 0));

        pnlNorth.add(this.tfDisconnectLockoutTime,
                new GridBagConstraints(1, 5, 1, 1, 0, 0,
                        GridBagConstraints.NORTHWEST,
                        GridBagConstraints.NONE,
                new Insets(2, 1, 2, 2), 0, 0));

        // The filler takes weightx 0.8 against the heartbeat field's 0.2, so extra width goes to
        // the right and the fields stay left-aligned.
        pnlNorth.add(new JPanel(),
                new GridBagConstraints(2, 1, 1, 1, 0.8, 0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL,
                new Insets(2, 1, 2, 2), 0, 0));

        // Weighty 0 keeps the north panel at its preferred height, so the port table below gets
        // the vertical space.
        this.add(pnlNorth,
                new GridBagConstraints(0, 0, 1, 1, 1, 0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH,
                new Insets(8, 2, 4, 2), 0, 0));

        this.tblDefaultPortsModel = new DevicePortSettingsTableModel();
        this.tblDefaultPorts = new CCTable(this.tblDefaultPortsModel);
        this.tblDefaultPorts.putClientProperty( "help_page",
        "deviceSettings.html#defaultPortsTable");
        // Replaces the pane-level help page set in the constructor with the table anchor.
        this.putClientProperty( "help_page",
        "deviceSettings.html#defaultPortsTable");
        final TableColumnModel tcModel = this.tblDefaultPorts.getColumnModel();
        // Column 1 is the port column, matching getValueAt and isCellEditable in the model.
        final TableColumn tc = tcModel.getColumn(1);
        // Bounds 1 to 65535 are the range of TCP/UDP port numbers.
        this.tfPortNumber = new IntTextField(1, 65535);
        this.tfPortNumber.putClientProperty( "help_page",
        "deviceSettings.html#portNumber");
        // A DefaultCellEditor built on a JTextField hands its value over as a String, which is why
        // the model's setValueAt casts the value to String.
        this.editPortNumber = new DefaultCellEditor(this.tfPortNumber);
        tc.setCellEditor(this.editPortNumber);

        final JScrollPane jspTblDefaultPorts = new JScrollPane(this.tblDefaultPorts);
        // The small preferred size is only a starting point; weighty 0.1 lets the scroll pane grow
        // with the pane.
        jspTblDefaultPorts.setPreferredSize(new Dimension(100,100));

        this.add(jspTblDefaultPorts, new GridBagConstraints(0, 1, 1, 1, 1, 0.1,
                                                           GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                           new Insets(2, 2, 2, 2), 0, 0));

        // The action object doubles as the Validator whose validate method decides the form's
        // message.
        this.btnUpdate = new JButton(new DeviceSettingsHeavyAction());
        this.btnUpdate.putClientProperty(
                "GUI_MANAGED_STATE_COMPONENTS", new Component[] {
                        this.tfHeartbeat, this.tblDefaultPorts, this.tfDisconnectLockoutTime });
        this.btnUpdate.putClientProperty( "help_page",
        "deviceSettings.html#updateButton");
        this.add(this.btnUpdate, new GridBagConstraints(0, 2, 1, 1, 1, 0,
                                                           GridBagConstraints.EAST, GridBagConstraints.NONE,
                                                           new Insets(0, 0, 4, 5), 0, 0));
    }

    /**
     * Returns false, leaving the widgets untouched, when any of the three permissions is missing
     * or device settings cannot be read. Otherwise it fills the table, heartbeat, checkboxes and
     * lockout time, records the snapshot, and returns true.
     */
    @Override
    public boolean showPane()
    {
        if (!this.access.getConfigurationAccess().hasPermissionOverMethod("getDeviceSettings") ||
        !this.access.getConfigurationAccess().hasPermissionOverMethod("getHeartbeatSettings") ||
        !this.access.getConfigurationAccess().hasPermissionOverMethod("updateDeviceSettings")) {
            return false;
        }
        // Counts only the rows actually added, so portsChange[i] lines up with table row i.
        int portsCounter = 0;
        final DeviceSettings settings = this.access.getConfigurationAccess().getDeviceSettings();
        if (settings == null) {
            return false;
        }

        // Cleared first so that showing the pane again does not append duplicate rows.
        this.tblDefaultPortsModel.lstDefaultPorts.clear();
        final Map defaultDiscoveryPortMap = settings.getDefaultDiscoveryAppliancePorts();

        // The raw map is read with String keys and Integer values, as the casts below require.
        portsChange = new int[defaultDiscoveryPortMap.size()];

        // PIAD is licensed product. If it is not activated then no entry
        // for PIAD port type is shown.i.e. port entry for LX and LX2 will not show
        // if both are not activated
        final LicenseSummaryDTO licSumInfo = ctx.getLicenseSummary();
        // Example: for entries CommandCenter, Dominion LX and a third type, with LX not activated,
        // only the third type gets a row and portsCounter ends at 1.
        Iterator ite = defaultDiscoveryPortMap.entrySet().iterator();
        while (ite.hasNext()) {
            final Map.Entry defaultDiscoveryPort = (Map.Entry) ite.next();
            final String strApplianceType = (String) defaultDiscoveryPort.getKey();
            if (strApplianceType.equals("CommandCenter")) {
                // skip PowerIQ CommandCenter appliance entry in this table
                continue;
            }

            // With no license summary every type is skipped and the table stays empty, but the
            // heartbeat and flags below still load.
            if (licSumInfo == null) {
                // without license information no port entry is shown
                continue;
            }

            if (!licSumInfo.isDominionLXActivated()) {
                // DLX is not activated, so
                // now if LX or LX2 then don't show this port entry
                if (strApplianceType.equals("Dominion LX") ||
                        strApplianceType.equals("Dominion LX2")) {
                    continue;
                }
            }

            this.tblDefaultPortsModel.lstDefaultPorts.add(
                new DevicePortSetting(strApplianceType,
                                      (Integer)defaultDiscoveryPort.getValue()));

            // Snapshot of the loaded port, compared by validate and overwritten after a successful
            // update.
            this.portsChange[portsCounter] = (Integer)defaultDiscoveryPort.getValue();
            portsCounter++;
        }

        // Needed because rows were added to the list directly, bypassing the model's notification.
        this.tblDefaultPortsModel.fireTableDataChanged();

        this.heartbeatSettings = this.access.getConfigurationAccess().getHeartbeatSettings();
        if (this.heartbeatSettings != null) {
            // Integer division drops the milliseconds, so 45500 ms is shown as 45.
            this.tfHeartbeat.setText(Long.toString(this.heartbeatSettings.getCcHeartbeat() / 1000));
        } else {
            // Set default values if there was a problem retrieving the values
            this.tfHeartbeat.setText("30");
        }

        // Snapshot of the heartbeat text, taken after the default or loaded value is in the field.
        this.heartbeatChange = this.tfHeartbeat.getText();
        disconnectLockoutTimeChange = this.tfDisconnectLockoutTime.getText();

        // SECURE_CONFIGURATION is only read, to enable the AKC checkbox; execute never writes it
        // back.
        final Collection<String> requestSettings = new ArrayList<String>();
        requestSettings.add("POWER_WARNING_MSG_ENABLED");
        requestSettings.add("AKC_DOWNLOAD_CERTIFICATE_ENABLED");
        requestSettings.add("SYNC_NODE_NAMES");
        requestSettings.add("INTERFACE_DISCONNECT_LOCKOUT");
        requestSettings.add("INTERFACE_DISCONNECT_LOCKOUT_TIME");
        requestSettings.add("SECURE_CONFIGURATION");
        // The cast requires the returned map to be a HashMap.
        final HashMap<String, String> resultSettings = (HashMap<String, String>) this.ctx.getAccess()
        .getConfigurationAccess().getConfiguration(requestSettings);

        // Appending "" turns a missing key into the text "null", so an absent setting reads as
        // false instead of throwing; the same holds for the checks below.
        if ("true".equals(resultSettings.get("POWER_WARNING_MSG_ENABLED") + "")) {
            this.chkEnableWarningMsg.setSelected(true);
            this.isEnableWarningMsg = true;
        } else {
            this.isEnableWarningMsg = false;
            this.chkEnableWarningMsg.setSelected(false);
        }

        if ("true".equals(resultSettings.get("AKC_DOWNLOAD_CERTIFICATE_ENABLED") + "")) {
            this.chkAkcDownloadCertificate.setSelected(true);
            this.isAkcDownloadCertificate = true;
        } else {
            this.isAkcDownloadCertificate = false;
            this.chkAkcDownloadCertificate.setSelected(false);
        }

        // Disabling the checkbox does not clear it; execute still sends its selected state.
        if ("true".equals(resultSettings.get("SECURE_CONFIGURATION") + "")) {
            this.chkAkcDownloadCertificate.setEnabled(true);
        } else {
            this.chkAkcDownloadCertificate.setEnabled(false);
        }

        if ("true".equals(resultSettings.get("SYNC_NODE_NAMES") + "")) {
            this.chkSyncNames.setSelected(true);
            this.isSynchNames = true;
        } else {
            this.chkSyncNames.setSelected(false);
            this.isSynchNames = false;
        }

        if ("true".equals(resultSettings.get("INTERFACE_DISCONNECT_LOCKOUT") + "")) {
            this.chkDisconnectLockout.setSelected(true);
            this.isDisconnectLockout = true;
        } else {
            this.chkDisconnectLockout.setSelected(false);
            this.isDisconnectLockout = false;
        }

        // If no lockout time is stored, 300 is shown.
        if (null != resultSettings.get("INTERFACE_DISCONNECT_LOCKOUT_TIME")) {
            this.tfDisconnectLockoutTime.setText(resultSettings.get("INTERFACE_DISCONNECT_LOCKOUT_TIME") + "");
        } else {
            this.tfDisconnectLockoutTime.setText("300");
        }

        // The earlier assignment ran before the field was filled; this one holds the loaded value.
        this.disconnectLockoutTimeChange = this.tfDisconnectLockoutTime.getText();

        // Validation and state saving run only after all widgets and snapshots are set, so they
        // see the freshly loaded values.
        this.validatorController.performValidation();
        this.stateController.saveState();
        return true;
    }

    @Override
    public void hidePane()
    {
    }

    /**
     * Commits a port edit in progress; stopCellEditing on the DefaultCellEditor passes the typed
     * text to the model's setValueAt.
     */
    @Override
    public void actionPerformed(final ActionEvent ae)
    {
        editPortNumber.stopCellEditing();
    }

    //**************************************
    // PRIVATE CLASSES
    //**************************************
    private class DevicePortSettingsTableModel extends AbstractTableModel
    {
        /**
         * Raw list of DevicePortSetting; showPane fills it directly and execute and validate read
         * it in row order.
         */
        private List lstDefaultPorts;

        public DevicePortSettingsTableModel()
        {
            this.lstDefaultPorts = new ArrayList();
        }
        @Override
        public int getColumnCount()
        {
            return 2;
        }

        @Override
        public int getRowCount()
        {
            return this.lstDefaultPorts.size();
        }

        @Override
        public Object getValueAt(final int row, final int col)
        {
            // Row indexes come from the table and stay below getRowCount, which is the list size.
            final DevicePortSetting dps = (DevicePortSetting)this.lstDefaultPorts.get(row);
            switch (col) {
                case 0:
                    return dps.deviceType;
                case 1:
                    return dps.portNumber;
            }
            // Columns other than 0 and 1 yield null.
            return null;
        }

        @Override
        public String getColumnName(final int col)
        {
            switch (col) {
                case 0:
                    return DeviceSettingsPane.this.resource.getString("th_device_type_device");
                case 1:
                    return DeviceSettingsPane.this.resource.getString("th_device_type_port");
            }
            return null;
        }

        @Override
        public boolean isCellEditable(final int row, final int col)
        {
            if (col == 1) {
                return true;
            }
            return false;
        }

        /**
         * Parses the editor's text into the row's port. Text that is not an integer, such as "" or
         * "abc", leaves the old port unchanged, and no table event is fired.
         */
        @Override
        public void setValueAt(final Object obj, final int row, final int col)
        {
            if (col != 1) {
                return;
            }
            final DevicePortSetting dps = (DevicePortSetting)this.lstDefaultPorts.get(row);
            try {
                // Only integer syntax is checked here; any range limit can come only from the
                // editor's IntTextField.
                final Integer value = new Integer((String)obj);
                dps.portNumber = value;
            } catch (final NumberFormatException e) {
                // forget about this value
            }
        }
    }

    /**
     * Mutable row holder; the table model changes portNumber in place when a cell is edited.
     */
    private static class DevicePortSetting
    {
        private String deviceType;
        private Integer portNumber;

        public DevicePortSetting(final String deviceType, final Integer portNumber)
        {
            this.deviceType = deviceType;
            this.portNumber = portNumber;
        }
    }

    //**************************************
    // PRIVATE INNER CLASSES
    //**************************************
    private class DeviceSettingsHeavyAction extends CCProgressAction implements Validator
    {
        /**
         * Set to false by validate when the form matches the snapshot, so no message is shown for
         * an unchanged form.
         */
        private boolean shouldShow;

        public DeviceSettingsHeavyAction()
        {
            super(DeviceSettingsPane.this.ctx, DeviceSettingsPane.this.resource.getString("btn_update_configuration"));
            this.shouldShow = true;
        }

        @Override
        protected String getStatusMessage()
        {
            return DeviceSettingsPane.this.resource.getString("stm_device_settings");
        }

        /**
         * Sends the port map and heartbeat through updateDeviceSettings, then the flags and
         * lockout time through setConfiguration. It may run the node-name sync and refreshes the
         * snapshot when both calls succeed. Returns that combined result as a Boolean.
         */
        @SuppressWarnings("boxing")
        @Override
        protected Object execute()
        {
            // Ends an edit in progress first, so a port still being typed reaches the list before
            // the list is read; otherwise that value would not be sent.
            final TableCellEditor editor = tblDefaultPorts.getCellEditor();
            if (editor != null) {
                editor.stopCellEditing();
            }
            // Built from the table rows only, so types filtered out in showPane (CommandCenter,
            // unlicensed LX) are absent from the map sent.
            final Map discoveryAppliancePorts = new HashMap();
            Iterator ite = tblDefaultPortsModel.lstDefaultPorts.iterator();
            while (ite.hasNext()) {
                final DevicePortSetting dps = (DevicePortSetting) ite.next();
                discoveryAppliancePorts.put(dps.deviceType, dps.portNumber);
            }

            // Text "45" becomes 45000 ms; text that fails to parse, such as "", keeps 30000.
            long heartbeat = 30000; // set a default heartbeat to 30 s
            try {
                heartbeat = Long.parseLong(tfHeartbeat.getText());
                heartbeat *= 1000;
            } catch (final NumberFormatException nfe) {
                // Not set. Take the default.
            }

            // The same millisecond value is passed for both heartbeat arguments.
            final DeviceSettings settings = new DeviceSettings(discoveryAppliancePorts, heartbeat,
                    heartbeat);

            boolean succ = DeviceSettingsPane.this.access.getConfigurationAccess().updateDeviceSettings(
                    settings);

            final HashMap<String, String> requestSettings = new HashMap<String, String>();
            requestSettings.put("POWER_WARNING_MSG_ENABLED",
                    DeviceSettingsPane.this.chkEnableWarningMsg.isSelected() ? "true" : "false");
            requestSettings.put("AKC_DOWNLOAD_CERTIFICATE_ENABLED",
                    DeviceSettingsPane.this.chkAkcDownloadCertificate.isSelected() ? "true" : "false");
            requestSettings.put("SYNC_NODE_NAMES",
                    DeviceSettingsPane.this.chkSyncNames.isSelected() ? "true" : "false");
            requestSettings.put("INTERFACE_DISCONNECT_LOCKOUT",
                    DeviceSettingsPane.this.chkDisconnectLockout.isSelected() ? "true" : "false");
            // The lockout time is sent as the raw field text even when the lockout checkbox is
            // clear.
            requestSettings.put("INTERFACE_DISCONNECT_LOCKOUT_TIME",
                    tfDisconnectLockoutTime.getText());
            // From here on, succ is true only if both setConfiguration and the updateDeviceSettings
            // call above succeeded.
            succ = DeviceSettingsPane.this.ctx.getAccess().getConfigurationAccess().setConfiguration(
                    requestSettings) && succ;

            // Ask user only if sync node names has just been checked.
            final boolean syncNodeNamesCheckChanged =
                DeviceSettingsPane.this.chkSyncNames.isSelected() != DeviceSettingsPane.this.isSynchNames;

            // The prompt appears only when the box goes from unchecked to checked against the
            // snapshot, and it does not depend on succ. Answering No skips the sync.
            if (DeviceSettingsPane.this.chkSyncNames.isSelected() && syncNodeNamesCheckChanged) {
                int sel = JOptionPane.showConfirmDialog(
                        DeviceSettingsPane.this.ctx.getOptionComponent(),
                        DeviceSettingsPane.this.ctx.getResourceBundle().getString("msg_want_continue_sync_node_names"),
                        DeviceSettingsPane.this.ctx.getResourceBundle().getString("msg_sync_node_names"),
                        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                if (sel == JOptionPane.YES_OPTION) {
                    // A failed sync shows an error dialog but does not change succ.
                    final boolean result = ctx.getAccess().getSecurityConfigurationAccess().syncNodeNames();
                    if (!result) {
                        JOptionPane.showMessageDialog(ctx.getOptionComponent(),
                                ctx.getResourceBundle().getString("err_sync_node_names"));
                    }
                }
            }
            // Snapshots are refreshed before performValidation, so validate then sees an unchanged
            // form and suppresses its message.
            if (succ) {
                DeviceSettingsPane.this.ctx.getLog().logExec("logx_device_settings_configuration");
                isEnableWarningMsg = chkEnableWarningMsg.isSelected();
                isAkcDownloadCertificate = chkAkcDownloadCertificate.isSelected();
                isSynchNames = chkSyncNames.isSelected();
                heartbeatChange = tfHeartbeat.getText();
                // Refills portsChange from index 0 in row order, matching the indexing in
                // validate.
                int portCounter = 0;
                ite = tblDefaultPortsModel.lstDefaultPorts.iterator();
                while (ite.hasNext()) {
                    final DevicePortSetting dps = (DevicePortSetting)ite.next();
                    portsChange[portCounter++] = dps.portNumber;
                }
                isDisconnectLockout = chkDisconnectLockout.isSelected();
                disconnectLockoutTimeChange = tfDisconnectLockoutTime.getText();
                validatorController.performValidation();
                stateController.saveState();
                // The parent pane's state is saved as well as this pane's.
                DeviceSettingsPane.this.parent.getStateControler().saveState();
                DeviceSettingsPane.this.ctx.getMainPane().setStatus(
                        DeviceSettingsPane.this.resource.getString("ssm_device_settings"));
            }
            return succ;
        }

        /**
         * Sets the success status when the result is null or Boolean.TRUE; a false result leaves
         * the status unchanged.
         */
        @Override
        protected void postExecute(final Object obj)
        {
            super.postExecute(obj);
            if (obj == null || ((obj instanceof Boolean) && (Boolean)obj)) {
                DeviceSettingsPane.this.ctx.getMainPane().setStatus(
                DeviceSettingsPane.this.resource.getString("ssm_device_settings"));
            }
        }

        // Implementation of the Validator interface

        @Override
        public boolean shouldDisplayMessage()
        {
            return shouldShow;
        }

        /**
         * Returns "" with shouldShow false when nothing differs from the snapshot, an error text
         * when a number is missing or out of range, and null when the changed form is valid. It
         * also enables the lockout time field only while its checkbox is selected.
         */
        @Override
        public String validate()
        {
            shouldShow = true;
            String heartbeatTimeoutInterval = tfHeartbeat.getText();
            boolean isChangeInForm = false;

            if (chkEnableWarningMsg.isSelected() != isEnableWarningMsg) {
                isChangeInForm = true;
            }

            if (chkAkcDownloadCertificate.isSelected() != isAkcDownloadCertificate) {
                isChangeInForm = true;
            }

            if (chkSyncNames.isSelected() != isSynchNames) {
                isChangeInForm = true;
            }

            if (chkDisconnectLockout.isSelected() != isDisconnectLockout) {
                isChangeInForm = true;
            }

            // This side effect runs on every validation, so the field follows the checkbox state.
            if (chkDisconnectLockout.isSelected()) {
                tfDisconnectLockoutTime.setEnabled(true);
            }
            else {
                tfDisconnectLockoutTime.setEnabled(false);
            }

            if (disconnectLockoutTimeChange != null &&
                    !disconnectLockoutTimeChange
                    .equals(tfDisconnectLockoutTime.getText())) {
                isChangeInForm = true;
            }

            // The port and heartbeat comparison runs only after showPane has set heartbeatChange.
            if (heartbeatChange != null) {
                int portCounter = 0;
                final Iterator ite = tblDefaultPortsModel.lstDefaultPorts.iterator();
                while (ite.hasNext()) {
                    final DevicePortSetting dps = (DevicePortSetting) ite.next();
                    // The Integer port is unboxed and compared numerically with the snapshot int.
                    if (dps.portNumber != portsChange[portCounter]) {
                        isChangeInForm = true;
                    }
                    portCounter++;
                }
                // Example: snapshot "30", field "30" and no other change means the form is
                // unchanged, so the message is hidden.
                if (heartbeatChange.equals(heartbeatTimeoutInterval) && !isChangeInForm) {
                    shouldShow = false;
                    return "";
                }
            }

            // Empty and non-numeric heartbeat text both produce the same message.
            if (ValidationUtils.checkEmptyString(heartbeatTimeoutInterval)) {
                return resource.getString("hdr_device_settings_cc_heartbeat_interval_missing");
            }

            if ( !ValidationUtils.validateNumber(heartbeatTimeoutInterval)) {
                return resource.getString("hdr_device_settings_cc_heartbeat_interval_missing");
            }

            if (ValidationUtils.checkEmptyString(tfDisconnectLockoutTime.getText())) {
                return resource.getString("hdr_device_settings_disconnect_timeout_interval_wrong");
            }
            if ( !ValidationUtils.validateNumber(tfDisconnectLockoutTime.getText())) {
                return resource.getString("hdr_device_settings_disconnect_timeout_interval_wrong");
            }

            // Example: min 10000 ms and max 300000 ms give 10 to 300 seconds, so an entry of 5
            // returns the range message with "10" and "300".
            if (heartbeatSettings != null) {
                // Ensure that the ranges are allowed
                final int heartbeatTimeout = new Integer(heartbeatTimeoutInterval).intValue();

                final long min = heartbeatSettings.getMinCCHeartbeat() / 1000;
                final long max = heartbeatSettings.getMaxCCHeartbeat() / 1000;

                if (heartbeatTimeout < min || heartbeatTimeout > max) {
                    return resource.getMessage("hdr_add_appliance_heartbeat_wrong", new Object[] {
                            Long.toString(min), Long.toString(max) });
                }
            }

            return null;
        }

    }

    /**
     * The AKC-specific invitation is used only when the checkbox is both selected and enabled, and
     * enabled depends on SECURE_CONFIGURATION in showPane.
     */
    @Override
    public String getInvitationMessage() {
        if (this.chkAkcDownloadCertificate.isSelected() && this.chkAkcDownloadCertificate.isEnabled())
        {
            return this.resource.getString("hdr_device_settings_akc_download_certificate_invitation");
        }
        else {
            return this.resource.getString("hdr_device_settings_invitation");
        }
    }
}
