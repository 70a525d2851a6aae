/*
 * Builds the Swing input pane for a scheduled task that upgrades firmware on several devices of
 * one group in parallel. Picking a group fills the device-type combo and the shared device list,
 * picking a type loads its firmwares and the devices that can take them, and picking a firmware
 * filters that device list again. getCommand and setCommand convert between these controls and a
 * ParallelUpgradeApplianceGroupFirmwareCommand, while the trigger methods handle the start
 * instant. getErrors validates the choices, and the date and time spinners are always merged into
 * one instant before use.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.impl.appliance.ParallelUpgradeApplianceGroupFirmwareCommand;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskTriggerProperties;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2_101;
import com.cydavik.cc.bl.objects.persistable.appliance.SNMPPdu;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.objects.persistable.firmware.Firmware;
import com.cydavik.cc.bl.objects.persistable.firmware.pk.FirmwarePK;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input.errors.MissingScheduledResourceError;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.combo.ApplianceGroupComboBox;
import com.cydavik.cc.ui.utils.combo.ApplianceTypeComboBox;
import com.cydavik.cc.ui.utils.combo.FirmwareComboBox;
import com.cydavik.cc.ui.utils.comparator.ApplianceTypeComparator;
import com.cydavik.cc.ui.utils.component.SourceTargetTablesComponentPane;
import com.cydavik.cc.ui.utils.localization.LocalizedMessages;
import com.cydavik.cc.ui.utils.table.sorting.TableSortComparator;
import com.cydavik.cc.ui.utils.table.sorting.TableSortModel;
import com.cydavik.cc.ui.utils.validation.BError;
import com.cydavik.cc.ui.utils.validation.ErrorList;
import com.cydavik.cc.ui.utils.validation.Validatable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;

/**
 * Input pane for the firmware-upgrade task. The inner listeners and the field lstGroupDevices link
 * the group, type and firmware combos to the two device tables, and getErrors fulfils Validatable.
 */
public class UpgradeDeviceFirmwareInputPane extends BaseTaskInputPane implements Validatable {
        
    private JLabel lblDeviceType;
    private ApplianceTypeComboBox cmbDeviceType;
    
    private ApplianceGroupComboBox cmbDeviceGroupToUpgrade;
        
    private FirmwareComboBox cmbFirmware;
    
    /**
     * The value is always an Integer from 1 to 10, supplied by ConcurrectUpgradesSpinnerListModel,
     * so getParallelUpgradesCount can unbox it without checks.
     */
    private JSpinner spnParallelUpgrages;
        
    private ApplianceTableModel tblModelDevicesAvailable;
    private ApplianceTableModel tblModelDevicesSelected;
    private SourceTargetTablesComponentPane sourceTargetTablesComponent;
    private JLabel lblDeviceGroup;
    private JLabel lblParallelUpgrades;
    private JLabel lblFirmware;
    
    /**
     * Holds the upgradable, non-PDU devices of the selected group. setDeviceType rebuilds it, and
     * the type and firmware listeners filter it into the available table.
     */
    private List<Appliance> lstGroupDevices;
    
    private JCheckBox chkRestrictUpgradeWindow;
    /**
     * Enabled only while chkRestrictUpgradeWindow is checked. getErrors tests this enabled state
     * to decide whether to check that the window ends after the start.
     */
    private JSpinner spnLatestUpgradeDate;
    
    private JSpinner spnLatestUpgradeTime;
    /**
     * Each date and its time live in separate models. Callers take the day from the date model and
     * the hour and minute from the time model.
     */
    private SpinnerDateModel spnModelLatestUpgradeDate;
    private SpinnerDateModel spnModelLatestUpgradeTime;
    private SpinnerDateModel spnModelTaskStartTime;
    private SpinnerDateModel spnModelTaskStartDate;
    
    private LocalizedMessages localizedMessages;

    /**
     * The list is created before setDeviceType, because setDeviceType clears it and fills it.
     * setDeviceType also reads both combos, so they must already exist when this line is reached.
     */
    public UpgradeDeviceFirmwareInputPane(CCContext ctx, TaskManagerCache taskManagerCache) {
        super(ctx, taskManagerCache);
        putClientProperty("help_page", "taskManagerUpgradeDeviceFirmware.html");
        lstGroupDevices = new ArrayList<Appliance>();
        
        setDeviceType();
    }
    
    /**
     * Hook for subclasses. When it returns false, initComponents hides the group and type labels
     * and combos. In this class it is always true.
     */
    protected boolean showGroups() {
        return true;
    }

    @Override
    protected void initComponents() {  
        // Uses the context locale to turn stored group names into display text.
        localizedMessages = new LocalizedMessages(ctx.getLocale());
        
        lblDeviceGroup = new JLabel(resource.getString("fld_appliance_group_required"));
        // The list is untyped, so any element that is not an ApplianceGroup is left unchanged.
        List allDeviceGroups = taskManagerCache.getAllDeviceGroups();
        
        // localize the group names  
        for (final Iterator it  = allDeviceGroups.iterator() ; it.hasNext() ;){
            final Object obj = it.next();
            if (obj instanceof ApplianceGroup) {
                ApplianceGroup appG = (ApplianceGroup) obj;
                // Each group object in the list is renamed in place: its stored name is registered
                // as the message, then replaced by the localized text.
                localizedMessages.setMessage(appG.getName());
                appG.setName(localizedMessages.getLocalizedMessageByNonLocalized(appG.getName()));
            }
        }  
        
        cmbDeviceGroupToUpgrade = new ApplianceGroupComboBox(allDeviceGroups);
        // A new group selection reruns setDeviceType, which rebuilds the group device list and the
        // type combo.
        cmbDeviceGroupToUpgrade.addActionListener(new ChangeDeviceGroupAction());
        cmbDeviceGroupToUpgrade.putClientProperty("help_page", "taskManagerUpgradeDeviceFirmware.html#deviceGroupToUpgrade");
        
        lblDeviceType = new JLabel(resource.getString("lbl_task_manager_upgrade_device_type_required"));   
        cmbDeviceType = new ApplianceTypeComboBox();
        cmbDeviceType.putClientProperty("help_page", "taskManagerUpgradeDeviceFirmware.html#deviceType");
        // A new type selection reloads the firmware combo and rebuilds the available-device table.
        cmbDeviceType.addActionListener(new ChangeDeviceTypeActionListener());
        
        if (!showGroups()) {
            lblDeviceGroup.setVisible(false);
            cmbDeviceGroupToUpgrade.setVisible(false);
            
            lblDeviceType.setVisible(false);
            cmbDeviceType.setVisible(false);
        }
        
        lblParallelUpgrades = new JLabel(resource.getString("lbl_task_manager_upgrade_parallel"));
        ConcurrectUpgradesSpinnerListModel upgradesSpinnerListModel = new ConcurrectUpgradesSpinnerListModel();
        // The spinner wraps around, so stepping up past 10 gives 1 and stepping down past 1 gives
        // 10.
        spnParallelUpgrages = new JSpinner(upgradesSpinnerListModel);
        
        //Task Start Date/Time
        JLabel lblStartDate = new JLabel(resource.getString("lbl_start_date_time"));
        
        Calendar serverDateTime = taskManagerCache.getServerTime(); 
        // Default start is server time, not local time, plus 12 hours: 12*60*60*1000 = 43,200,000
        // ms.
        long upgradeStartDateTimeInMillis = serverDateTime.getTimeInMillis() + 12 * 60 * 60 * 1000;
        
        spnModelTaskStartDate = new SpinnerDateModel();
        // The date and time spinners start at the same instant. The date editor shows only the day
        // and the time editor only HH:mm, and getTriggerProperties joins the two parts.
        spnModelTaskStartDate.setValue(new Date(upgradeStartDateTimeInMillis));
        JSpinner spnStartTaskDate = new JSpinner(spnModelTaskStartDate);
        
        JSpinner.DateEditor spnStartEditor = new JSpinner.DateEditor(spnStartTaskDate, ctx.getResourceBundle().getString("format_date"));
        // A non-lenient format rejects invalid text such as a 13th month instead of rolling it
        // into the next year.
        spnStartEditor.getFormat().setLenient(false);
        spnStartTaskDate.setEditor(spnStartEditor);
        ((JSpinner.DefaultEditor)spnStartTaskDate.getEditor()).getTextField().putClientProperty("help_page", "taskManagerUpgradeDeviceFirmware.html#startDate");
        
        spnModelTaskStartTime = new SpinnerDateModel();
        spnModelTaskStartTime.setValue(new Date(upgradeStartDateTimeInMillis));
        JSpinner spnStartTaskTime = new JSpinner(spnModelTaskStartTime);
        
        JSpinner.DateEditor spnStartTaskTimeEditor = new JSpinner.DateEditor(spnStartTaskTime, "HH:mm");
        spnStartTaskTimeEditor.getFormat().setLenient(false);
        spnStartTaskTime.setEditor(spnStartTaskTimeEditor);
        ((JSpinner.DefaultEditor)spnStartTaskTime.getEditor()).getTextField().putClientProperty("help_page", "taskManagerUpgradeDeviceFirmware.html#startTaskTime");
                
        //Latest Upgrade Start Date/Time
        JLabel lblLatestUpgradeStartDateTime = new JLabel(resource.getString("lbl_task_manager_recurrence_latest_upgrade_start_time"));
        // The latest start defaults to 6 hours (21,600,000 ms) after the default start, which is
        // 18 hours after the server time.
        long upgradeLatestDateTimeInMillis = upgradeStartDateTimeInMillis + 6 * 60 * 60 * 1000;
        
        spnModelLatestUpgradeDate = new SpinnerDateModel();
        spnModelLatestUpgradeDate.setValue(new Date(upgradeLatestDateTimeInMillis));
        spnLatestUpgradeDate = new JSpinner(spnModelLatestUpgradeDate);
        
        JSpinner.DateEditor spnLatestUpgradeDateEditor = new JSpinner.DateEditor(spnLatestUpgradeDate, ctx.getResourceBundle().getString("format_date"));
        spnLatestUpgradeDateEditor.getFormat().setLenient(false);
        spnLatestUpgradeDate.setEditor(spnLatestUpgradeDateEditor);
        ((JSpinner.DefaultEditor)spnLatestUpgradeDate.getEditor()).getTextField().putClientProperty("help_page", "taskManagerUpgradeDeviceFirmware.html#startDate");
        // Disabled until the restrict-window checkbox is selected.
        // LatestUpgradeStartTimeItemListener toggles this.
        spnLatestUpgradeDate.setEnabled(false);
        
        spnModelLatestUpgradeTime = new SpinnerDateModel();
        spnModelLatestUpgradeTime.setValue(new Date(upgradeLatestDateTimeInMillis));
        spnLatestUpgradeTime = new JSpinner(spnModelLatestUpgradeTime);
        
        JSpinner.DateEditor spnLatestUpgradeTimeEditor = new JSpinner.DateEditor(spnLatestUpgradeTime, "HH:mm");
        spnLatestUpgradeTimeEditor.getFormat().setLenient(false);
        spnLatestUpgradeTime.setEditor(spnLatestUpgradeTimeEditor);
        ((JSpinner.DefaultEditor)spnStartTaskTime.getEditor()).getTextField().putClientProperty("help_page", "taskManagerUpgradeDeviceFirmware.html#startTaskTime");
        spnLatestUpgradeTime.setEnabled(false);
                
        lblFirmware = new JLabel(resource.getString("lbl_task_manager_upgrade_firmware_required"));
        
        // Starts empty and is filled only when a device type is selected, through
        // setAvailableFirmwaresForApplianceType.
        cmbFirmware = new FirmwareComboBox(new ArrayList<Firmware>());
        cmbFirmware.putClientProperty("help_page", "taskManagerUpgradeDeviceFirmware.html#firmware");
        // Changing the firmware filters the devices of the current type again by firmware model.
        cmbFirmware.addActionListener(new ChangeFirmwareListener());
        
        chkRestrictUpgradeWindow = new JCheckBox(resource.getString("lbl_task_manager_upgrade_restrict_upgrade_window"));
        chkRestrictUpgradeWindow.addItemListener(new LatestUpgradeStartTimeItemListener());
        
        // Left table lists candidate devices and right table lists devices chosen for upgrade. The
        // shared component moves items between them, and getSelectedItems reads the right side.
        tblModelDevicesAvailable = new ApplianceTableModel(ctx);
        tblModelDevicesSelected = new ApplianceTableModel(ctx);
        
        sourceTargetTablesComponent = new SourceTargetTablesComponentPane(ctx, tblModelDevicesAvailable, tblModelDevicesSelected);
        sourceTargetTablesComponent.setBorder(BorderFactory.createTitledBorder(resource.getString("tlt_task_manager_upgrade_devices_for_firmware_upgrade")));
        
        JPanel main = new JPanel();
        main.setLayout(new GridBagLayout());
        
        setLayout(new GridBagLayout());
        // The whole grid sits inside a scroll pane, so the form stays usable when the dialog is
        // smaller than the grid.
        JScrollPane scroll = new JScrollPane(main);
        add(scroll, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));   
       
        // Rows 0 and 1 hold the group, type, parallel count and start controls. Rows 2 and 3 hold
        // the firmware and the window. Row 4 holds the tables, which span all five columns.
        main.add(lblDeviceGroup, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 4, 2, 2), 0, 0));
        main.add(cmbDeviceGroupToUpgrade, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 4, 2, 2), 15, 0));
        
        main.add(lblDeviceType, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        main.add(cmbDeviceType, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 40, 0));
                   
        main.add(lblParallelUpgrades, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        main.add(spnParallelUpgrages, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 35, 0));
        
        main.add(lblStartDate, new GridBagConstraints(3, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        main.add(spnStartTaskDate, new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 15, 0));
        main.add(spnStartTaskTime, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 4), 15, 0));
        
        main.add(lblFirmware, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(10, 4, 2, 2), 0, 0));
        main.add(lblLatestUpgradeStartDateTime, new GridBagConstraints(3, 2, 2, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(10, 2, 2, 2), 0, 0));
        
        main.add(cmbFirmware, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 4, 2, 2), 40, 0));    
        main.add(chkRestrictUpgradeWindow, new GridBagConstraints(2, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 2), 0, 0));
        main.add(spnLatestUpgradeDate, new GridBagConstraints(3, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 15, 0));
        main.add(spnLatestUpgradeTime, new GridBagConstraints(4, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 4), 15, 0));
                
        // Only the tables take vertical weight, so extra height goes to them.
        main.add(sourceTargetTablesComponent, new GridBagConstraints(0, 4, 5, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 2, 2, 2), 0, 0));
    }
    
    private void setCurrentFirmwares(List lstFirmwares) {
        // Clears the combo first, so the previous type's firmwares and selection never remain.
        cmbFirmware.removeAllItems();
        cmbFirmware.addAll(lstFirmwares);
    }
    
    /**
     * Protected so subclasses can supply firmwares from another source. The default asks the task
     * manager cache.
     */
    protected List getAvailableFirmwaresForDeviceType(ApplianceType deviceType) {
        return taskManagerCache.getAvailableFirmwaresForDeviceType(deviceType);
    }
    
    protected Appliance getDevice(AppliancePK pk) {
        return taskManagerCache.getDevice(pk);
    }
    
    /**
     * Looks up the device, then scans every known appliance type for one whose key equals the
     * device's type key. Returns null if the device is unknown or no type matches.
     */
    private ApplianceType getDeviceType(AppliancePK appliancePK) {
        Appliance appliance = getDevice(appliancePK);
        
        if (appliance == null) {
            return null;
        }
        
        List applianceTypes = ctx.getDevicesPortsCache().getApplianceTypes();
        
        for (Iterator iter = applianceTypes.iterator(); iter.hasNext();) {
            ApplianceType applianceType = (ApplianceType) iter.next();
            if (applianceType.getPrimaryKey().equals(appliance.getApplianceTypeKey())) {
                return applianceType;
            }
        }
        
        return null;
    }
    
    protected ApplianceType getSelectedDeviceType() {
        return cmbDeviceType.getSelectedApplianceType();
    }

    private void setSelectedDeviceType(ApplianceType applianceType) {
        cmbDeviceType.setSelectedItem(applianceType);
        // Loads firmwares for whatever the combo reports after the selection, not for the
        // argument, so the firmware list always matches the visible type.
        setAvailableFirmwaresForApplianceType(getSelectedDeviceType());
    }
    
    private void setAvailableFirmwaresForApplianceType(ApplianceType applianceType) {
        
        // A null type or a null cache result leaves this list empty, which clears the firmware
        // combo.
        List availableFirmwaresForDeviceType = new ArrayList();
        if (applianceType != null) {
            List lstAvailableFirmwaresForDeviceType = getAvailableFirmwaresForDeviceType(applianceType);
            if (lstAvailableFirmwaresForDeviceType != null) {
                availableFirmwaresForDeviceType.addAll(lstAvailableFirmwaresForDeviceType);
            }
        }
        
        setCurrentFirmwares(availableFirmwaresForDeviceType);
    }

    private ApplianceGroup getSelectedDeviceGroup() {
        return cmbDeviceGroupToUpgrade.getSelectedDeviceGroup();
    }
    
    private void setSelectedDeviceGroup(ApplianceGroupPK deviceGroupPK) {
        cmbDeviceGroupToUpgrade.setSelectedDeviceGroup(deviceGroupPK);
    }
    
    private HashMap<AppliancePK, String> getSelectedDevicePKs() {
            
        // Keyed by primary key, so a device chosen twice appears once. The name value goes into
        // the command with the key.
        HashMap<AppliancePK, String> lstSelectedDevicePKs = new HashMap<AppliancePK, String>();
        List lstSelectedDevices = sourceTargetTablesComponent.getSelectedItems();
        for (Iterator iter = lstSelectedDevices.iterator(); iter.hasNext();) {
            Appliance appliance = (Appliance) iter.next();
            lstSelectedDevicePKs.put((AppliancePK) appliance.getPrimaryKey(), appliance.getName());
        }
        return lstSelectedDevicePKs;
    }
    
    private int getParallelUpgradesCount() {
        return (Integer) spnParallelUpgrages.getValue();
    }
    
    private Firmware getSelectedFirmware() {
        return cmbFirmware.getSelectedFirmware();    
    }

    private void setSelectedFirmware(FirmwarePK firmwarePK) {
        cmbFirmware.setSelectedFirmware(firmwarePK);
    }
    
    private Firmware getFirmware(FirmwarePK firmwarePK) {
        return taskManagerCache.getFirmware(firmwarePK);
    }
    
    private boolean isConformableWithCompatibilityMatrix(Firmware firmware) {
        return taskManagerCache.isCompatibleWithFirmwareMatrix(firmware);
    }

    @Override
    public Command getCommand()    {
        // Assumes a firmware and a group are selected. getErrors reports a missing firmware before
        // the command is built.
        FirmwarePK firmwarePK = (FirmwarePK) getSelectedFirmware().getPrimaryKey();
        ApplianceGroupPK deviceGroupPK = (ApplianceGroupPK) getSelectedDeviceGroup().getPrimaryKey();
        HashMap<AppliancePK, String> mapSelectedDevices = getSelectedDevicePKs();
        int parallelUpgradesCount = getParallelUpgradesCount();
        
        Calendar latestUpgradeStartTime = new GregorianCalendar();
        // Only the hour and minute of this value are used below.
        latestUpgradeStartTime.setTime(spnModelLatestUpgradeTime.getDate());        

        Calendar latestUpgradeStartDateTime = new GregorianCalendar();        
        // Day from the date spinner, then hour and minute from the time spinner, with seconds and
        // milliseconds zeroed. For example, day D shown at 09:15 in the date model and 17:40 in
        // the time model give D 17:40:00.000.
        latestUpgradeStartDateTime.setTime(spnModelLatestUpgradeDate.getDate());        
        latestUpgradeStartDateTime.set(Calendar.HOUR_OF_DAY, latestUpgradeStartTime.get(Calendar.HOUR_OF_DAY));
        latestUpgradeStartDateTime.set(Calendar.MINUTE, latestUpgradeStartTime.get(Calendar.MINUTE));
        latestUpgradeStartDateTime.set(Calendar.SECOND, 0);        
        latestUpgradeStartDateTime.set(Calendar.MILLISECOND, 0);
        
        // The latest start is always computed and sent. This flag tells the command whether to
        // apply it.
        boolean restrictUpgradeWindow = chkRestrictUpgradeWindow.isSelected();
                
        ParallelUpgradeApplianceGroupFirmwareCommand cmd = new ParallelUpgradeApplianceGroupFirmwareCommand(deviceGroupPK, mapSelectedDevices, firmwarePK, parallelUpgradesCount, latestUpgradeStartDateTime, restrictUpgradeWindow);
        cmd.setAskUser(false);
        return cmd;
    }


    @Override
    public ErrorList setCommand(Command command) {
        
        ErrorList errorList = new ErrorList();
        MissingScheduledResourceError missingScheduledResourceError = 
            new MissingScheduledResourceError(resource);
        
        //START: command values
        if (command instanceof ParallelUpgradeApplianceGroupFirmwareCommand) {
            ParallelUpgradeApplianceGroupFirmwareCommand cmd = (ParallelUpgradeApplianceGroupFirmwareCommand) command;

            Map<AppliancePK, String> appliancePKs = cmd.getAppliancePKs();
            AppliancePK appliancePK = null;
            // Takes the first non-null key only to find the device type. The type of that one
            // device stands for the whole selection.
            for (Iterator iter = appliancePKs.keySet().iterator(); iter.hasNext();) {
                appliancePK = (AppliancePK) iter.next();
                if (appliancePK != null)    break;
            }

            FirmwarePK firmwarePK = cmd.getFirmwarePK();
            ApplianceGroupPK deviceGroupPK = cmd.getApplianceGroupPK();
            
            
            // A deleted group is reported, and the group combo keeps its current selection.
            if (!taskManagerCache.existDeviceGroup(deviceGroupPK)) {
                missingScheduledResourceError.addMissingResource("dem_missing_scheduled_resource_upgrade_device_group");
            } else {
                setSelectedDeviceGroup(deviceGroupPK);
            }

            // The type is set before the firmware because setSelectedDeviceType reloads the
            // firmware combo, which would erase an earlier firmware selection.
            setSelectedDeviceType(getDeviceType(appliancePK));
            
            if (!taskManagerCache.existFirmware(firmwarePK)) {
                missingScheduledResourceError.addMissingResource("dem_missing_scheduled_resource_upgrade_firmware");
            } else {
                setSelectedFirmware(firmwarePK);
            }

            // Sets the spinner from the command's count.
            spnParallelUpgrages.setValue(new Integer(cmd.getParallelUpgradesCount()));
            chkRestrictUpgradeWindow.setSelected(cmd.isLatestUpgradeStartTimeConsidered());
            Calendar latestDateTime = cmd.getLatestUpgradeStartTime();
            // The same instant goes into both models. Each editor shows only its own part, and
            // getCommand merges them back.
            spnModelLatestUpgradeDate.setValue(latestDateTime.getTime());
            spnModelLatestUpgradeTime.setValue(latestDateTime.getTime());

            List appliancesToSelect = new ArrayList();
            // Each device key that no longer resolves adds a missing-device entry. The rest are
            // collected for selection.
            for (Iterator iter = appliancePKs.keySet().iterator(); iter.hasNext();) {
                appliancePK = (AppliancePK) iter.next();
                Appliance appliance = getDevice(appliancePK);
                if (appliance == null) {
                    missingScheduledResourceError.addMissingResource("dem_missing_scheduled_resource_upgrade_device");
                } else {
                    appliancesToSelect.add(appliance);
                }
            }
            // Devices are selected last because the type and firmware listeners, whenever they
            // fire, rebuild the available table and empty the selected one.
            sourceTargetTablesComponent.selectItems(appliancesToSelect);
        }
        //END: command values
           
        if (missingScheduledResourceError.hasMissingResources()) {
            errorList.add(missingScheduledResourceError);
        }
        
        return errorList; 
    } 
    
    
    public void setTriggerProperties(TaskTriggerProperties taskTriggerProperties)    {
        // A null start date keeps the defaults set in initComponents.
        if (taskTriggerProperties.getTriggerStartDate() != null) {
            spnModelTaskStartDate.setValue(taskTriggerProperties.getTriggerStartDate());
            spnModelTaskStartTime.setValue(taskTriggerProperties.getTriggerStartDate());
        }
    }
    
    /**
     * Builds a one-shot trigger. Both date models supply a single start instant, and the repeat
     * count and interval are both fixed at 1.
     */
    public TaskTriggerProperties getTriggerProperties()    {
        
        Calendar startDate = new GregorianCalendar();
        startDate.setTime(spnModelTaskStartDate.getDate());

        Calendar startTime = new GregorianCalendar();
        startTime.setTime(spnModelTaskStartTime.getDate());

        // Same merge as getCommand: the day comes from the date model and the hour and minute from
        // the time model, with seconds and milliseconds zeroed.
        startDate.set(Calendar.HOUR_OF_DAY, startTime.get(Calendar.HOUR_OF_DAY));
        startDate.set(Calendar.MINUTE, startTime.get(Calendar.MINUTE));
        startDate.set(Calendar.SECOND, 0);
        startDate.set(Calendar.MILLISECOND, 0);

        TaskTriggerProperties triggerProperties = new TaskTriggerProperties();
        triggerProperties.setTriggerStartDate(startDate.getTime());
        triggerProperties.setTriggerRepeatCount(new Integer(1));
        triggerProperties.setTriggerRepeatInterval(new Long(1));

        return triggerProperties;
    }

    @Override
    public ErrorList getErrors() {
        ErrorList errorList = new ErrorList();
        
        int selected = sourceTargetTablesComponent.getSelectedItems().size(); 
        // No devices selected is an error, while 10 or more is only a warning. For example, 9
        // devices pass silently and 10 add the multiple-devices warning.
        if (selected < 1) {
            errorList.add(new BError(resource.getString("msg_task_manager_upgrade_no_target_specified")));
        } else if (selected > 9) {
            BError warn = new BError(resource.getString("msg_task_manager_upgrade_multiple_devices"));
            warn.setWarning();
            errorList.add(warn);
        }
        
        if (getSelectedFirmware() == null) {
            errorList.add(new BError(resource.getString("msg_task_manager_upgrade_no_firmware_specified")));
        } else {
            // Failing the compatibility matrix only warns, so the task can still be saved.
            if (!isConformableWithCompatibilityMatrix(getSelectedFirmware())) {
                BError uncompatibleFirmware = new BError(resource.getString("msg_task_manager_upgrade_uncompatible_firmware"));
                uncompatibleFirmware.setWarning();
                errorList.add(uncompatibleFirmware);
            }
            
            // Passes the edited task's key and its start in milliseconds, so the server can count
            // other upgrade tasks that overlap. Any count above zero adds a warning.
            TaskPK taskPK =  taskManagerCache.getTaskPane().getTaskPK();
            Long taskExecutionTime = new Long(getTriggerProperties().getTriggerStartDate().getTime());
            int overlappingTasksCount = ctx.getAccess().getReportAccess()
                                                            .getOverlappingScheduledUpgradeTasksCount(taskPK, taskExecutionTime);
            
            if (overlappingTasksCount > 0) {
                BError warning = new BError(resource.getString("msg_task_manager_upgrade_overlapping_tasks"));
                warning.setWarning();
                errorList.add(warning);
            }
        } 
        
        // The enabled state mirrors the restrict checkbox through
        // LatestUpgradeStartTimeItemListener, so the window is checked only when the user asked
        // for it.
        if (spnLatestUpgradeDate.isEnabled()){
            Date startDate = spnModelTaskStartDate.getDate();
            // Combines the start day with the start hour and minute, and the latest day with the
            // latest hour and minute. Seconds are not zeroed here.
            startDate.setHours(spnModelTaskStartTime.getDate().getHours());
            startDate.setMinutes(spnModelTaskStartTime.getDate().getMinutes());
            Date endDate = spnModelLatestUpgradeDate.getDate();
            endDate.setHours(spnModelLatestUpgradeTime.getDate().getHours());
            endDate.setMinutes(spnModelLatestUpgradeTime.getDate().getMinutes());
            // Only a strictly earlier end fails, so an end equal to the start is accepted.
            if (endDate.before(startDate)) {
                errorList.add(new BError(resource.getString("msg_task_managet_end_date_before_start_date")));
            }
        }
        return errorList;
    } 

    

    /**
     * Appends to the given list every upgradable, non-PDU device in the selected group, and
     * returns the distinct types of those devices. The caller must clear the list first. If there
     * is no group, no mapping, or no entry for the group, nothing is appended and an empty list is
     * returned.
     */
    protected List<ApplianceType> updateDevicesAndTypes(List<Appliance> lstGroupDevices) {
        List<ApplianceType> lstDeviceTypes = new ArrayList<ApplianceType>();
        
        ApplianceGroup applianceGroup = cmbDeviceGroupToUpgrade.getSelectedDeviceGroup();
        
        Set setApplianceIdsInGroup = null;
        ApplianceGroupPK applianceGroupPK;
        
        if (applianceGroup == null)
        	return lstDeviceTypes;

        applianceGroupPK = (ApplianceGroupPK) applianceGroup.getPrimaryKey();
        	
        Map applianceIdToApplianceGroupIdMap = 
        	taskManagerCache.getAllApplianceIdToApplianceGroupIdMappings();
        if (applianceIdToApplianceGroupIdMap == null)
        	return lstDeviceTypes;
        
        // The map is looked up by the group's id and yields a set of appliance ids, which is how
        // membership is tested below.
        setApplianceIdsInGroup = (Set) applianceIdToApplianceGroupIdMap.get(applianceGroupPK.getId());
        if (setApplianceIdsInGroup == null)
        	return lstDeviceTypes;
        
        List lstAllDeviceTypes = ctx.getDevicesPortsCache().getApplianceTypes();
       
       // Compares every device with every appliance type, which costs devices × types comparisons.
       for (Iterator iter = taskManagerCache.getAllDevices().iterator(); iter.hasNext();) {
            Appliance appliance = (Appliance) iter.next();
            
            // SNMP PDUs are skipped
            if (appliance instanceof SNMPPdu) {
                continue;
            }

            for (Iterator iterator = lstAllDeviceTypes.iterator(); iterator.hasNext();) {
                ApplianceType applianceType = (ApplianceType) iterator.next();
                ApplianceTypePK tmpDeviceTypePK = (ApplianceTypePK) applianceType.getPrimaryKey();
                ApplianceTypePK deviceTypePK = appliance.getApplianceTypeKey();
                if (tmpDeviceTypePK.equals(deviceTypePK)) {
                    // Devices whose type cannot be upgraded are never listed, so their type never
                    // appears in the combo.
                    if (taskManagerCache.isDeviceTypeUpgradable(applianceType)) {
                        AppliancePK appliancePK = (AppliancePK) appliance.getPrimaryKey();
                        if (setApplianceIdsInGroup.contains(appliancePK.getId())) {
                            lstGroupDevices.add(appliance);
                            // Keeps types distinct, in order of first appearance. setDeviceType
                            // sorts them afterwards.
                            if (!lstDeviceTypes.contains(applianceType)) {
                                lstDeviceTypes.add(applianceType);
                            } 
                        }
                    } 
                }
            }
        }
        
        return lstDeviceTypes;
    }
    
    /**
     * Rebuilds the shared device list and then the type combo from the selected group, so the
     * combo and list always describe the same group.
     */
    protected void setDeviceType() {
        lstGroupDevices.clear();
        List<ApplianceType> lstDeviceTypes = updateDevicesAndTypes(lstGroupDevices);
        
        ApplianceTypeComparator comparator = new ApplianceTypeComparator(0);
        // The types are sorted before being shown, so the combo order does not depend on the order
        // of devices in the cache.
        Collections.sort(lstDeviceTypes, comparator);
  
        cmbDeviceType.removeAllItems();
        for (ApplianceType at : lstDeviceTypes) {
            cmbDeviceType.addItem(at);
        }
    }
    
    /**
     * Shared column mapping for the table model and the sort comparator, so displayed and sorted
     * values agree: 0 is the name, 1 the firmware version and 2 the IP address. A null device or
     * any other column gives null.
     */
    private Object getValue(Appliance appliance, int columnIndex) {
        if (appliance == null) {
            return null;
        }
        
        switch (columnIndex) {
            case 0: return appliance.getName();
            case 1: return appliance.getFirmwareVersion();
            case 2: return appliance.getIpAddress();
            default: return null;
        }
    }
    
     /**
      * A number model from 1 to 10 with step 1 that wraps around. SpinnerNumberModel returns null
      * past its bounds, and that null is replaced here by the opposite end.
      */
     public class ConcurrectUpgradesSpinnerListModel extends SpinnerNumberModel {
        private Object firstValue = new Integer(1);
        private Object lastValue = new Integer(10);

        public ConcurrectUpgradesSpinnerListModel() {
            super(1, 1, 10, 1);
        }

        /**
         * At 10, the parent returns null, so the next value becomes 1.
         */
        public Object getNextValue() {
            Object value = super.getNextValue();
            if (value == null) {
                value = firstValue;
            }
            return value;
        }

        /**
         * At 1, the parent returns null, so the previous value becomes 10.
         */
        public Object getPreviousValue() {
            Object value = super.getPreviousValue();
            if (value == null) {
                value = lastValue;
            }
            return value;
        }
    }
    
    private class LatestUpgradeStartTimeItemListener implements ItemListener {
        /**
         * Ties both latest-start spinners to the checkbox on every state change.
         */
        public void itemStateChanged(ItemEvent e) {
            boolean chkRestrictUpgradeWindowSelected = chkRestrictUpgradeWindow.isSelected();
            spnLatestUpgradeDate.setEnabled(chkRestrictUpgradeWindowSelected);
            spnLatestUpgradeTime.setEnabled(chkRestrictUpgradeWindowSelected);
        }
    } 

         
    private class ApplianceSortComparator extends TableSortComparator {
        public int compare(Object o1, Object o2) {
            Appliance appliance1 = (Appliance) o1;
            Appliance appliance2 = (Appliance) o2;
            
            Object value1 = getValue(appliance1, sortColumn);
            Object value2 = getValue(appliance2, sortColumn);
            
            String strValue1 = value1.toString();
            String strValue2 = value2.toString();
            
            return strValue1.compareToIgnoreCase(strValue2);
        }
    }

    /**
     * Read-only three-column model over Appliance rows, used for both the available and the
     * selected table.
     */
    private class ApplianceTableModel extends TableSortModel {

        private CCContext ctx;
    
        private CCResourceBundle resource;
        
        public ApplianceTableModel(CCContext ctx) {
            super(new ApplianceSortComparator());
        
            this.ctx = ctx;
            resource = ctx.getResourceBundle();
        }
    
        public int getRowCount() {
            // Reports zero rows while the inherited item list is unset.
            return lstItems != null ? lstItems.size() : 0;
        }
        
        public int getColumnCount() {
            return 3;
        }
        
        /**
         * Any column index outside 0 to 2 gets an empty header.
         */
        public String getColumnName(int columnIndex) {
            String columnName = "";
            switch(columnIndex) {
                case 0: columnName = resource.getString("fld_task_manager_upgrade_device_name");
                break;
                case 1: columnName = resource.getString("fld_task_manager_upgrade_device_current_firmware_version");
                break;
                case 2: columnName = resource.getString("fld_task_manager_upgrade_device_ip");
                break;
            }
            
            return columnName;
        }
        
        public Class getColumnClass(int columnIndex) {
            return String.class;
        }
        
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }
        
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Rows map directly to list positions, and cell text comes from the shared getValue.
            Appliance appliance = (Appliance) lstItems.get(rowIndex);
            return getValue(appliance, columnIndex);
        }
    }
    
    private class ChangeDeviceGroupAction extends AbstractAction {
        /**
         * Any action on the group combo rebuilds the device types for the newly chosen group.
         */
        public void actionPerformed(ActionEvent e) {
            setDeviceType(); 
        }
    }

    private class ChangeDeviceTypeActionListener extends AbstractAction  {     
        /**
         * Reloads firmwares for the selected type, keeps the group devices of that type, and drops
         * those the selected firmware model does not fit. It then refills the available table and
         * empties the selected one. With no type selected, both tables end up empty.
         */
        public void actionPerformed(ActionEvent e) {
            List lstDevicesOfSameType = new ArrayList();
            
            ApplianceType applianceType = getSelectedDeviceType();
            
            if (applianceType != null) {
                setAvailableFirmwaresForApplianceType(applianceType);
                
                for (Iterator iter = lstGroupDevices.iterator(); iter.hasNext();) {
                    Appliance appliance = (Appliance) iter.next();
                    ApplianceTypePK tmpDeviceTypePK = (ApplianceTypePK) applianceType.getPrimaryKey();
                    ApplianceTypePK applianceTypePK = appliance.getApplianceTypeKey();
                    if (tmpDeviceTypePK.equals(applianceTypePK)) {
                        lstDevicesOfSameType.add(appliance);
                    }
                }
            }
            
            // Check the firmware as well
            Object fw = cmbFirmware.getSelectedItem();
            if( fw instanceof Firmware ){
                Firmware firmware = (Firmware) fw;
                for( Iterator it = lstDevicesOfSameType.iterator(); it.hasNext(); ){
                    Object obj = it.next();
                    if( obj instanceof Appliance ){
                        Appliance app = (Appliance) obj;
                        // Rules for DominionKX2 devices by product code. "HKH" and "HKI" need a
                        // model containing "DKX2-8", "QAW" needs "DKX2-808", and any other code is
                        // dropped if the model contains "DKX2-8". Because "DKX2-808" contains
                        // "DKX2-8", an "HKH" device also keeps a "DKX2-808" model. A null model
                        // drops "HKH", "HKI" and "QAW" devices but keeps the others.
                        if (app instanceof DominionKX2) {
                            if ((((DominionKX2)app).getProductCode().equals( "HKH" ) || 
                                    ((DominionKX2)app).getProductCode().equals( "HKI" )) && 
                                    (firmware.getModel() == null || firmware.getModel().indexOf( "DKX2-8" ) < 0)) {
                                // HKH and HKI units only accept DKX2-8 firmware
                                it.remove();
                                continue;
                            }
                            if (((DominionKX2)app).getProductCode().equals( "QAW" ) && 
                                    (firmware.getModel() == null || firmware.getModel().indexOf( "DKX2-808" ) < 0)) {
                                // QAW units only accept DKX2-808 firmware
                                it.remove();
                                continue;
                            }
                            if (!((DominionKX2)app).getProductCode().equals( "HKH" ) && 
                                    !((DominionKX2)app).getProductCode().equals( "HKI" ) && 
                                    !((DominionKX2)app).getProductCode().equals( "QAW" ) && 
                                    firmware.getModel() != null && firmware.getModel().indexOf( "DKX2-8" ) >= 0) {
                                // other units do not accept DKX2-8 firmware
                                it.remove();
                            }
                            // Every DominionKX2 stops here, so it is never tested against the
                            // DominionKX2_101 rules below.
                            continue;
                        }
                        // A DominionKX2_101 with code "AAY" is kept only if the model contains
                        // "DKX2-101-V2", so a null model removes it.
                        if (app instanceof DominionKX2_101 && ((DominionKX2_101)app).getProductCode().equals( "AAY" ) && 
                            (firmware.getModel() == null || 
                                    firmware.getModel().indexOf( "DKX2-101-V2" ) < 0 )){
                            // AAY units only accept DKX2-101-V2 firmware
                            it.remove();
                            continue;    
                        }
                        // A DominionKX2_101 with any other code is dropped when the model contains
                        // "DKX2-101-V2". Devices of other classes pass all rules unchanged.
                        if (app instanceof DominionKX2_101 && !((DominionKX2_101)app).getProductCode().equals( "AAY" ) && 
                                firmware.getModel() != null && firmware.getModel().indexOf( "DKX2-101-V2" ) >= 0) {
                            // other units do not accept DKX2-101-V2 firmware
                            it.remove();
                        }
                    }
                }
            }

            tblModelDevicesAvailable.replaceAllWith(lstDevicesOfSameType);
            // The selection is cleared because devices chosen under the previous type or firmware
            // may no longer fit the new filter.
            tblModelDevicesSelected.removeAllItems();
        }
    }
     
    private class ChangeFirmwareListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
            List lstDevicesOfSameType = new ArrayList();
            
            ApplianceType applianceType = getSelectedDeviceType();
            
            if (applianceType != null) {                
                for (Iterator iter = lstGroupDevices.iterator(); iter.hasNext();) {
                    Appliance appliance = (Appliance) iter.next();
                    ApplianceTypePK tmpDeviceTypePK = (ApplianceTypePK) applianceType.getPrimaryKey();
                    ApplianceTypePK applianceTypePK = appliance.getApplianceTypeKey();
                    if (tmpDeviceTypePK.equals(applianceTypePK)) {
                        lstDevicesOfSameType.add(appliance);
                    }
                }
            }
                        
			// Check the firmware as well
			Object fw = cmbFirmware.getSelectedItem();
			if( fw instanceof Firmware ){
			    Firmware firmware = (Firmware) fw;
			    for( Iterator it = lstDevicesOfSameType.iterator(); it.hasNext(); ){
			        Object obj = it.next();
			        if( obj instanceof Appliance ){
			            Appliance app = (Appliance) obj;
                        // Same product-code rules as the type listener. For example, a "QAW"
                        // device with a model containing "DKX2-808" passes all three tests and
                        // stays, while a device with another code and a model containing "DKX2-8"
                        // is removed.
                        if (app instanceof DominionKX2) {
                            if ((((DominionKX2)app).getProductCode().equals( "HKH" ) || 
                                    ((DominionKX2)app).getProductCode().equals( "HKI" )) && 
                                    (firmware.getModel() == null || firmware.getModel().indexOf( "DKX2-8" ) < 0)) {
                                // HKH and HKI units only accept DKX2-8 firmware
                                it.remove();
                                continue;
                            }
                            if (((DominionKX2)app).getProductCode().equals( "QAW" ) && 
                                    (firmware.getModel() == null || firmware.getModel().indexOf( "DKX2-808" ) < 0)) {
                                // QAW units only accept DKX2-808 firmware
                                it.remove();
                                continue;
                            }
                            if (!((DominionKX2)app).getProductCode().equals( "HKH" ) && 
                                    !((DominionKX2)app).getProductCode().equals( "HKI" ) && 
                                    !((DominionKX2)app).getProductCode().equals( "QAW" ) && 
                                    firmware.getModel() != null && firmware.getModel().indexOf( "DKX2-8" ) >= 0) {
                                // other units do not accept DKX2-8 firmware
                                it.remove();
                            }
                            continue;
                        }
                        // Same DominionKX2_101 rules as the type listener: an "AAY" device needs
                        // "DKX2-101-V2" in the model, and other codes are dropped when the model
                        // has it.
                        if (app instanceof DominionKX2_101 && ((DominionKX2_101)app).getProductCode().equals( "AAY" ) && 
                                (firmware.getModel() == null || firmware.getModel().indexOf( "DKX2-101-V2" ) < 0 )){
                            // AAY units only accept DKX2-101-V2 firmware
                            it.remove();
                            continue;    
                        }
                        if (app instanceof DominionKX2_101 && !((DominionKX2_101)app).getProductCode().equals( "AAY" ) && 
                                firmware.getModel() != null && firmware.getModel().indexOf( "DKX2-101-V2" ) >= 0) {
                            // other units do not accept DKX2-101-V2 firmware
                            it.remove();
                        }
			        }
			    }
			}

			// Refills the available table and clears the chosen devices, as the type listener
			// does.
			tblModelDevicesAvailable.replaceAllWith(lstDevicesOfSameType);
			tblModelDevicesSelected.removeAllItems();
		}
    }
}
