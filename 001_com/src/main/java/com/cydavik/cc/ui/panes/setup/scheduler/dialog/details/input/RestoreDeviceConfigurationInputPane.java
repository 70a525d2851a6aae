/*
 * Builds and drives the scheduler-dialog pane for a task that restores a device's configuration
 * from a stored backup. Choosing a device in the combo runs fireDeviceChanged, which fills the
 * backup table with that device's backups plus compatible backups of other devices. For some
 * device classes it also shows restore-type radio buttons and option checkboxes. Radio clicks go
 * through actionPerformed and table selection through BackupTableSelectionListener; both set which
 * checkboxes are shown, enabled and ticked from each backup's entry in the cached option map.
 * getCommand turns the current choices into a RestoreApplianceConfigurationCommand, setCommand
 * loads a saved one back, and getErrors validates them. Every method and handler dereferences
 * controls created in initComponents, so that method must have run first.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input;

import com.telmezo.plaf.TelmezoLookAndFeel;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.impl.appliancebackup.RestoreApplianceConfigurationCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceBackup;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKSX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2_101;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX4_101;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceBackupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.Access;
import com.cydavik.cc.ui.panes.reports.ViewTableModel;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input.errors.MissingScheduledResourceError;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.combo.ApplianceComboBox;
import com.cydavik.cc.ui.utils.renderers.DateTableCellRenderer;
import com.cydavik.cc.ui.utils.table.TableSorter;
import com.cydavik.cc.ui.utils.validation.BError;
import com.cydavik.cc.ui.utils.validation.ErrorList;
import com.cydavik.cc.ui.utils.validation.Validatable;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Scheduler dialog input pane for Restore Device configuration
 * 
 */
public class RestoreDeviceConfigurationInputPane extends BaseTaskInputPane implements Validatable, ActionListener {

    private static final long serialVersionUID = -463481762254176641L;

    // action commands
    private static final String CMD_DEVICE_COMBO = "CMD_DEVICE_COMBO";

    /**
     * Action commands set on the three radio buttons; actionPerformed compares the event's command
     * against them to pick the checkbox preset to apply.
     */
    private static final String CMD_FULL = "CMD_FULL";
    private static final String CMD_PROTECTED = "CMD_PROTECTED";
    private static final String CMD_CUSTOM = "CMD_CUSTOM";

    // use cases
    public static final String FULL = "UC1";
    /**
     * Key placed alone in the option map when Protected is chosen, as FULL above is for Full;
     * setCommand reads either key back to reselect the matching radio button.
     */
    public static final String PROTECTED = "UC2";

    // options for the restore checkboxes
    public static final String NETWORK_SETTINGS = "C1";
    /**
     * Option keys: each one is looked up in a backup's option map to decide whether its checkbox
     * is shown. In custom mode it is copied into the command's map with that backup's value when
     * the box is ticked.
     */
    public static final String DEVICE_SECURITY = "C3";
    public static final String DEVICE_ACCESS_SETTINGS = "C2";
    public static final String DEVICE_SETTINGS = "C8";
    public static final String MANAGEMENT_SETTINGS = "C5";
    public static final String APPLICATION_SETTINGS = "C6";
    public static final String NODE_DATA = "C4";
    public static final String USER_AND_GROUP_DATA = "C7";

    // -- GUI controls
    // radio buttons

    private JRadioButton rbtnProtected;
    private JRadioButton rbtnFull;
    private JRadioButton rbtnCustom;

    // panels around radio buttons and checkboxes
    private JPanel pnlRestoreType;
    /**
     * The visibility of these panels is state that other code reads: getSelectedBackupOptions
     * returns null while pnlRestoreType is hidden, and getErrors and the selection listener act
     * only while pnlRestoreOptions is visible.
     */
    private JPanel pnlRestoreOptions;

    // label at the top of the restore options panel
    private JLabel lblRestoreOptions;

    // checkboxes for restore options
    private JCheckBox chkNetworkSecurity;
    /**
     * Only checkboxes that are both visible and ticked are copied into a custom option map;
     * chkNetworkSecurity corresponds to the NETWORK_SETTINGS key.
     */
    private JCheckBox chkDeviceSecurity;
    private JCheckBox chkDeviceAccessSettings;
    private JCheckBox chkDeviceSettings;
    private JCheckBox chkManagementSettings;
    private JCheckBox chkApplicationSettings;
    private JCheckBox chkNodeData;
    private JCheckBox chkUserAndGroupData;

    /**
     * Cached by fireDeviceChanged and compared against by the selection listener; getCommand and
     * getErrors read the combo directly instead.
     */
    private Appliance appliance; // selected device
    // this map contains as key ApplianceBackupPK and as value the Map associated to backup options
    private Map backupItemsList = null;

    /**
     * Single-selection view over the sorter, so view row indexes must be mapped through
     * sorter.modelIndex before reading the model.
     */
    private JTable tblBackupData;

    /**
     * Holds rows in the order fireDeviceChanged appended them; the sorter only reorders the view.
     */
    private BackupDataModel tblBackupDataModel;

    private TableSorter sorter;

    private ApplianceComboBox cmbDevice;

    /**
     * Assigned from the context in fireDeviceChanged; the table model's appliance-name column
     * reads it when rendering.
     */
    protected Access access;

    public RestoreDeviceConfigurationInputPane(final CCContext ctx, final TaskManagerCache taskManagerCache) {
        super(ctx, taskManagerCache);
        // Page key for context help on the whole pane; child controls register anchors within the
        // same page.
        putClientProperty("help_page", "taskManagerRestoreDeviceConfiguration.html");
    }

    public void init() {
        // Runs the initial device load through a progress action instead of calling
        // fireDeviceChanged directly; the synthetic event carries this pane as source and an empty
        // command.
        final CCProgressAction restoreDeviceHeavyAction = new RestoreDeviceHeavyAction(ctx);
        restoreDeviceHeavyAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
    }

    private class RestoreDeviceHeavyAction extends CCProgressAction {

        /**
         * Action - no parent pane
         * 
         * @param ctx
         */
        public RestoreDeviceHeavyAction(final CCContext ctx) {
            // Empty action name; only the status message and the execute step are customised.
            super(ctx, "");
        }

        /**
         * get the status message
         * 
         * @return
         */
        @Override
        protected String getStatusMessage() {
            // Resolved through the enclosing pane's resource bundle, because the action has no
            // strings of its own.
            return RestoreDeviceConfigurationInputPane.this.resource.getString("prg_loading_data");
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.cydavik.cc.ui.utils.actions.CCProgressAction#execute()
         */
        @Override
        protected Object execute() {
            // Loads backups for whatever device the combo holds at this moment; null is returned
            // because the load leaves its results in the table, not in a return value.
            fireDeviceChanged();
            return null;
        }

    }

    /**
     * Get the selected device
     * 
     * @return the selected device or null
     */
    private Appliance getSelectedDevice() {
        // Returns null when the combo has no selection, which fireDeviceChanged and getErrors both
        // check for.
        return cmbDevice.getSelectedDevice();
    }

    /**
     * Set the selected device (used to initialize combo box data).
     * 
     * @param devicePK
     */
    private void setSelectedDevice(final AppliancePK devicePK) {
        // Used by setCommand to restore the target device saved in a command.
        cmbDevice.setSelectedDevice(devicePK);
    }

    private Map getBackupOptions() {
        // Map keyed by backup primary key whose values are each backup's own option map;
        // actionPerformed and getSelectedBackupOptions look up the selected backup's entry in it.
        return taskManagerCache.getBackupOptions();
    }

    /**
     * reacts to changes of the device combo box
     */

    private void fireDeviceChanged() {

        // Caches the combo's device in the field for the selection listener. With no device it
        // returns before the table is cleared, so the previous rows stay on screen.
        this.appliance = getSelectedDevice();
        if (this.appliance == null) { // no device selected
            return;
        }
        // device changed, clear the table and fill it with the
        // corresponding available backups from same device or if it's the case, from
        // same appliance model
        final Collection backups = this.taskManagerCache.getBackupsForDevice((AppliancePK) this.appliance
                .getPrimaryKey());
        // Refreshed here on every device change so the table model's name column has an access
        // object once rows exist.
        access = ctx.getAccess();

        // Each cached backup not already in the device's own collection is tested for
        // compatibility; the cast requires the cache to return an ArrayList.
        final ArrayList allBackups = (ArrayList)taskManagerCache.getAllBackups();

        for (int i = 0; i < allBackups.size(); i++) {
            final ApplianceBackup abackup = (ApplianceBackup)allBackups.get(i);
            final AppliancePK abackuppk = abackup.getAppliancePK();
            // The owning appliance is resolved so its model and class can be compared with the
            // selected device.
            final Appliance abackupappliance = access.getApplianceAccess().getAppliance(abackuppk);

            // Skips backups already present, so a device's own backups are never listed twice.
            if (!backups.contains(abackup)) {
                // Equal model strings make a backup compatible; both casts require the selected
                // device and the backup's device to be RDMAppliance instances.
                if (((RDMAppliance)abackupappliance).getModel().equals(((RDMAppliance)this.appliance).getModel())) {
                    backups.add(abackup);
                } else {
                    // Otherwise a backup still qualifies when its device class is the paired older
                    // class of the selected one and its model equals the selected model with the
                    // class prefix swapped.
                    final String applianceType = this.appliance.getApplianceTypeKey().getApplianceClassName();
                    final String abackupapplianceType = abackupappliance.getApplianceTypeKey().getApplianceClassName();
                    final String applianceModel = ((RDMAppliance)this.appliance).getModel();
                    final String abackupapplianceModel = ((RDMAppliance)abackupappliance).getModel();

                    // Stays null for every other class pairing, and a null value rejects the
                    // backup at the final check below.
                    String replacedMode = null;

                    // Guards the string operations on the selected side; the backup's model is
                    // null-checked separately below.
                    if (applianceType != null && abackupapplianceType != null && applianceModel != null) {
                        if (applianceType.equals("com.cydavik.cc.bl.objects.persistable.appliance.DominionKX3")
                                && abackupapplianceType
                                        .equals("com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2")) {
                            // Example: a DominionKX3 with model DKX3-A yields DKX2-A, so a
                            // DominionKX2 backup whose model is DKX2-A is added.
                            replacedMode = applianceModel.replace("DKX3", "DKX2");

                        } else if (applianceType
                                .equals("com.cydavik.cc.bl.objects.persistable.appliance.DominionLX2")
                                && abackupapplianceType
                                        .equals("com.cydavik.cc.bl.objects.persistable.appliance.DominionViX")) {
                            // Here the digit is dropped as well: a DominionLX2 model DLX2-A yields
                            // DLX-A, which is compared with a DominionViX backup's model.
                            replacedMode = applianceModel.replace("DLX2", "DLX");
                        }
                    }

                    if (abackupapplianceModel != null && replacedMode != null
                            && abackupapplianceModel.equals(replacedMode)) {
                        backups.add(abackup);
                    }
                }
            }
        }


        // fill table with backups
        // edge case: the device was not yet configured/saved -> aka no backups
        this.backupItemsList = getBackupOptions();
        // The table is cleared only once a device is known; rows are then appended in the
        // collection's iteration order.
        this.tblBackupDataModel.clear();
        if (backups != null) {
            Iterator it = null;
            ApplianceBackup currentBackup = null;
            /*
             * Iterate through <code>backups</code>, select each element via <code>Iterator</code> and add it to the list
             * used for the <code>tblBackupDataModel</code>.
             */
            for (it = backups.iterator(); it.hasNext();) {
                currentBackup = (ApplianceBackup) it.next();
                this.tblBackupDataModel.add(currentBackup);
            }
        }
        // One notification after all rows are added, so the row counts read below already reflect
        // the new list.
        this.tblBackupDataModel.fireTableDataChanged();

        // Check the type of the device and show restore options depending on that.
        // If rows > 0 then check to show the panel for restore options for devices like
        // DominionKX2, DominionKSX2 or DominionKX2_101
        // Don't show anything if rows equals zero
        if (shouldShowRestoreOptions(this.appliance)) {
            // The type panel is shown only for the device classes accepted by
            // shouldShowRestoreOptions and only when at least one backup is listed; with zero rows
            // both panels stay hidden.
            if (this.tblBackupData.getRowCount() > 0) {
                this.pnlRestoreType.setVisible(true);

                // check to hide the additional panel for DominionKX4_101 or show otherwise
                if (!(this.appliance instanceof DominionKX4_101)) {
                    // For a DominionKX4_101 only Protected and Full are offered; the Custom button
                    // and the checkbox panel are hidden.
                    this.pnlRestoreOptions.setVisible(true);
                    this.rbtnCustom.setVisible(true);
                } else {
                    this.pnlRestoreOptions.setVisible(false);
                    this.rbtnCustom.setVisible(false);
                }

                // Clicking Protected runs actionPerformed, which ticks every checkbox except
                // network security and disables them all, so each device change starts from that
                // preset.
                this.rbtnProtected.doClick();
            } else {
                // Hiding the type panel also makes getSelectedBackupOptions return null, so the
                // command then carries no option map.
                this.pnlRestoreType.setVisible(false);
                this.pnlRestoreOptions.setVisible(false);
            }
        } else {
            this.pnlRestoreType.setVisible(false);
            this.pnlRestoreOptions.setVisible(false);
        }

        // select the first backup
        if (this.tblBackupData.getRowCount() > 0) {
            // Selecting the first row fires BackupTableSelectionListener. When the options panel
            // is visible, the listener re-evaluates the radio buttons for that backup and clicks
            // Protected again.
            this.tblBackupData.getSelectionModel().setSelectionInterval(0, 0);
        }
    }

    /*
     * @see BaseTaskInputPane#getCommand()
     */
    @Override
    public Command getCommand() {
        // The backup comes from the sorter-mapped table row and the device from the combo rather
        // than the cached field; getErrors is what reports either one missing.
        final ApplianceBackupPK deviceBackupPK = (ApplianceBackupPK) getSelectedBackup().getPrimaryKey();
        final Appliance appliance = getSelectedDevice();
        // The option map may be null: it is null when the type panel is hidden, and also in custom
        // mode when the backup has no entry in the option cache.
        final RestoreApplianceConfigurationCommand cmd = new RestoreApplianceConfigurationCommand(deviceBackupPK,
                (AppliancePK) appliance.getPrimaryKey(), getSelectedBackupOptions());
        cmd.setApplianceName(appliance.getName());
        // Every command built here requests a restart after the restore.
        cmd.setForceRestart(true);
        return cmd;
    }

    /*
     * @see BaseTaskInputPane#setCommand(Command)
     */
    @Override
    public ErrorList setCommand(final Command command) {
        // Missing device and missing backup are gathered into one error object, which is added to
        // the list only if it recorded something.
        final ErrorList errorList = new ErrorList();
        final MissingScheduledResourceError missingScheduledResourceError = new MissingScheduledResourceError(
                this.resource);

        // Any other command type is ignored and yields an empty error list.
        if (command instanceof RestoreApplianceConfigurationCommand) {
            final RestoreApplianceConfigurationCommand cmd = (RestoreApplianceConfigurationCommand) command;

            // target device

            final AppliancePK devicePK = cmd.getAppliancePk();

            // check if the device is still in configuration tree
            // if not, add to the message pane
            if (!this.taskManagerCache.existDevice(devicePK)) {
                // A missing device is only reported; the method still tries to select it and
                // restore the options.
                missingScheduledResourceError.addMissingResource("dem_missing_scheduled_resource_restore_device");
            }

            // backup
            setSelectedDevice(devicePK);
            final ApplianceBackupPK deviceBackupPK = cmd.getApplianceBackupPk();

            final Map backupOptions = cmd.getBackupOptions();

            // custom
            // determine backup options and set them accordingly
            if (backupOptions != null && !backupOptions.isEmpty()) {
                boolean userAndGroupData = false;
                boolean deviceSettings = false;

                // FULL or PROTECTED selects its radio button and ends the loop.
                // USER_AND_GROUP_DATA and DEVICE_SETTINGS switch to Custom and set flags. Any
                // other key, or a null key, is ignored.
                for (final Iterator it = backupOptions.keySet().iterator(); it.hasNext();) {
                    final String key = (String) it.next();

                    if (key == null) {
                        continue;
                    }

                    if (key.equals(RestoreDeviceConfigurationInputPane.FULL)) {
                        // full backup option
                        this.rbtnFull.setSelected(true);
                        // setSelected alone does not notify action listeners; doClick runs
                        // actionPerformed so the matching checkbox preset is applied.
                        this.rbtnFull.doClick();
                        break;
                    } else if (key.equals(RestoreDeviceConfigurationInputPane.PROTECTED)) {
                        // protected backup option
                        this.rbtnProtected.setSelected(true);
                        this.rbtnProtected.doClick();
                        break;
                    } else if (key.equals(RestoreDeviceConfigurationInputPane.USER_AND_GROUP_DATA)) {
                        this.rbtnCustom.setSelected(true);
                        this.rbtnCustom.doClick();
                        userAndGroupData = true;
                    } else if (key.equals(RestoreDeviceConfigurationInputPane.DEVICE_SETTINGS)) {
                        this.rbtnCustom.setSelected(true);
                        this.rbtnCustom.doClick();
                        deviceSettings = true;
                    }
                }

                // Checkboxes are ticked only after the loop, because each Custom click runs
                // actionPerformed, which clears every checkbox first.
                if (userAndGroupData) {
                    this.chkUserAndGroupData.setSelected(userAndGroupData);
                }

                if (deviceSettings) {
                    this.chkDeviceSettings.setSelected(deviceSettings);
                }

            }

            // check if the backup is still present in the backups table
            // if not, add to the message pane
            if (!this.taskManagerCache.existDeviceBackup(deviceBackupPK)) {
                missingScheduledResourceError.addMissingResource("dem_missing_scheduled_resource_restore_backup");
            }
        }

        // With nothing missing the returned list is empty, which callers can treat as success.
        if (missingScheduledResourceError.hasMissingResources()) {
            errorList.add(missingScheduledResourceError);
        }
        return errorList;
    }

    @Override
    public ErrorList getErrors() {
        // Every applicable problem is added, so a pane with no device and no backup returns two
        // errors.
        final ErrorList errorList = new ErrorList();

        if (getSelectedDevice() == null) {
            errorList.add(new BError(this.resource.getString("msg_task_manager_restore_no_target_specified")));
        }

        if (getSelectedBackup() == null) {
            errorList.add(new BError(this.resource.getString("msg_task_manager_restore_no_backup_specified")));
        }

        // Only the custom choice with the options panel shown needs at least one ticked box; Full
        // and Protected pass because they tick boxes themselves.
        if (this.pnlRestoreOptions.isVisible() && this.rbtnCustom.isSelected() && !this.chkNetworkSecurity.isSelected()
                && !this.chkDeviceSecurity.isSelected() && !this.chkDeviceAccessSettings.isSelected()
                && !this.chkDeviceSettings.isSelected() && !this.chkManagementSettings.isSelected()
                && !this.chkApplicationSettings.isSelected() && !this.chkNodeData.isSelected()
                && !this.chkUserAndGroupData.isSelected()) {
            errorList.add(new BError(this.resource.getString("msg_task_manager_restore_no_options_specified")));
        }

        return errorList;
    }

    /**
     * creates panel components
     */

    @Override
    public void initComponents() {
        // OK the outermost panel should be the main
        // one but I wrapped it in a scrollpane.
        final JPanel main = new JPanel();
        // Content panel placed inside a scroll pane, which in turn fills this component.
        main.setLayout(new GridBagLayout());

        // -- layout components
        // -- layout scroller and pass in main panel
        setLayout(new GridBagLayout());
        final JScrollPane scroll = new JScrollPane(main);
        // Weights of 1 and BOTH fill let the scroll pane take all the space this pane gets.
        this.add(scroll, new GridBagConstraints(0, 0, 1, 1, 1., 1., GridBagConstraints.EAST, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

        final JPanel pnlDevices = new JPanel(); // for choosing device
        final JPanel pnlBackups = new JPanel(); // for choosing backup
        // Only devices the cache reports as restorable are offered in the combo.
        final List lstRestorableDevices = this.taskManagerCache.getRestorableDevices();

        // -- create combo box for appliances
        this.cmbDevice = new ApplianceComboBox();
        this.cmbDevice.addAll(lstRestorableDevices);
        this.cmbDevice.putClientProperty("help_page", "taskManagerRestoreDeviceConfiguration.html#device");

        this.cmbDevice.setActionCommand(RestoreDeviceConfigurationInputPane.CMD_DEVICE_COMBO);
        // Combo events arrive in actionPerformed with CMD_DEVICE_COMBO and are routed to
        // fireDeviceChanged.
        this.cmbDevice.addActionListener(this);

        pnlDevices.setLayout(new GridBagLayout());

        // -- add device combo box to device panel
        pnlDevices.add(this.cmbDevice, new GridBagConstraints(0, 0, // init
                // gridx, gridy
                1, 1, // init gridwidth, gridheight gridheight
                1.0, 0, // init weightx, weighty
                GridBagConstraints.CENTER, // init anchor

                GridBagConstraints.HORIZONTAL, // init fill
                new Insets(2, 2, 2, 2), // init outer insets
                0, 0)); // padx pady
        // The device panel sits in grid row 2 and the backups, restore type and options panels
        // below it in rows 3 to 5, so their vertical order follows gridy.
        pnlDevices.setBorder(new TitledBorder(this.resource.getString("rbt_task_manager_restore_single_device")));

        // -- add device panel to main panel
        main.add(pnlDevices, new GridBagConstraints(0, 2, // init gridx, gridy
                1, 1, // init gridwidth, gridheight
                1, 0, // init weightx, weighty
                GridBagConstraints.NORTHWEST, // init anchor
                GridBagConstraints.HORIZONTAL, // init fill
                new Insets(0, 0, 4, 5), // init outer insets
                0, 0)); // padx pady

        // -- creates device backup panel
        pnlBackups.setLayout(new GridBagLayout());
        pnlBackups.setBorder(new TitledBorder(this.resource.getString("brd_pnl_backups")));
        // Preferred size keeps the backups table at a small default height while its weights let
        // it grow with the dialog.
        pnlBackups.setPreferredSize(new Dimension(150, 120));

        // create device backup table
        tblBackupDataModel = new BackupDataModel();
        // The sorter sits between model and table, so the table's row indexes are view indexes
        // that getSelectedBackup maps back.
        sorter = new TableSorter(tblBackupDataModel);
        tblBackupData = new JTable(sorter);
        // Single selection matches getSelectedBackup, which reads one selected row.
        tblBackupData.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tblBackupData.putClientProperty("help_page", "taskManagerRestoreDeviceConfiguration.html#backupDataTable");
        // renderer for the date - time column
        final DateTableCellRenderer dateTableCellRenderer = new DateTableCellRenderer(
                this.resource.getString("format_date_restore_cc"));
        // Column 1 holds the creation time, which getColumnClass reports as Date, so this renderer
        // formats it with the localized pattern.
        tblBackupData.getColumnModel().getColumn(1).setCellRenderer(dateTableCellRenderer);


        // Connecting the header lets clicks on column titles change the sort order.
        sorter.setTableHeader(tblBackupData.getTableHeader());
        final ListSelectionModel rowSM = tblBackupData.getSelectionModel();
        final BackupTableSelectionListener backupTableSelListener = new BackupTableSelectionListener();
        // Row selection changes go to BackupTableSelectionListener, which reconfigures the radio
        // buttons for the chosen backup.
        rowSM.addListSelectionListener(backupTableSelListener);

        final JScrollPane jspbackupTabl = new JScrollPane(tblBackupData);

        // -- layout backup panels
        // -- layout table in panel
        pnlBackups.add(jspbackupTabl, new GridBagConstraints(0, 0, 1, 1, // gridx, gridy, gridwidth,
                // gridheight
                1.0, 1.0, // weightx, weighty
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 4, 0), // anchor, fill,
                // insets
                0, 0)); // padx, pady

        // backup buttons panel
        final JPanel pnlBackupsButtonPannel = new JPanel();

        // layout buttons panel
        pnlBackups.add(pnlBackupsButtonPannel, new GridBagConstraints(0, 1, 1, 1, // gridx, gridy, gridwidth,
                // gridheight
                0.0, 0.0, // weightx, weighty
                GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), // anchor, fill, insets
                0, 0)); // padx, pady

        // add device backup panel
        main.add(pnlBackups, new GridBagConstraints(0, 3, // gridx, gridy
                1, 1, // gridwidth, gridheight
                1, 1, // weightx, weighty
                GridBagConstraints.CENTER, // anchor
                GridBagConstraints.BOTH, // fill
                new Insets(0, 0, 4, 5), // outer insets
                0, 0)); // padx pady

        this.rbtnProtected = new JRadioButton(this.resource.getString("btn_radio_protected"));
        this.rbtnProtected.putClientProperty("help_page", "taskManagerRestoreDeviceConfiguration.html#protectedChoice");
        this.rbtnProtected.setActionCommand(RestoreDeviceConfigurationInputPane.CMD_PROTECTED);
        // All three radio buttons share this pane's listener and are told apart by their action
        // commands.
        this.rbtnProtected.addActionListener(this);

        this.rbtnFull = new JRadioButton(this.resource.getString("btn_radio_full"));
        this.rbtnFull.putClientProperty("help_page", "taskManagerRestoreDeviceConfiguration.html#fullChoice");
        this.rbtnFull.setActionCommand(RestoreDeviceConfigurationInputPane.CMD_FULL);
        this.rbtnFull.addActionListener(this);

        this.rbtnCustom = new JRadioButton(this.resource.getString("btn_radio_custom"));
        this.rbtnCustom.putClientProperty("help_page", "taskManagerRestoreDeviceConfiguration.html#customChoice");
        this.rbtnCustom.setActionCommand(RestoreDeviceConfigurationInputPane.CMD_CUSTOM);
        this.rbtnCustom.addActionListener(this);

        // The group makes the three choices mutually exclusive, so exactly one preset applies once
        // any is clicked.
        final ButtonGroup bg = new ButtonGroup();
        bg.add(this.rbtnProtected);
        bg.add(this.rbtnFull);
        bg.add(this.rbtnCustom);

        // -- creates radio buttons panel
        this.pnlRestoreType = new JPanel();
        this.pnlRestoreType.setBorder(new TitledBorder(this.resource.getString("brd_pnl_restore_type")));

        this.pnlRestoreType.add(this.rbtnProtected);
        this.pnlRestoreType.add(this.rbtnFull);
        this.pnlRestoreType.add(this.rbtnCustom);

        // set it hidden. will be displayed if backup options available
        this.pnlRestoreType.setVisible(false);

        // -- creates custom restore options panel
        this.pnlRestoreOptions = new JPanel();
        this.pnlRestoreOptions.setLayout(new GridBagLayout());
        this.pnlRestoreOptions.setBackground(Color.WHITE);
        // A white background with a thin border sets the checkbox block apart from the rest of the
        // dialog.
        this.pnlRestoreOptions.setBorder(new LineBorder(TelmezoLookAndFeel.LIGHTER_BLUE_COLOR, 1));

        // set it hidden. will be displayed if backup options available
        this.pnlRestoreOptions.setVisible(false);

        this.lblRestoreOptions = new JLabel(this.resource.getString("lbl_restore_options"));
        this.lblRestoreOptions.setBackground(TelmezoLookAndFeel.LIGHTER_BLUE_COLOR);
        // Opaque is required for the label's background colour to be painted.
        this.lblRestoreOptions.setOpaque(true);

        // -- creates checkboxes for the options panel
        this.chkNetworkSecurity = new JCheckBox(this.resource.getString("chk_network_security"));
        // Each checkbox carries its own help anchor so context help can point at that option.
        this.chkNetworkSecurity.putClientProperty("help_page",
                "taskManagerRestoreDeviceConfiguration.html#networkSecurity");
        this.chkDeviceSecurity = new JCheckBox(this.resource.getString("chk_device_security"));
        this.chkDeviceSecurity.putClientProperty("help_page",
                "taskManagerRestoreDeviceConfiguration.html#deviceSecurity");
        this.chkDeviceAccessSettings = new JCheckBox(this.resource.getString("chk_device_access_settings"));
        this.chkDeviceAccessSettings.putClientProperty("help_page",
                "taskManagerRestoreDeviceConfiguration.html#deviceAccessSettings");
        this.chkDeviceSettings = new JCheckBox(this.resource.getString("chk_device_settings"));
        this.chkDeviceSettings.putClientProperty("help_page",
                "taskManagerRestoreDeviceConfiguration.html#deviceSettings");
        this.chkManagementSettings = new JCheckBox(this.resource.getString("chk_management_settings"));
        this.chkManagementSettings.putClientProperty("help_page",
                "taskManagerRestoreDeviceConfiguration.html#managementSettings");
        this.chkApplicationSettings = new JCheckBox(this.resource.getString("chk_application_settings"));
        this.chkApplicationSettings.putClientProperty("help_page",
                "taskManagerRestoreDeviceConfiguration.html#applicationSettings");
        this.chkNodeData = new JCheckBox(this.resource.getString("chk_node_data"));
        this.chkNodeData.putClientProperty("help_page", "taskManagerRestoreDeviceConfiguration.html#nodeData");
        this.chkUserAndGroupData = new JCheckBox(this.resource.getString("chk_user_and_usergroup_data"));
        this.chkUserAndGroupData.putClientProperty("help_page",
                "taskManagerRestoreDeviceConfiguration.html#userAndGroupData");

        // -- layout custom backup panel
        this.pnlRestoreOptions.add(
                this.lblRestoreOptions,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0., GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // Checkboxes are stacked in grid rows 1 to 8 under the label in row 0.
        this.pnlRestoreOptions.add(this.chkNetworkSecurity,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 0., GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.pnlRestoreOptions.add(this.chkDeviceSecurity,
                new GridBagConstraints(0, 2, 1, 1, 1.0, 0., GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.pnlRestoreOptions.add(this.chkDeviceAccessSettings,

                new GridBagConstraints(0, 3, 1, 1, 1.0, 0., GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.pnlRestoreOptions.add(this.chkDeviceSettings, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.pnlRestoreOptions.add(this.chkManagementSettings, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.pnlRestoreOptions.add(this.chkApplicationSettings, new GridBagConstraints(0, 6, 1, 1, 1.0, 0.,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.pnlRestoreOptions.add(this.chkNodeData, new GridBagConstraints(0, 7, 1, 1, 1.0, 0.,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.pnlRestoreOptions.add(this.chkUserAndGroupData, new GridBagConstraints(0, 8, 1, 1, 1.0, 0.,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // layout panels
        // -- layout restore type panel
        main.add(this.pnlRestoreType, new GridBagConstraints(0, 4, // gridx, gridy
                1, 1, // gridwidth, gridheight
                1, 0, // weightx, weighty
                GridBagConstraints.NORTHWEST, // anchor
                GridBagConstraints.NONE, // fill
                new Insets(0, 0, 5, 0), // insets
                0, 0)); // padx pady


        // -- layout custom restore panel
        main.add(this.pnlRestoreOptions, new GridBagConstraints(0, 5, // gridx, gridy
                1, 1, // gridwidth, gridheight
                1, 0, // weightx, weighty
                GridBagConstraints.NORTHWEST, // anchor
                GridBagConstraints.NONE, // fill
                new Insets(5, 2, 4, 5), // insets
                0, 0)); // padx pady
    }

    /**
     * get the status message
     * 
     * @return
     */
    protected String getStatusMessage() {
        // Message key shown while the pane loads.
        return this.resource.getString("stm_load_pane");
    }

    // -- action handlers

    /**
     * select appropriate options for selected backup
     * 
     * @param ae
     *            action event
     */

    @Override
    public void actionPerformed(final ActionEvent ae) {
        // put cursor in wait mode
        this.ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // Whatever branch is taken, including the early return for the combo, the finally block
        // restores the default cursor.
        final String cmd = ae.getActionCommand();
        try {
            // Device changes rebuild the table and exit here without touching the checkbox
            // presets.
            if (RestoreDeviceConfigurationInputPane.CMD_DEVICE_COMBO.equals(cmd)) {
                fireDeviceChanged();
                return;
            }

            final ApplianceBackup selectedBackup = getSelectedBackup();
            if (selectedBackup != null) {
                // determine which options to enable and which to disable from
                // the map selectedBackup.getPrimaryKey()
                final Map backupOptions = (Map) this.backupItemsList.get(selectedBackup.getPrimaryKey());

                // enable/disable options
                if (backupOptions != null) {
                    // enable/disable checkboxes
                    setEnabledRestoreOptions(true);

                    // what options are available?
                    this.chkNetworkSecurity.setVisible(backupOptions
                            .containsKey(RestoreDeviceConfigurationInputPane.NETWORK_SETTINGS));
                    this.chkDeviceSecurity.setVisible(backupOptions
                            .containsKey(RestoreDeviceConfigurationInputPane.DEVICE_SECURITY));
                    this.chkDeviceAccessSettings.setVisible(backupOptions
                            .containsKey(RestoreDeviceConfigurationInputPane.DEVICE_ACCESS_SETTINGS));
                    this.chkDeviceSettings.setVisible(backupOptions
                            .containsKey(RestoreDeviceConfigurationInputPane.DEVICE_SETTINGS));
                    this.chkManagementSettings.setVisible(backupOptions
                            .containsKey(RestoreDeviceConfigurationInputPane.MANAGEMENT_SETTINGS));
                    this.chkApplicationSettings.setVisible(backupOptions
                            .containsKey(RestoreDeviceConfigurationInputPane.APPLICATION_SETTINGS));
                    this.chkNodeData.setVisible(backupOptions
                            .containsKey(RestoreDeviceConfigurationInputPane.NODE_DATA));
                    this.chkUserAndGroupData.setVisible(backupOptions
                            .containsKey(RestoreDeviceConfigurationInputPane.USER_AND_GROUP_DATA));

                } else {
                    // disable all restore options
                    setEnabledRestoreOptions(false);
                }
            } else {
                // disable all restore options
                setEnabledRestoreOptions(false);
            }

            // Every click starts from all boxes cleared; Custom leaves them cleared, while Full
            // ticks all and Protected ticks all but network security.
            setSelectedRestoreOptions(false);
            if (cmd.equals(RestoreDeviceConfigurationInputPane.CMD_FULL)) {
                // select all options
                setSelectedRestoreOptions(true);
                // Full and Protected lock the boxes, so the user can change them only by switching
                // to Custom.
                setEnabledRestoreOptions(false);
            } else if (cmd.equals(RestoreDeviceConfigurationInputPane.CMD_PROTECTED)) {
                // select all options, except the network security one
                setSelectedRestoreOptions(true);
                // Protected differs from Full only here, by leaving network security unticked.
                this.chkNetworkSecurity.setSelected(false);
                setEnabledRestoreOptions(false);
            }
        } finally {
            // put cursor back in normal mode
            this.ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * select / deselect restore options checkboxes
     * 
     * @param selected
     *            true to select all
     */
    private void setSelectedRestoreOptions(final boolean selected) {
        // Hidden boxes are ticked too; getSelectedBackupOptions ignores them because it checks
        // visibility as well.
        this.chkNetworkSecurity.setSelected(selected);
        this.chkDeviceSecurity.setSelected(selected);
        this.chkDeviceAccessSettings.setSelected(selected);
        this.chkDeviceSettings.setSelected(selected);
        this.chkManagementSettings.setSelected(selected);
        this.chkApplicationSettings.setSelected(selected);
        this.chkNodeData.setSelected(selected);
        this.chkUserAndGroupData.setSelected(selected);
    }

    /**
     * enable/disable restore options checkboxes
     * 
     * @param enabled
     *            true to enable
     */
    private void setEnabledRestoreOptions(final boolean enabled) {
        // Applies to hidden checkboxes as well, so a later change of visibility keeps this enabled
        // state.
        this.chkNetworkSecurity.setEnabled(enabled);
        this.chkDeviceSecurity.setEnabled(enabled);
        this.chkDeviceAccessSettings.setEnabled(enabled);
        this.chkDeviceSettings.setEnabled(enabled);
        this.chkManagementSettings.setEnabled(enabled);
        this.chkApplicationSettings.setEnabled(enabled);
        this.chkNodeData.setEnabled(enabled);
        this.chkUserAndGroupData.setEnabled(enabled);
    }

    /**
     * gets the selected device backup
     * 
     * @return ApplianceBackup
     */
    private ApplianceBackup getSelectedBackup() {
        // getSelectedRow returns -1 with no selection; otherwise the view row is mapped through
        // the sorter so a re-sorted table still returns the right backup.
        if (tblBackupData.getSelectedRow() > -1) {
            final ApplianceBackup ab = (ApplianceBackup) this.tblBackupDataModel.getObjectForRow(this.sorter
                    .modelIndex(this.tblBackupData.getSelectedRow()));

            return ab;
        } else {
            return null;
        }
    }

    /**
     * gets the map containing as keys the selected backup options. The keys are some use cases or some options
     * depending on the type of Appliance
     * 
     * @return Map
     */
    private Map getSelectedBackupOptions() {
        // Returns null when the type panel is hidden or no backup is selected, so the command then
        // carries no option map.
        final Map selectedBackupOptions = new HashMap();
        final ApplianceBackup selectedBackup = getSelectedBackup();
        if (!this.pnlRestoreType.isVisible() || selectedBackup == null) {
            return null;
        }

        // Full and Protected each produce a map with a single key whose value is null.
        if (this.rbtnFull.isSelected()) {
            // return only a map containing the key UC1 (full restore option)

            selectedBackupOptions.put(RestoreDeviceConfigurationInputPane.FULL, null);
            return selectedBackupOptions;
        } else if (this.rbtnProtected.isSelected()) {
            // return only a map containing the key UC2 (protected restore option)
            selectedBackupOptions.put(RestoreDeviceConfigurationInputPane.PROTECTED, null);
            return selectedBackupOptions;

        } else { // custom option is selected

            // A backup with no entry in the option cache yields null rather than an empty map.
            final Map availableBackupOptions = (Map) this.backupItemsList.get(selectedBackup.getPrimaryKey());
            if (availableBackupOptions == null) {
                return null;
            }

            // check which checkbox buttons are hidden and which one are checked
            // and put the corresponding values in a Map
            // We will check only visible checkboxes and those that are selected

            if (this.chkNetworkSecurity.isVisible() && this.chkNetworkSecurity.isSelected()) {
                // Each visible, ticked box copies its key and the value stored for it in the
                // backup's option map. Example: ticking node data and user data gives a map with
                // NODE_DATA and USER_AND_GROUP_DATA.
                selectedBackupOptions.put(RestoreDeviceConfigurationInputPane.NETWORK_SETTINGS,
                        availableBackupOptions.get(RestoreDeviceConfigurationInputPane.NETWORK_SETTINGS));
            }

            if (this.chkDeviceSecurity.isVisible() && this.chkDeviceSecurity.isSelected()) {
                selectedBackupOptions.put(RestoreDeviceConfigurationInputPane.DEVICE_SECURITY,
                        availableBackupOptions.get(RestoreDeviceConfigurationInputPane.DEVICE_SECURITY));
            }

            if (this.chkDeviceAccessSettings.isVisible() && this.chkDeviceAccessSettings.isSelected()) {
                selectedBackupOptions.put(RestoreDeviceConfigurationInputPane.DEVICE_ACCESS_SETTINGS,
                        availableBackupOptions.get(RestoreDeviceConfigurationInputPane.DEVICE_ACCESS_SETTINGS));
            }

            if (this.chkDeviceSettings.isVisible() && this.chkDeviceSettings.isSelected()) {
                selectedBackupOptions.put(RestoreDeviceConfigurationInputPane.DEVICE_SETTINGS,
                        availableBackupOptions.get(RestoreDeviceConfigurationInputPane.DEVICE_SETTINGS));
            }

            if (this.chkManagementSettings.isVisible() && this.chkManagementSettings.isSelected()) {
                selectedBackupOptions.put(RestoreDeviceConfigurationInputPane.MANAGEMENT_SETTINGS,
                        availableBackupOptions.get(RestoreDeviceConfigurationInputPane.MANAGEMENT_SETTINGS));
            }

            if (this.chkApplicationSettings.isVisible() && this.chkApplicationSettings.isSelected()) {
                selectedBackupOptions.put(RestoreDeviceConfigurationInputPane.APPLICATION_SETTINGS,
                        availableBackupOptions.get(RestoreDeviceConfigurationInputPane.APPLICATION_SETTINGS));
            }

            if (this.chkNodeData.isVisible() && this.chkNodeData.isSelected()) {
                selectedBackupOptions.put(RestoreDeviceConfigurationInputPane.NODE_DATA,
                        availableBackupOptions.get(RestoreDeviceConfigurationInputPane.NODE_DATA));
            }

            if (this.chkUserAndGroupData.isVisible() && this.chkUserAndGroupData.isSelected()) {
                selectedBackupOptions.put(RestoreDeviceConfigurationInputPane.USER_AND_GROUP_DATA,
                        availableBackupOptions.get(RestoreDeviceConfigurationInputPane.USER_AND_GROUP_DATA));
            }
            // In custom mode with no box ticked the map is empty but not null; getErrors reports
            // that case.
            return selectedBackupOptions;
        }
    }

    private boolean shouldShowRestoreOptions(final Appliance appl) {
        // Uses instanceof checks, so subclasses of these three classes also get the restore-type
        // controls.
        return ((appl instanceof DominionKX2) || (appl instanceof DominionKSX2) || (appl instanceof DominionKX2_101));
    }

    /**
     * A table model for device backups
     * 
     */
    private class BackupDataModel extends ViewTableModel {

        static final long serialVersionUID = 0;

        private List backupsList = null;

        /** Create empty table model */
        public BackupDataModel() {
            this.backupsList = new ArrayList();
        }

        @Override
        public int getColumnCount() {
            // Six columns; getValueAt and getColumnName both handle indexes 0 to 5.
            return 6;
        }

        @Override
        public int getRowCount() {
            return this.backupsList.size();
        }

        @Override
        public Object getValueAt(final int row, final int col) {
            switch (col) {
                case 0:
                    return ((ApplianceBackup) this.backupsList.get(row)).getName();
                case 1:
                    return ((ApplianceBackup) this.backupsList.get(row)).getCreationTime();
                case 2:
                    return ((ApplianceBackup) this.backupsList.get(row)).getDescription();
                case 3:
                    final String version = ((ApplianceBackup) this.backupsList.get(row)).getFirmwareVersion();
                    // Backups without a firmware version show the localized unknown label.
                    if (version == null) {
                        return RestoreDeviceConfigurationInputPane.this.resource.getString("lbl_unknown");
                    }
                    return version;
                case 4:
                    final long bytes = ((ApplianceBackup) this.backupsList.get(row)).getFileSize();
                    // Size 0 shows the unknown label, under 1024 shows bytes and otherwise whole
                    // kilobytes by integer division: 1023 gives 1023 B, 1536 gives 1 KB.
                    if (bytes == 0) {
                        return RestoreDeviceConfigurationInputPane.this.resource.getString("lbl_unknown");
                    } else if (bytes < 1024) {
                        return bytes + " B";
                    } else {
                        return (bytes / 1024) + " KB";
                    }
                    // name of the appliance the backup belongs to
                case 5:
                    final AppliancePK appPk = ((ApplianceBackup) this.backupsList.get(row)).getAppliancePK();
                    // The appliance name is fetched through the outer pane's access field every
                    // time the cell is rendered.
                    final Appliance app = access.getApplianceAccess().getAppliance(appPk);

                    return app.getName();
                default:
                    break;
            }
            // Indexes outside 0 to 5 fall through and yield null.
            return null;
        }

        @Override
        public String getColumnName(final int col) {
            switch (col) {
                case 0:
                    return RestoreDeviceConfigurationInputPane.this.resource.getString("lbl_column_name");
                case 1:
                    return RestoreDeviceConfigurationInputPane.this.resource.getString("lbl_column_datetime");
                case 2:
                    return RestoreDeviceConfigurationInputPane.this.resource.getString("lbl_column_description");
                case 3:
                    return RestoreDeviceConfigurationInputPane.this.resource.getString("lbl_column_data_version");
                case 4:
                    return RestoreDeviceConfigurationInputPane.this.resource.getString("lbl_column_size");
                case 5:
                    return RestoreDeviceConfigurationInputPane.this.resource.getString("lbl_appliance_name");
            }

            // Indexes outside 0 to 5 get an empty title.
            return "";
        }

        @Override
        public Object getObjectForRow(final int row) {
            // Expects a model index; callers convert view rows through the sorter first.
            return this.backupsList.get(row);
        }

        @Override
        public void clear() {
            // Fires no table event; fireDeviceChanged notifies once after refilling.
            this.backupsList.clear();
        }

        public void add(final Object element) {
            // Fires no table event either, so callers must notify after a batch of adds.
            this.backupsList.add(element);
        }

        @Override
        public Class getColumnClass(final int columnIndex) {
            // Reporting Date for column 1 lets the table and sorter treat creation times as dates
            // rather than as text.
            if (columnIndex == 1) {
                return Date.class;
            } else {
                return super.getColumnClass(columnIndex);
            }
        }

    } // end BackupDataModel class

    /**
     * This class will monitor the change of selection in the backup table
     * 
     */
    private class BackupTableSelectionListener implements ListSelectionListener {
        @Override
        public void valueChanged(final ListSelectionEvent e) {
            // Intermediate events during a drag are skipped; only the settled selection is
            // handled.
            if (e.getValueIsAdjusting()) {
                return;
            }

            final ApplianceBackup selectedBackup = getSelectedBackup();
            // Nothing is done while the options panel is hidden or no row is selected.
            if (!RestoreDeviceConfigurationInputPane.this.pnlRestoreOptions.isVisible() || selectedBackup == null) {
                return;
            }

            if (shouldShowRestoreOptions(RestoreDeviceConfigurationInputPane.this.appliance)) {
                final AppliancePK backupAppPk = selectedBackup.getAppliancePK();
                final Appliance backupAppliance = ctx.getAccess().getApplianceAccess().getAppliance(backupAppPk);

                // Full, Protected and Custom are enabled only for a backup taken from the selected
                // device itself, or from a DominionKX2 device for a DominionKX3, or from a
                // DominionViX device for a DominionLX2. Backups matched only by model from another
                // device leave them disabled.
                final boolean radioButtonsEnabled = RestoreDeviceConfigurationInputPane.this.appliance.getPrimaryKey()
                        .equals(getSelectedBackup().getAppliancePK())
                        ||
                        ( "com.cydavik.cc.bl.objects.persistable.appliance.DominionKX3"
                                .equals(RestoreDeviceConfigurationInputPane.this.appliance
                                        .getApplianceTypeKey().getApplianceClassName()) &&
                        "com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2"
                                .equals(backupAppliance.getApplianceTypeKey().getApplianceClassName()) ) ||
                        ( "com.cydavik.cc.bl.objects.persistable.appliance.DominionLX2"
                                .equals(RestoreDeviceConfigurationInputPane.this.appliance
                                        .getApplianceTypeKey().getApplianceClassName()) &&
                        "com.cydavik.cc.bl.objects.persistable.appliance.DominionViX"
                                .equals(backupAppliance.getApplianceTypeKey().getApplianceClassName()) );

                // Shown again here because the listener can run after fireDeviceChanged hid the
                // panel.
                RestoreDeviceConfigurationInputPane.this.pnlRestoreType.setVisible(true);
                RestoreDeviceConfigurationInputPane.this.rbtnProtected.setEnabled(radioButtonsEnabled);
                RestoreDeviceConfigurationInputPane.this.rbtnFull.setEnabled(radioButtonsEnabled);

                // check to hide the additional panel for DominionKX4_101 or show otherwise
                if (!(RestoreDeviceConfigurationInputPane.this.appliance instanceof DominionKX4_101)) {
                    // Custom is enabled or disabled together with the other two only when it is
                    // offered, which excludes DominionKX4_101.
                    RestoreDeviceConfigurationInputPane.this.rbtnCustom.setEnabled(radioButtonsEnabled);
                    RestoreDeviceConfigurationInputPane.this.pnlRestoreOptions.setVisible(true);
                    RestoreDeviceConfigurationInputPane.this.rbtnCustom.setVisible(true);
                } else {
                    RestoreDeviceConfigurationInputPane.this.pnlRestoreOptions.setVisible(false);
                    RestoreDeviceConfigurationInputPane.this.rbtnCustom.setVisible(false);
                }

                // Clicking Protected reapplies its preset using the newly selected backup's option
                // map.
                RestoreDeviceConfigurationInputPane.this.rbtnProtected.doClick();

            } else {
                // For device classes without restore options both panels are hidden, so no option
                // map is sent.
                RestoreDeviceConfigurationInputPane.this.pnlRestoreType.setVisible(false);
                RestoreDeviceConfigurationInputPane.this.pnlRestoreOptions.setVisible(false);
            }

        }

    }
}
