/*
 * Collects the inputs for a scheduled copy-configuration task: a source device, optionally one of
 * its saved configurations, a target device group, and the target devices that the user moves from
 * an available list to a selected list. Choosing a source device in the device combo reloads the
 * backup combo and, if a group is chosen, rebuilds the available list. Choosing a group rebuilds
 * that list only once a source device is known, which the appliance field holds. getCommand turns
 * the form into a CopyApplianceConfigurationCommand, setCommand restores the form from a saved
 * command and reports vanished resources, and getErrors requires a source and at least one target.
 * The transfer buttons and both list listeners recompute enabled states through
 * updateComponentState and the action's validate method.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.impl.appliance.CopyApplianceConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.CopyApplianceConfigurationToGroupCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceBackup;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceBackupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKSX2PK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKX2PK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKX2_101PK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.services.AppliancePortStateDeterminationHelper;
import com.cydavik.cc.ui.panes.actions.TransferSortedListAction;
import com.cydavik.cc.ui.panes.devices.ComboDeviceKeySelectionListener;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input.errors.MissingScheduledResourceError;
import com.cydavik.cc.ui.utils.combo.ApplianceComboBox;
import com.cydavik.cc.ui.utils.combo.ApplianceGroupComboBox;
import com.cydavik.cc.ui.utils.comparator.DeviceNameComparator;
import com.cydavik.cc.ui.utils.list.SortedListModel;
import com.cydavik.cc.ui.utils.renderers.ApplianceBackupListCellRenderer;
import com.cydavik.cc.ui.utils.renderers.ApplianceListCellRenderer;
import com.cydavik.cc.ui.utils.validation.BError;
import com.cydavik.cc.ui.utils.validation.ErrorList;
import com.cydavik.cc.ui.utils.validation.Validatable;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Scheduled Tasks --> Device Configuration --> Copy Device Configuration. Shows an input panel where you can select
 * the source device or saved configuration and the target devices for the copy.
 */
public class CopyDeviceConfigurationInputPane extends BaseTaskInputPane implements Validatable {
    private static final long serialVersionUID = 1L;

    /**
     * Transfer buttons between the available and selected lists; after every list selection
     * change, updateComponentState recomputes whether each is enabled.
     */
    private JButton btnAdd;

    private JButton btnAddAll;

    private JButton btnRemove;

    private JButton btnRemoveAll;

    /**
     * Available target devices backed by lstAllModel; the model may hold a single String notice
     * instead of Appliance entries when no target matches, which is why callers test for
     * instanceof Appliance.
     */
    private JList lstAllDevices;

    /**
     * Picks a saved backup as the copy source; getCommand reads the backup key only while this
     * button is selected.
     */
    private JRadioButton rbtCopyFromSavedConfiguration;

    /**
     * Selected at construction and kept in one ButtonGroup with the saved-configuration button, so
     * selecting either clears the other.
     */
    private JRadioButton rbtCopyFromDevice;

    /**
     * Holds the ApplianceBackup items of the current source device, or a single String notice when
     * it has none.
     */
    private JComboBox cmbCopyFromSavedConfiguration;

    /**
     * Used while building the available list to drop cross-model candidates whose general state is
     * 102.
     */
    private AppliancePortStateDeterminationHelper stateDeterminationHelper;

    private ApplianceGroupComboBox cmbDstDeviceGroups;

    /**
     * Model behind lstAllDevices, sorted by DeviceNameComparator; cleared and refilled whenever
     * the source device or the target group changes.
     */
    private SortedListModel lstAllModel;

    private JList lstSelectedDevices;

    /**
     * Model behind lstSelectedDevices; its elements become the destination map in getCommand, and
     * it is emptied on every repopulation of the available list.
     */
    private SortedListModel lstSelectedModel;

    private ApplianceComboBox cmbDeviceName;

    /**
     * Last non-null source device chosen in cmbDeviceName; stays null until the first choice, and
     * the populate helpers read it without a null check, so they are only reached once it is set.
     */
    private Appliance appliance;

    private boolean waitWhileProcessingStop;

    /**
     * Default CTOR
     *
     * @param ctx
     * @param taskManagerCache
     */
    public CopyDeviceConfigurationInputPane(final CCContext ctx, final TaskManagerCache taskManagerCache) {
        super(ctx, taskManagerCache);

        // Client property naming this pane's help page; every component below sets its own anchor
        // under the same key.
        this.putClientProperty("help_page", "taskManagerCopyDevConfiguration.html");
    }

    /**
     * Builds the form: source device combo, the two source-mode radio buttons with the backup
     * combo, and a titled panel with the group combo, the two device lists and the four transfer
     * buttons between them. The source combo is filled only at the very end, so any action event
     * raised by filling it finds the group combo, list models and buttons already created.
     */
    @Override
    protected void initComponents() {

        final JPanel main = new JPanel();
        main.setLayout(new GridBagLayout());
        this.setLayout(new GridBagLayout());

        // All fields go into main, which a scroll pane stretched over this whole pane wraps, so
        // the form scrolls when the dialog is small.
        final JScrollPane scroll = new JScrollPane(main);
        this.add(scroll, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints
                .BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // Candidate source devices and all device groups are read from the cache once, at build
        // time.
        final List lstCopyableDevices = this.taskManagerCache.getCopyableDevices();
        final List lstDeviceGroups = this.taskManagerCache.getAllDeviceGroups();

        this.cmbDeviceName = new ApplianceComboBox();
        // The command string, not the empty name, picks which branch of DeviceGroupsItemListener
        // runs when the selection changes.
        this.cmbDeviceName.addActionListener(new DeviceGroupsItemListener("", "CMD_CHANGE_DEVICE"));
        this.cmbDeviceName.putClientProperty("help_page", "copyConfiguration.html#deviceName");
        this.cmbDeviceName.setEditable(false);
        main.add(this.cmbDeviceName, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));
        this.stateDeterminationHelper = new AppliancePortStateDeterminationHelper(this.ctx);

        // COPY FROM DEVICE
        this.rbtCopyFromDevice = new JRadioButton(this.resource.getString("fld_device_copy_from_device"), true);
        this.rbtCopyFromDevice.putClientProperty("help_page", "copyConfiguration.html#copyFromDevice");
        this.rbtCopyFromDevice.setActionCommand("CMD_COPY_FROM_DEVICE");
        main.add(this.rbtCopyFromDevice, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));
        // Holds the saved-configuration radio button and the backup combo side by side in one row
        // of main.
        final JPanel panel = new JPanel(new GridBagLayout());

        // COPY FROM FILE
        this.rbtCopyFromSavedConfiguration = new JRadioButton(this.resource
                .getString("fld_device_copy_from_saved_configuration"));
        this.rbtCopyFromSavedConfiguration.putClientProperty("help_page",
                "copyConfiguration.html#copyFromSavedConfiguration");
        this.rbtCopyFromSavedConfiguration.setActionCommand("CMD_COPY_FROM_FILE");
        panel.add(this.rbtCopyFromSavedConfiguration, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 0), 0, 0));

        this.cmbCopyFromSavedConfiguration = new JComboBox();
        final ComboDeviceKeySelectionListener keySelManager = new ComboDeviceKeySelectionListener();
        // Lets typed keys jump to matching entries in the backup combo.
        this.cmbCopyFromSavedConfiguration.setKeySelectionManager(keySelManager);
        this.cmbCopyFromSavedConfiguration.putClientProperty("help_page", "copyConfiguration.html#deviceBackup");
        // The date format from the resources is used to print each backup's creation time before
        // its name.
        this.cmbCopyFromSavedConfiguration.setRenderer(new ApplianceBackupNameDateListCellRenderer(this.resource
                .getString("format_date_time")));
        panel.add(this.cmbCopyFromSavedConfiguration, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));
        // Weights 0.8 here and 0.2 for the empty filler panel in column 1 keep the backup row from
        // taking the full width.
        main.add(panel, new GridBagConstraints(0, 2, 1, 1, 0.8, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 2), 0, 0));

        main.add(new JPanel(), new GridBagConstraints(1, 2, 1, 1, 0.2, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 0, 0), 0, 0));

        final ButtonGroup group = new ButtonGroup();
        group.add(this.rbtCopyFromSavedConfiguration);
        group.add(this.rbtCopyFromDevice);

        // Row counter for the pnlInternal grid; it is raised before each new row is placed.
        int row = 0;
        final JPanel pnlInternal = new JPanel();
        pnlInternal.setLayout(new GridBagLayout());

        final JPanel pnlDeviceGroupsPanel = new JPanel();
        pnlDeviceGroupsPanel.setLayout(new GridBagLayout());
        pnlInternal.add(new JLabel(this.resource.getString("fld_appliance_group")), new GridBagConstraints(0, row, 1,
                1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 2), 0, 0));
        this.cmbDstDeviceGroups = new ApplianceGroupComboBox(lstDeviceGroups);
        // Fixes the width at 250 pixels while keeping the combo's own preferred height.
        this.cmbDstDeviceGroups.setPreferredSize(new Dimension(250, this.cmbDstDeviceGroups.getPreferredSize().height));
        this.cmbDstDeviceGroups.addActionListener(new DeviceGroupsItemListener("", "CMD_CHANGE_DEVICE_GROUP"));
        pnlDeviceGroupsPanel.add(this.cmbDstDeviceGroups, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        row++;

        pnlInternal.add(pnlDeviceGroupsPanel, new GridBagConstraints(0, row, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 2, 6, 2), 0, 0));

        // Both list models sort with the same comparator, so a device keeps its order when it
        // moves back and forth.
        this.lstAllModel = new SortedListModel(new DeviceNameComparator(1));
        this.lstAllDevices = new JList();
        this.lstAllDevices.putClientProperty("help_page", "copyConfiguration.html#allDevices");
        this.lstAllDevices.setModel(this.lstAllModel);
        this.lstAllDevices.setCellRenderer(new ApplianceListCellRenderer());
        this.lstAllDevices.getSelectionModel().addListSelectionListener(new AllDevicesSelectionListener());

        final JScrollPane jspLstAllDevices = new JScrollPane(this.lstAllDevices);
        jspLstAllDevices.setBorder(new CompoundBorder(
                new TitledBorder(this.resource.getString("tlt_available")), jspLstAllDevices.getBorder()));
        jspLstAllDevices.setPreferredSize(new Dimension(100, 100));

        row++;
        // Both lists start at row 2 and span five rows (2 to 6), so the four buttons placed in
        // column 1 at rows 2 to 5 stack between them.
        pnlInternal.add(jspLstAllDevices, new GridBagConstraints(0, row, 1, 5, 0.5, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 2), 0, 0));

        this.lstSelectedModel = new SortedListModel(new DeviceNameComparator(1));
        this.lstSelectedDevices = new JList();
        this.lstSelectedDevices.putClientProperty("help_page", "copyConfiguration.html#selectedDevices");
        this.lstSelectedDevices.setModel(this.lstSelectedModel);
        this.lstSelectedDevices.setCellRenderer(new ApplianceListCellRenderer());
        this.lstSelectedDevices.getSelectionModel().addListSelectionListener(new SelectedDevicesSelectionListener());
        final JScrollPane jspLstSelectedDevices = new JScrollPane(this.lstSelectedDevices);
        jspLstSelectedDevices.setBorder(new CompoundBorder(new TitledBorder(this.resource.getString("tlt_selected")),
                jspLstSelectedDevices.getBorder()));
        jspLstSelectedDevices.setPreferredSize(new Dimension(100, 100));

        pnlInternal.add(jspLstSelectedDevices, new GridBagConstraints(2, row, 1, 5, 0.5, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 0), 0, 0));

        // mode 0 transfers the selected entries, mode 1 transfers all entries
        this.btnAdd = new JButton(new UpdateButtonsStateTransferAction(this.ctx.getImageIcon("mv_left2right.png"),
                this.lstAllDevices, this.lstSelectedDevices, 0));
        this.btnAdd.putClientProperty("help_page", "copyConfiguration.html#addButton");
        // The top inset of 20 pushes the button column down from the list titles.
        pnlInternal.add(this.btnAdd, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(20, 2, 2, 2), 0, 0));

        this.btnAddAll = new JButton(new UpdateButtonsStateTransferAction(this.ctx
                .getImageIcon("mv_left2right_all.png"), this.lstAllDevices, this.lstSelectedDevices,
                1));
        this.btnAddAll.putClientProperty("help_page", "copyConfiguration.html#addAllButton");
        row++;
        pnlInternal.add(this.btnAddAll, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        // The remove buttons swap the from and to lists of the add buttons, so the same transfer
        // logic moves devices back.
        this.btnRemove = new JButton(new UpdateButtonsStateTransferAction(this.ctx.getImageIcon("mv_right2left.png"),
                this.lstSelectedDevices, this.lstAllDevices, 0));
        this.btnRemove.putClientProperty("help_page", "copyConfiguration.html#removeButton");
        row++;
        pnlInternal.add(this.btnRemove, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        this.btnRemoveAll = new JButton(new UpdateButtonsStateTransferAction(this.ctx
                .getImageIcon("mv_right2left_all.png"), this.lstSelectedDevices, this.lstAllDevices,
                1));
        this.btnRemoveAll.putClientProperty("help_page", "copyConfiguration.html#removeAllButton");
        row++;
        pnlInternal.add(this.btnRemoveAll, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        // pnlInternal sits in row 6 of main, spans both columns and takes weight 0.7, so it gets
        // most of the extra vertical space.
        main.add(pnlInternal, new GridBagConstraints(0, 6, 2, 1, 1.0, 0.7, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(6, 0, 2, 2), 0, 0));
        pnlInternal.setBorder(BorderFactory.createTitledBorder(this.resource.getString("lbl_devices_to_copy")));

        // Filled last; see the method comment for why this order is needed.
        this.cmbDeviceName.addAll(lstCopyableDevices);
    }

    /**
     * Returns the currently selected device group.
     * 
     * @return ApplianceGroup
     */
    private ApplianceGroup getSelectedDstDeviceGroup() {
        return this.cmbDstDeviceGroups.getSelectedDeviceGroup();
    }

    /**
     * Selects the given deviceGroup in the combo box
     * 
     * @param deviceGroupPK
     *            The The ApplianceGroupPK to select
     */
    private void setSelectedDstDeviceGroup(final ApplianceGroupPK deviceGroupPK) {
        this.cmbDstDeviceGroups.setSelectedDeviceGroup(deviceGroupPK);
    }

    /**
     * Returns a collection of all available device for a specific device type
     * 
     * @param device
     *            The device to match type and model for
     * @return Collection of all available devices for this type
     */
    private Collection getSuitableDstDevicesForSrcDevice(final Appliance device) {
        final String srcDeviceModelModel = (device instanceof RDMAppliance) ? ((RDMAppliance) device).getModel() : "";
        final Collection collSuitableDevices = new ArrayList();
        if (device == null) {
            return collSuitableDevices;
        }

        final ApplianceTypePK deviceTypePK = device.getApplianceTypeKey();
        final AppliancePK devicePK = (AppliancePK) device.getPrimaryKey();
        final Collection collDevicesOfType = this.taskManagerCache.getAllDevicesOfType(deviceTypePK);

        Iterator iter = collDevicesOfType.iterator();
        while (iter.hasNext()) {
            final Appliance tmpDevice = (Appliance) iter.next();
            final String tmpDeviceModel = (tmpDevice instanceof RDMAppliance) ? ((RDMAppliance) tmpDevice).getModel()
                    : "";
            final AppliancePK tmpDevicePK = (AppliancePK) tmpDevice.getPrimaryKey();
            if (!devicePK.equals(tmpDevicePK) && srcDeviceModelModel.equals(tmpDeviceModel)) {
                collSuitableDevices.add(tmpDevice);
            }
        }

        return collSuitableDevices;
    }

    /**
     * Builds the task command from the form. It dereferences the selected source device without a
     * null check, so it needs a chosen source device, which is the first thing getErrors checks.
     */
    @Override
    public Command getCommand() {
        // Stays null unless the source key is one of the three key types tested below.
        Map selectedBackupOptions = null;
        final AppliancePK selectedSrcDevicePK = (AppliancePK) this.cmbDeviceName.getSelectedDevice().getPrimaryKey();
        final String selectedSrcDeviceName = this.cmbDeviceName.getSelectedDevice().getName();

        // For these three key types the options map gets a single entry with key "UC2" and a null
        // value.
        if (selectedSrcDevicePK instanceof DominionKSX2PK || selectedSrcDevicePK instanceof DominionKX2PK
                || selectedSrcDevicePK instanceof DominionKX2_101PK) {
            selectedBackupOptions = new HashMap();
            selectedBackupOptions.put("UC2", null);
        }

        // Maps each selected target's key to its name; two entries with equal keys would collapse
        // into one.
        final HashMap<AppliancePK, String> dest = new HashMap<AppliancePK, String>();
        final Iterator it = lstSelectedModel.getAllElements().iterator();
        while (it.hasNext()) {
            final Appliance app = (Appliance) it.next();
            dest.put((AppliancePK) app.getPrimaryKey(), app.getName());
        }

        ApplianceBackupPK appBackupPK = null;
        // The backup key is set only when the saved-configuration mode is on and the combo holds a
        // real ApplianceBackup, so the notice string shown when no backups exist leaves it null.
        if (rbtCopyFromSavedConfiguration.isSelected()
                && this.cmbCopyFromSavedConfiguration.getSelectedItem() instanceof ApplianceBackup) {
            final ApplianceBackup applianceBackup = (ApplianceBackup) this.cmbCopyFromSavedConfiguration
                    .getSelectedItem();
            appBackupPK = (ApplianceBackupPK) applianceBackup.getPrimaryKey();
        }

        ApplianceGroupPK appGroupPK = null;
        // Null when no group is chosen or the selected item is not an ApplianceGroup.
        if (this.cmbDstDeviceGroups.getSelectedItem() instanceof ApplianceGroup) {
            appGroupPK = (ApplianceGroupPK) ((ApplianceGroup) this.cmbDstDeviceGroups.getSelectedItem()).getPrimaryKey();

        }

        final CopyApplianceConfigurationCommand cmd = new CopyApplianceConfigurationCommand(selectedSrcDevicePK,
                selectedSrcDeviceName, appBackupPK, dest, selectedBackupOptions);
        cmd.setApplianceGroupPK(appGroupPK);
        cmd.setIsTask(true);

        return cmd;
    }

    /**
     * Restores the form from a saved task and returns an ErrorList that holds one
     * MissingScheduledResourceError listing the referenced resources the cache no longer knows;
     * the list is empty when all of them exist. Commands of any other type leave the form
     * untouched and return an empty list.
     */
    @Override
    public ErrorList setCommand(final Command command) {
        final ErrorList errorList = new ErrorList();
        final MissingScheduledResourceError missingScheduledResourceError = new MissingScheduledResourceError(
                this.resource);

        if (command instanceof CopyApplianceConfigurationCommand) {
            final CopyApplianceConfigurationCommand cmd = (CopyApplianceConfigurationCommand) command;
            final AppliancePK srcDevicePK = cmd.getAppliancePk();
            // A vanished source device adds an error and is not selected, so the combo keeps its
            // current device.
            if (!this.taskManagerCache.existDevice(srcDevicePK)) {
                missingScheduledResourceError.addMissingResource("dem_missing_scheduled_resource_copy_src_device");
            } else {
                // setSelectedDstDevice below searches lstAllModel, which DeviceGroupsItemListener
                // refills from the chosen source and group, so the source and the group are set
                // before the targets.
                setSelectedSrcDevice(srcDevicePK);
            }
            final ApplianceGroupPK dstDeviceGroupPK = cmd.getApplianceGroupPK();

            // A command without a group key skips the group check with no error.
            if (dstDeviceGroupPK != null) {
                if (!this.taskManagerCache.existDeviceGroup(dstDeviceGroupPK)) {
                    missingScheduledResourceError
                            .addMissingResource("dem_missing_scheduled_resource_copy_dst_device_group");
                } else {
                    setSelectedDstDeviceGroup(dstDeviceGroupPK);
                }
            }

            final Collection<AppliancePK> dest = cmd.getSlaveAppliancesPks();
            boolean allDevicesExist = true;

            Iterator it = dest.iterator();
            while (it.hasNext()) {
                final AppliancePK dstAppliancePK = (AppliancePK) it.next();

                // Every target is checked; any one missing marks the set incomplete.
                if (!this.taskManagerCache.existDevice(dstAppliancePK)) {
                    allDevicesExist = false;
                    missingScheduledResourceError.addMissingResource("dem_missing_scheduled_resource_copy_dst_device");
                }
            }
            // Targets are restored only when all of them still exist, so a partial target list is
            // never shown.
            if (allDevicesExist) {
                setSelectedDstDevice(dest);
            }
            // Refresh the backups for the given device
            taskManagerCache.getBackupsForDevice(srcDevicePK);
            final ApplianceBackupPK srcDeviceBackupPK = cmd.getApplianceBackupPk();
            // Checked after the cache refresh above, so backups made for this source device can be
            // found.
            if (srcDeviceBackupPK != null) {
                if (!this.taskManagerCache.existDeviceBackup(srcDeviceBackupPK)) {
                    missingScheduledResourceError
                            .addMissingResource("dem_missing_scheduled_resource_copy_src_device_backup");
                } else {
                    setSelectedSrcBackup(srcDeviceBackupPK);
                }
            }

        } else if (command instanceof CopyApplianceConfigurationToGroupCommand) {
            // In this branch the source and group are selected even when the cache reports them
            // missing, and no targets or backup are restored.
            final CopyApplianceConfigurationToGroupCommand cmd = (CopyApplianceConfigurationToGroupCommand) command;
            final AppliancePK srcDevicePK = cmd.getFromAppliancePK();
            if (!this.taskManagerCache.existDevice(srcDevicePK)) {
                missingScheduledResourceError.addMissingResource("dem_missing_scheduled_resource_copy_src_device");
            }
            setSelectedSrcDevice(srcDevicePK);

            final ApplianceGroupPK dstDeviceGroupPK = cmd.getToApplianceGroupPK();
            if (!this.taskManagerCache.existDeviceGroup(dstDeviceGroupPK)) {
                missingScheduledResourceError.addMissingResource("dem_missing_scheduled_resource_copy_dst_device_group");
            }
            setSelectedDstDeviceGroup(dstDeviceGroupPK);
        }

        // The error object is added only when it has recorded at least one missing resource.
        if (missingScheduledResourceError.hasMissingResources()) {
            errorList.add(missingScheduledResourceError);
        }

        return errorList;
    }

    /**
     * Selects the appropriate device
     * 
     * @param srcDevicePK
     *            The PK of the device to select
     */
    private void setSelectedSrcDevice(final AppliancePK srcDevicePK) {
        // Also switches to copy-from-device mode; setSelectedSrcBackup, which setCommand may call
        // afterwards, can switch back.
        this.rbtCopyFromDevice.setSelected(true);
        this.cmbDeviceName.setSelectedDevice(srcDevicePK);
    }

    /**
     * Set the appropriate backup in the combo backup box
     * 
     * @param backupPK
     *            The PK of the backup to select
     */
    private void setSelectedSrcBackup(final ApplianceBackupPK backupPK) {
        // Scans the combo model for a backup whose key equals backupPK, skipping non-backup
        // entries such as the notice string; with no match, neither the mode nor the selection
        // changes.
        for (int c = 0; c < cmbCopyFromSavedConfiguration.getModel().getSize(); c++) {
            final Object obj = this.cmbCopyFromSavedConfiguration.getModel().getElementAt(c);
            if (obj instanceof ApplianceBackup && ((ApplianceBackup) obj).getPrimaryKey().equals(backupPK)) {
                this.rbtCopyFromSavedConfiguration.setSelected(true);
                this.cmbCopyFromSavedConfiguration.setSelectedIndex(c);
                break;
            }
        }
    }

    /**
     * Method selects the Target for the Copy-Config (if there is one)
     * 
     * @param lstAppliancesPK
     *            The device PKs to select
     */
    private void setSelectedDstDevice(final Collection<AppliancePK> lstAppliancesPK) {
        // Selects each available entry whose key is in the collection and then clicks the add
        // button in code, so the move runs through the same transfer action as a user click.
        // Example: keys {A, C} against available entries [A, B, C] give indexes 0 and 2, both
        // selected, then moved together.
        final List<Integer> lstIndexesForSelect = new ArrayList<Integer>();

        final Iterator<AppliancePK> it = lstAppliancesPK.iterator();

        while (it.hasNext()) {
            final AppliancePK appPK = it.next();

            // The model is read again for each key, giving one full scan of the available list per
            // requested key.
            final List<Appliance> itAvailiableTableItems = this.lstAllModel.getAllElements();
            for (int c = 0; c < itAvailiableTableItems.size(); c++) {
                if (appPK.equals(itAvailiableTableItems.get(c).getPrimaryKey())) {
                    lstIndexesForSelect.add(new Integer(c));
                }
            }

        }

        // addSelectionInterval adds each index to the existing selection instead of replacing it,
        // so all matches end up selected at once.
        if (lstIndexesForSelect.size() > 0) {
            final Iterator<Integer> itSelectIndexes = lstIndexesForSelect.iterator();
            while (itSelectIndexes.hasNext()) {
                final Integer pos = itSelectIndexes.next();
                this.lstAllDevices.getSelectionModel().addSelectionInterval(pos, pos);
            }

            // doClick only has an effect when btnAdd is enabled, which updateComponentState
            // decides on the selection changes made just above and which needs a chosen source
            // device.
            this.btnAdd.doClick();
        }

    }

    /**
     * Checks the source and the target count independently, so the list can hold zero, one or two
     * errors.
     */
    @Override
    public ErrorList getErrors() {
        final ErrorList errorList = new ErrorList();

        if (this.cmbDeviceName.getSelectedDevice() == null) {
            errorList.add(new BError(this.resource.getString("msg_task_manager_restore_no_src_specified")));
        }

        final int selectedDstDeviceCount = this.lstSelectedModel.getAllElements().size();
        if (selectedDstDeviceCount < 1) {
            errorList.add(new BError(this.resource.getString("msg_task_manager_copy_no_dst_specified")));
        }

        return errorList;
    }

    /**
     * Enabled/disables the components depending on selections; Atomizes the check if enabled/disabled and can be called
     * then when ever something changed
     */
    private void updateComponentState() {
        // Every control below depends on a chosen source device; without one both lists and all
        // four buttons are disabled.
        final boolean haveSelectedSrcDevice = this.cmbDeviceName.getSelectedDevice() != null;

        // The notice string is only ever added alone to an emptied model, so testing element 0
        // tells a real device list from the no-targets notice.
        final boolean enableAddAllButton = haveSelectedSrcDevice && !this.lstAllModel.isEmpty()
                && this.lstAllModel.getElementAt(0) instanceof Appliance;
        this.btnAddAll.setEnabled(enableAddAllButton);

        final boolean enableRemoveAllButton = haveSelectedSrcDevice && !this.lstSelectedModel.isEmpty()
                && this.lstSelectedModel.getElementAt(0) instanceof Appliance;
        this.btnRemoveAll.setEnabled(enableRemoveAllButton);

        // getSelectedValue returns the first selected entry, so one selected device is enough to
        // enable the button.
        final boolean enableAddButton = haveSelectedSrcDevice
                && this.lstAllDevices.getSelectedValue() instanceof Appliance;
        this.btnAdd.setEnabled(enableAddButton);

        final boolean enableRemoveButton = haveSelectedSrcDevice
                && this.lstSelectedDevices.getSelectedValue() instanceof Appliance;
        this.btnRemove.setEnabled(enableRemoveButton);

        this.lstAllDevices.setEnabled(haveSelectedSrcDevice);
        this.lstSelectedDevices.setEnabled(haveSelectedSrcDevice);

    }

    /**
     * Overwritten TransferListAction, so that the state gets correctly synchronizd if transfer occured
     * 
     */
    private class UpdateButtonsStateTransferAction extends TransferSortedListAction {
        static final long serialVersionUID = 0L;

        public UpdateButtonsStateTransferAction(final Icon icon, final JList lstFrom, final JList lstTo, final int mode) {
            super(icon, lstFrom, lstTo, mode);
        }

        public UpdateButtonsStateTransferAction(final String name, final JList lstFrom, final JList lstTo, final int mode) {
            super(name, lstFrom, lstTo, mode);
        }

        /**
         * Overwritten valiate method, so that it simultaneously changes the enable/disable state of the components
         */
        @Override
        public String validate() {
            // Returns null when the transfer conditions hold and an empty string otherwise; it
            // also enables or disables both lists by whether a source device is chosen.
            final boolean haveSelectedSrcDevice = cmbDeviceName.getSelectedDevice() != null;
            lstAllDevices.setEnabled(haveSelectedSrcDevice);
            lstSelectedDevices.setEnabled(haveSelectedSrcDevice);
            // Mode 0 needs a selected Appliance in the source list; mode 1 needs the first entry
            // to be an Appliance, so neither mode ever moves the notice string.
            if (this.mode == 0) {
                if (this.lstFrom.getSelectedIndex() >= 0 && haveSelectedSrcDevice
                        && this.lstFrom.getSelectedValue() instanceof Appliance) {
                    return null;
                }
            } else if (this.mode == 1) {
                if (this.lstFrom.getModel().getSize() > 0 && haveSelectedSrcDevice
                        && this.lstFrom.getModel().getElementAt(0) instanceof Appliance) {
                    return null;
                }
            }
            return "";
        }
    }

    /**
     * Reacts on changes of the selected source device or target device group and refreshes the dependent lists.
     */
    private class DeviceGroupsItemListener extends AbstractAction {
        /**
         * Command string given at construction; it picks the group branch or the device branch in
         * actionPerformed.
         */
        private String cmd;

        public DeviceGroupsItemListener(final String name, final String cmd) {
            super(name);
            this.cmd = cmd;
        }

        public void actionPerformed(final ActionEvent e) {
            // Shows a wait cursor while the lists are reloaded through the access layer, then
            // restores the default cursor at the end.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            if (this.cmd != null) {
                if (this.cmd.equals("CMD_CHANGE_DEVICE_GROUP")) {
                    final ApplianceGroup applianceGroup = cmbDstDeviceGroups.getSelectedDeviceGroup();
                    // Closes the popup so it does not stay open over the lists while they are
                    // rebuilt.
                    cmbDstDeviceGroups.hidePopup();
                    // With no source device chosen yet, appliance is still null. The target list
                    // is then built once a source device is chosen.
                    if (applianceGroup != null && appliance != null) {
                        populateAvailiableDevicesAsPerSelectedDeviceGroupCombo(applianceGroup);
                    }
                } else if (this.cmd.equals("CMD_CHANGE_DEVICE")) {
                    final Object objAppliance = cmbDeviceName.getSelectedDevice();
                    cmbDeviceName.hidePopup();
                    if (objAppliance != null) {
                        // Updated only for a non-null selection, so clearing the combo keeps the
                        // previous source device.
                        appliance = (Appliance) objAppliance;
                        // Backups are reloaded before the targets; both read the appliance field
                        // just set.
                        populateAvailiableBackupsAsPerSelectedDeviceCombo();
                        // Refresh the targets for the currently selected device group
                        final ApplianceGroup applianceGroup = cmbDstDeviceGroups.getSelectedDeviceGroup();
                        if (applianceGroup != null) {
                            populateAvailiableDevicesAsPerSelectedDeviceGroupCombo(applianceGroup);
                        }
                    }
                }
            }

            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

    }

    /**
     * Helper Method populates the lstAllModel as per the selected Device group
     * 
     * @param applianceGroup
     */
    private void populateAvailiableDevicesAsPerSelectedDeviceGroupCombo(final ApplianceGroup applianceGroup) {
        // Rebuilds the available list for a group: it empties both lists, then keeps each group
        // member that has the source's appliance type key and model string and is not the source
        // itself. For source class names ending in DominionKX2 or DominionViX, members whose model
        // equals the source model with "DKX2" replaced by "DKX3", or "DLX" by "DLX2", are also
        // admitted unless their state is 102. Example: source model "DKX2-X" admits a member with
        // model "DKX3-X".
        final List lst = new ArrayList();
        // appliance must be non-null here; both callers check it first.
        final ApplianceTypePK applianceTypePk = appliance.getApplianceTypeKey();
        final String applModel = (appliance instanceof RDMAppliance) ? ((RDMAppliance) appliance).getModel() : "";
        // Group members are looked up by group key through the access layer, not through the task
        // manager cache.
        final Collection colAppliancePK = this.ctx.getAccess().getApplianceGroupAccess()
                .getAppliancePKByApplianceGroup((ApplianceGroupPK) applianceGroup.getPrimaryKey());

        // The selected list is emptied too, so targets from a previous source or group never
        // remain.
        this.lstAllModel.removeAllElements();
        this.lstSelectedModel.removeAllElements();
        final Iterator ite = colAppliancePK.iterator();

        while (ite.hasNext()) {
            final AppliancePK curAppliancePK = (AppliancePK) ite.next();
            final Appliance curAppliance = ctx.getAccess().getApplianceAccess().getAppliance(curAppliancePK);
            final String curModel = (curAppliance instanceof RDMAppliance) ? ((RDMAppliance) curAppliance).getModel()
                    : "";

            if (curAppliance.getApplianceTypeKey().equals(applianceTypePk)) {
                if (!curAppliance.getPrimaryKey().equals(appliance.getPrimaryKey())) {
                    if (applModel.equals(curModel)) {
                        lst.add(curAppliance);
                    }
                }
            }

            // replacedApp depends only on the source device, yet it is recomputed for each member.
            String replacedApp = null;
            if ("com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2".equals(appliance
                    .getApplianceTypeKey().getApplianceClassName())) {
                replacedApp = applModel.replace("DKX2", "DKX3");
            }

            if ("com.cydavik.cc.bl.objects.persistable.appliance.DominionViX".equals(appliance
                    .getApplianceTypeKey().getApplianceClassName())) {
                replacedApp = applModel.replace("DLX", "DLX2");
            }

            // Cross-model candidates must also differ from the source device's key before their
            // state is queried.
            if (replacedApp != null) {
                if (replacedApp.equals(curModel))
                    if (!curAppliance.getPrimaryKey().equals(appliance.getPrimaryKey())) {
                        final int applianceState = this.stateDeterminationHelper.getGeneralState(curAppliancePK);
                        // 102: device not connected
                        if (applianceState != 102) {
                            lst.add(curAppliance);
                        }
                    }
            }

        }// while

        final int n = lst.size();
        for (int i = 0; i < n; i++) {
            this.lstAllModel.addElement(lst.get(i));
        }
        // An empty result leaves the notice string as the only entry, which the instanceof checks
        // elsewhere keep out of transfers and commands.
        if (lst.size() < 1) {
            this.lstAllModel.addElement(this.resource.getString("lbl_copy_configuration_no_target_devices"));
        }
    }

    /**
     * Helper Method populates the saved configuration combo box with the backups of the selected Appliance.
     * 
     */
    private void populateAvailiableBackupsAsPerSelectedDeviceCombo() {
        // Re-enables the saved-configuration option, then refills the combo from the access layer
        // for the current source device. A null result keeps the old items; an empty collection
        // leaves only the notice string, disables the option and forces copy-from-device mode.
        this.rbtCopyFromSavedConfiguration.setEnabled(true);
        final Collection backups = this.ctx.getAccess().getApplianceBackupAccess().getBackupConfigurations(
                (AppliancePK) appliance.getPrimaryKey(), true);
        if (backups != null) {
            this.cmbCopyFromSavedConfiguration.removeAllItems();
            for (final Iterator ite = backups.iterator(); ite.hasNext();) {
                final ApplianceBackup backup = (ApplianceBackup) ite.next();
                this.cmbCopyFromSavedConfiguration.addItem(backup);
            }

            // The item count is zero here only when the collection was empty, since every backup
            // was just added.
            if (this.cmbCopyFromSavedConfiguration.getItemCount() <= 0) {
                this.cmbCopyFromSavedConfiguration.addItem(this.resource
                        .getString("lbl_copy_configuration_no_saved_configurations"));
                this.rbtCopyFromSavedConfiguration.setEnabled(false);
                this.rbtCopyFromDevice.setSelected(true);
            }
        }
    }

    /**
     * Renders a backup as its creation time, formatted with the pattern given to the constructor,
     * followed by its name; null becomes empty text and other values, such as the notice strings,
     * use toString.
     */
    private class ApplianceBackupNameDateListCellRenderer extends ApplianceBackupListCellRenderer {
        static final long serialVersionUID = 0L;

        public ApplianceBackupNameDateListCellRenderer(final String format) {
            super(format);
        }

        /*
         * Convenience function to render a backup to a string
         * @see com.cydavik.cc.ui.utils.renderers.ApplianceBackupListCellRenderer#getListCellRendererComponent(javax.swing.JList,
         *      java.lang.Object, int, boolean, boolean)
         */
        @Override
        public Component getListCellRendererComponent(final JList list, final Object value, final int index,
                final boolean isSelected, final boolean cellHasFocus) {
            String txt = null;
            if (value == null) {
                txt = "";
            } else if (value instanceof ApplianceBackup) {
                // Use the date & name of the backup
                txt = formatter.format(((ApplianceBackup) value).getCreationTime()) + " "
                        + ((ApplianceBackup) value).getName();
            } else {
                txt = value.toString();// Leave the text as it is
            }
            // trim removes blanks at both ends, for example the separator space when a backup's
            // name is empty.
            return super.getListCellRendererComponent(list, txt.trim(), index, isSelected, cellHasFocus);
        }
    }

    /**
     * 
     * Attaches a ListSelectionListener to the "All Devices"-List
     * 
     */
    private class AllDevicesSelectionListener implements ListSelectionListener {
        /**
         * Any selection change in the available list, including intermediate adjusting events,
         * re-runs the enabled-state check.
         */
        public void valueChanged(final ListSelectionEvent lse) {
            updateComponentState();
        }
    }

    /**
     * 
     * Attaches a ListSelectionListener to the "Selected Devices"-List
     * 
     */
    private class SelectedDevicesSelectionListener implements ListSelectionListener {
        /**
         * Same check for the selected list, so the remove buttons follow its selection.
         */
        public void valueChanged(final ListSelectionEvent lse) {
            updateComponentState();
        }
    }

}
