/*
 * Builds a Swing pane for setting up a scheduled task that resets appliances, and turns the user's
 * choices into a ResetAppliancesCommand. A group combo fills the available table from the task
 * manager cache. The add and remove buttons move appliances between the available and selected
 * tables, whose models hold the only copy of both lists. getCommand reads the group, the selected
 * appliance keys and the interval back out of the widgets. setCommand does the reverse for an
 * existing command: it sets the group first, because a group change empties both tables, and only
 * then moves the stored appliances across.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.impl.appliance.ResetApplianceCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.ResetAppliancesCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.report.Report;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input.errors.MissingScheduledResourceError;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.combo.ApplianceGroupComboBox;
import com.cydavik.cc.ui.utils.validation.BError;
import com.cydavik.cc.ui.utils.validation.ErrorList;
import com.cydavik.cc.ui.utils.validation.Validatable;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Acts as its own listener: button clicks come through actionPerformed, table selection changes
 * through valueChanged, and group combo changes through itemStateChanged. Both table models are
 * instances of the inner DevicesTableModel, and the outer class edits their lists directly.
 */
public class ResetDeviceInputPane extends BaseTaskInputPane implements Validatable, ActionListener, ListSelectionListener, ItemListener {
    /**
     * Action command strings set on the two buttons; actionPerformed compares against them to tell
     * adding apart from removing.
     */
    private static final String CMD_ADD = "CMD_ADD";
    private static final String CMD_DELETE = "CMD_DELETE";

    /**
     * Item that setSelectedGroup selects when a command carries no group key.
     */
    private static final String NO_GROUP = "";

    private ApplianceGroupComboBox cmbAllDeviceGroups;
    /**
     * Holds Integer items only, so getSelectedInterval can cast the selected item.
     */
    private JComboBox cmbInterval;

    private DevicesTableModel tblAllDevicesModel;
    private JTable tblAllDevices;
    private DevicesTableModel tblSelectedDevicesModel;
    private JTable tblSelectedDevices;

    private JButton btnAdd;
    private JButton btnRemove;

    private JLabel lblNumberAvailableDevices;
    private JLabel lblNumberSelectedDevices;

    /**
     * The superclass receives the context and the shared cache; taskManagerCache and resource are
     * used throughout as inherited fields.
     */
    public ResetDeviceInputPane(CCContext ctx, TaskManagerCache taskManagerCache) {
        super(ctx, taskManagerCache);
        // set help page
        putClientProperty("help_page", "taskManagerResetDevice.html");
    }

    /**
     * Lays out a scroll pane with a grid of two rows: group and interval labels, then their
     * combos. A titled panel below holds the available table, the buttons and the selected table,
     * with count labels under the tables.
     */
    @Override
    protected void initComponents() {
        JPanel main = new JPanel();
        main.setLayout(new GridBagLayout());
        this.setLayout(new GridBagLayout());

        JScrollPane scroll = new JScrollPane(main);
        this.add(scroll, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // Line 1
        JLabel lblDeviceGroup = new JLabel(resource.getString("lbl_task_manager_device_group"));
        main.add(lblDeviceGroup, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 2, 2));
        JLabel lblInterval= new JLabel(resource.getString("lbl_task_manager_interval"));
        main.add(lblInterval, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 2, 2));

        // Line 2
        cmbAllDeviceGroups = new ApplianceGroupComboBox(getAllDeviceGroups());
        cmbAllDeviceGroups.putClientProperty("help_page", "taskManagerResetDevice.html#allDeviceGroups");
        cmbAllDeviceGroups.addItemListener(this);
        main.add(cmbAllDeviceGroups, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 20), 10, 2));

	    // The items are fixed Integer values 0, 5, 10, 30 and 60. Because the combo is not
	    // editable, setSelectedItem with any other value leaves the current selection unchanged.
	    cmbInterval = new JComboBox();
	    cmbInterval.putClientProperty("help_page", "taskManagerResetDevice.html#interval");
        cmbInterval.addItem(new Integer(0));
        cmbInterval.addItem(new Integer(5));
        cmbInterval.addItem(new Integer(10));
        cmbInterval.addItem(new Integer(30));
        cmbInterval.addItem(new Integer(60));
        main.add(cmbInterval, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 20), 10, 2));

        // Line 3
        JPanel selectPanel = new JPanel();
        selectPanel.setLayout(new GridBagLayout());
        TitledBorder tltBorder = new TitledBorder(resource.getString("tlt_task_manager_devices_to_restart"));
        selectPanel.setBorder(tltBorder);

        JLabel lblAvailable = new JLabel(ctx.getResourceBundle().getString("lbl_available"));
        selectPanel.add(lblAvailable, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 10, 2, 0), 0, 0));
        JLabel lblSelected = new JLabel(ctx.getResourceBundle().getString("lbl_selected"));
        selectPanel.add(lblSelected, new GridBagConstraints(2, 0, 1, 1, 0.5, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 10, 2, 0), 0, 0));

        tblAllDevicesModel = new DevicesTableModel();
        tblAllDevices = new JTable(tblAllDevicesModel);
        tblAllDevices.putClientProperty("help_page", "taskManagerResetDevice.html#allDevices");
        JScrollPane jspTblAllDevices = new JScrollPane(tblAllDevices);
        jspTblAllDevices.setPreferredSize(new Dimension(150, 150));
        selectPanel.add(jspTblAllDevices, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.5, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

        btnAdd = new JButton(resource.getString("btn_add"));
        btnAdd.setIcon(ctx.getImageIcon("mv_left2right.png"));
        btnAdd.setHorizontalTextPosition(SwingConstants.LEFT);
        btnAdd.setActionCommand(CMD_ADD);
        btnAdd.addActionListener(this);
        // Both buttons start disabled. valueChanged enables each one once its table has a selected
        // row.
        btnAdd.setEnabled(false);
        btnAdd.putClientProperty("help_page", "taskManagerResetDevice.html#addButton");
        
        btnRemove = new JButton(resource.getString("btn_remove"));
        btnRemove.setIcon(ctx.getImageIcon("mv_right2left.png"));
        btnRemove.setHorizontalTextPosition(SwingConstants.LEFT);
        btnRemove.setActionCommand(CMD_DELETE);
        btnRemove.addActionListener(this);
        btnRemove.setEnabled(false);
        btnRemove.putClientProperty("help_page", "taskManagerResetDevice.html#removeButton");
        
        JPanel pnlUpButtons = GUIUtils.constructButtonsPane(new Object[] {btnAdd, btnRemove}, true);
        selectPanel.add(pnlUpButtons, new GridBagConstraints(1, 1, 1, 3, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));

        tblSelectedDevicesModel = new DevicesTableModel();
        tblSelectedDevices = new JTable(tblSelectedDevicesModel);
        tblSelectedDevices.putClientProperty("help_page", "taskManagerResetDevice.html#selectedDevices");
        JScrollPane jspTblSelectedDevices = new JScrollPane(tblSelectedDevices);
        jspTblSelectedDevices.setPreferredSize(new Dimension(150, 150));
        selectPanel.add(jspTblSelectedDevices, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.5, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(2, 2, 2, 2), 0, 0));

        // One listener watches both selection models, so a change in either table re-evaluates
        // both buttons.
        tblAllDevices.getSelectionModel().addListSelectionListener(this);
        tblSelectedDevices.getSelectionModel().addListSelectionListener(this);

        // The count labels are created here with the model sizes at build time, which are still
        // zero. updateDeviceCountLabels rewrites them after every change to either list.
        lblNumberAvailableDevices = new JLabel(ctx.getResourceBundle().getMessage("lbl_task_manager_devices_for_selection",
                new Object[] {String.valueOf(tblAllDevicesModel.getRowCount())}));
        selectPanel.add(lblNumberAvailableDevices, new GridBagConstraints(0, 2, 1, 1, 0.5, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 10, 2, 0), 0, 0));

        lblNumberSelectedDevices = new JLabel(ctx.getResourceBundle().getMessage("lbl_task_manager_devices_to_restart",
                new Object[] {String.valueOf(tblSelectedDevicesModel.getRowCount())}));
        selectPanel.add(lblNumberSelectedDevices, new GridBagConstraints(2, 2, 1, 1, 0.5, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 10, 2, 0), 0, 0));

        main.add(selectPanel, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(20, 2, 2, 2), 2, 2));

        // The explicit selectDeviceGroup call fills the available table even when
        // setSelectedIndex(0) fires no item event, which happens if index 0 was already selected.
        // On an empty combo both tables stay empty.
        if (cmbAllDeviceGroups.getItemCount() > 0) {
            cmbAllDeviceGroups.setSelectedIndex(0);
            selectDeviceGroup(cmbAllDeviceGroups.getSelectedItem());
        }
    }

    private List getAllDeviceGroups() {
        return taskManagerCache.getAllDeviceGroups();
    }

    public String getTitle() {
        return null;
    }

    public String validatePanel() {
        return null;
    }

    /**
     * get the pkDevice selected for the restarting
     * @return HashMap: AppliancePK of devices to be restarted mapped to the device name
     */
    private HashMap<AppliancePK, String> getSelectedDevicePKs() {
        HashMap<AppliancePK, String> selDevices = new HashMap<AppliancePK, String>();      // hashMap to ensure uniqueness of appliance PKs
        Iterator it = (new ArrayList(tblSelectedDevicesModel.lstDevices)).iterator();
        while(it.hasNext()) {
            Appliance ad = (Appliance)it.next();
            selDevices.put((AppliancePK) ad.getPrimaryKey(), ad.getName());
        }
        return selDevices;
    }

    /**
     * set the selected devicePKs
     * @param devicePKs Collection: AppliancePK
     */
    private String setSelectedDevices(Collection devicePKs) {
        String error = null;
        Iterator it = devicePKs.iterator();
        while(it.hasNext()) {
            AppliancePK appliancePK = (AppliancePK)it.next();
            //select if exists
            if(taskManagerCache.existDevice(appliancePK)) {
                Appliance appliance = taskManagerCache.getDevice(appliancePK);
                tblAllDevicesModel.lstDevices.remove(appliance);
                tblSelectedDevicesModel.lstDevices.add(appliance);
            } else {
            	error = "dem_missing_scheduled_resource_restart_device";
            }
        }
        tblAllDevicesModel.fireTableDataChanged();
        tblSelectedDevicesModel.fireTableDataChanged();

        return error;
    }

    /**
     * select the deviceGroupPK in the deviceGroupCombo
     * @param applianceGroupPK ApplianceGroupPK
     */
    private void setSelectedGroup(ApplianceGroupPK applianceGroupPK) {
        // With a null key the empty-string item is selected first, and the call below is then made
        // with null as well.
        if(applianceGroupPK == null) {
        		cmbAllDeviceGroups.setSelectedItem(NO_GROUP);
        }

        cmbAllDeviceGroups.setSelectedDeviceGroup(applianceGroupPK);
    }

    /**
     * get the deviceGroupPK of the selected deviceGroup
     * @return ApplianceGroupPK
     */
    private ApplianceGroupPK getSelectedGroupPK() {
        // A null group from the combo gives a null key, which getCommand passes on unchanged as
        // "no group".
        ApplianceGroup group = cmbAllDeviceGroups.getSelectedDeviceGroup();
        return group == null ? null : (ApplianceGroupPK) group.getPrimaryKey();
    }

    /**
     * set the selected interval
     * @param interval Integer
     */
    private void setSelectedInterval(Integer interval) {
        // Passing null clears the selection in the default combo model, so getSelectedInterval
        // then returns null.
        cmbInterval.setSelectedItem(interval);
    }

    /**
     * get the seleted interval
     * @return Integer
     */
    private Integer getSelectedInterval() {
        return (Integer)cmbInterval.getSelectedItem();
    }

	/**
	 * A fixed report format value is attached to every report this pane creates.
	 */
	protected Integer getSelectedReportFormat() {
		return new Integer(2);
	}

	/**
	 * The report owner is the user currently logged in, taken by username from the context.
	 */
	protected UserPK getReportOwner() {
		return new UserPK(ctx.getAccess().getLoginID().getUsername());
	}

	/**
	 * Builds a new Report with only the format and owner filled in. getCommand attaches it to the
	 * command.
	 */
	protected Report getReportProperties() {
		Report report = new Report();
		report.setReportFormat(getSelectedReportFormat());
		report.setReportOwner(getReportOwner());
		return report;
	}
	
    @Override
    public Command getCommand() {
    	// Each call builds a fresh command from the current widget state. The group key and the
    	// interval may be null. The device map holds each primary key mapped to the appliance
    	// name.
    	ResetAppliancesCommand cmd = new ResetAppliancesCommand(getSelectedGroupPK(), getSelectedDevicePKs(), getSelectedInterval());
        cmd.setReport(getReportProperties());
        return cmd;
    }

    @Override
    public ErrorList setCommand(Command command) {
    	// This list is returned empty unless some stored appliance key is no longer in the cache.
    	// Any command type other than the two handled below leaves the pane unchanged and also
    	// returns an empty list.
    	ErrorList errorList = new ErrorList();
        MissingScheduledResourceError missingScheduledResourceError = new MissingScheduledResourceError(resource);
    	
        if (command instanceof ResetApplianceCommand) {
            ResetApplianceCommand cmd = (ResetApplianceCommand)command;
            AppliancePK appliancePK = cmd.getAppliancePK();
            Collection appliancePKs = new ArrayList();
            appliancePKs.add(appliancePK);
            // Group and interval are cleared before the devices are moved. Clearing the group can
            // run selectDeviceGroup, which empties the selected table, so the devices must be
            // moved after it or they would be lost.
            setSelectedGroup(null);
            setSelectedInterval(null);
            String error = setSelectedDevices(appliancePKs);
            if (error != null) {
            	missingScheduledResourceError.addMissingResource(error);
            }
        } else if (command instanceof ResetAppliancesCommand) {
            ResetAppliancesCommand cmd = (ResetAppliancesCommand)command;
            // The group is restored before setSelectedDevices for the same reason: a group change
            // reloads the available list and clears the selected one. The stored appliances then
            // move out of the freshly loaded list.
            setSelectedGroup(cmd.getApplianceGroupPK());
            setSelectedInterval(cmd.getInterval());
            String error = setSelectedDevices(cmd.getAppliancePKs());
            if (error != null) {
            	missingScheduledResourceError.addMissingResource(error);
            }
        }
        
        // The missing-resource error is added only if at least one key was recorded, so a full
        // restore yields no errors.
        if (missingScheduledResourceError.hasMissingResources()) {
        	errorList.add(missingScheduledResourceError);
        }
        
        return errorList;
    }

    @Override
    public ErrorList getErrors() {
        ErrorList errorList = new ErrorList();
        
        // Validation needs at least one selected appliance. For example, one appliance moved to
        // the selected table gives a one-entry map and no error, while none gives a single BError.
        HashMap<AppliancePK, String> selectedDevices = this.getSelectedDevicePKs();
        if (selectedDevices == null || selectedDevices.isEmpty()) {
        	errorList.add(new BError(resource.getString("msg_task_manager_restart_no_target_specified")));
        }
        
        return errorList;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        // The wait cursor is shown for the whole handler, and every exit path, including the two
        // early returns, resets it to the default.
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        String cmd = ae.getActionCommand();
        if(cmd.equals(CMD_ADD)) {
            // at least one device must be selected
            if (tblAllDevices.getSelectedRowCount() <= 0) {
                JOptionPane.showMessageDialog(ctx.getOptionComponent(),
                        resource.getString("msg_task_manager_device_not_selected"),
                        resource.getString("msg_error"),
                        JOptionPane.ERROR_MESSAGE);
                ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                return;
            }

            // get selected devices, put them to the selected list and remove from all
            int[] rows = tblAllDevices.getSelectedRows();
            List appliancesToRemove = new ArrayList();
            for(int i = 0; i < rows.length; i++) {
                Appliance appliance = (Appliance)tblAllDevicesModel.lstDevices.get(rows[i]);
                tblSelectedDevicesModel.lstDevices.add(appliance);
                appliancesToRemove.add(appliance);
            }
            Iterator ite = appliancesToRemove.iterator();
            while (ite.hasNext()) {
            		// Removal is by equality, not by index, and takes out the first matching entry
            		// each time.
            		tblAllDevicesModel.lstDevices.remove(ite.next());
            }

            // fire changed model
            tblAllDevicesModel.fireTableDataChanged();
            tblSelectedDevicesModel.fireTableDataChanged();

            // update number of appliances
            updateDeviceCountLabels();

        }
        else if(cmd.equals(CMD_DELETE)) {
            // at least one device must be selected
            if (tblSelectedDevices.getSelectedRowCount() <= 0) {
                JOptionPane.showMessageDialog(ctx.getOptionComponent(),
                        resource.getString("msg_task_manager_device_not_selected"),
                        resource.getString("msg_error"),
                        JOptionPane.ERROR_MESSAGE);
                ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                return;
            }

            // get selected devices, put them to the all list and remove from selected
            int[] rows = tblSelectedDevices.getSelectedRows();
            List appliancesToRemove = new ArrayList();
            for(int i = 0; i < rows.length; i++) {
                Appliance appliance = (Appliance)tblSelectedDevicesModel.lstDevices.get(rows[i]);
                tblAllDevicesModel.lstDevices.add(appliance);
                appliancesToRemove.add(appliance);
            }
            Iterator ite = appliancesToRemove.iterator();
            while (ite.hasNext()) {
            		tblSelectedDevicesModel.lstDevices.remove(ite.next());
            }

            // fire changed model
            tblAllDevicesModel.fireTableDataChanged();
            tblSelectedDevicesModel.fireTableDataChanged();

            // update number of appliances
            updateDeviceCountLabels();
        }
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // getSelectedRow returns -1 when no row is selected, so each button is enabled only while
        // its own table has a selection.
        btnAdd.setEnabled(tblAllDevices.getSelectedRow() != -1);
        btnRemove.setEnabled(tblSelectedDevices.getSelectedRow() != -1);
    }

    /**
     * Select devices of selected group.
     * @param o
     */
    private void selectDeviceGroup(Object o) {
        // Any argument that is not an ApplianceGroup, such as null, leaves the available list
        // empty. Only appliances the cache reports as restartable for the group are loaded.
        tblAllDevicesModel.lstDevices.clear();

        if(o instanceof ApplianceGroup) {
            Collection appliances = taskManagerCache.getRestartableAppliancesByApplianceGroup((ApplianceGroupPK)((ApplianceGroup)o).getPrimaryKey());
            tblAllDevicesModel.lstDevices.addAll(appliances);
        }
        tblAllDevicesModel.fireTableDataChanged();

        // The selected list is cleared too, so changing the group always discards earlier choices.
        // setCommand depends on this order of steps.
        tblSelectedDevicesModel.lstDevices.clear();
        tblSelectedDevicesModel.fireTableDataChanged();

        updateDeviceCountLabels();
    }

    /**
     * Select devices of selected group.
     * @param e
     */
    public void itemStateChanged(ItemEvent e) {
        // No state check is made, so both the deselect and the select event of one change each
        // reload the tables. The select event arrives last, so the new group's appliances are what
        // remain.
        Object selItem = e.getItem();
        selectDeviceGroup((ApplianceGroup) selItem);
    }

    /**
     * Update the number of available and selected devices.
     */
    private void updateDeviceCountLabels() {
        // Both labels are rebuilt from the current model sizes. Call this after any change to
        // either list, or the counts fall out of step with the tables.
        lblNumberAvailableDevices.setText(ctx.getResourceBundle().getMessage("lbl_task_manager_devices_for_selection",
                new Object[] {String.valueOf(tblAllDevicesModel.getRowCount())}));
        lblNumberSelectedDevices.setText(ctx.getResourceBundle().getMessage("lbl_task_manager_devices_to_restart",
                new Object[] {String.valueOf(tblSelectedDevicesModel.getRowCount())}));
    }

    /**
     * Devices table model.
     */
    private class DevicesTableModel extends AbstractTableModel {
        public List lstDevices = new ArrayList();

        public int getColumnCount() {
            return 1;
        }

        public int getRowCount() {
            // Guards against a null list, although the field starts as an empty list.
            if (lstDevices == null)
                return 0;
            return lstDevices.size();
        }

        public Object getValueAt(int row, int col) {
            // The row index is used directly as a list position. The one column shows the
            // appliance name, and any other column gives null.
            Appliance device = (Appliance)lstDevices.get(row);
            switch (col) {
                case 0 :
                    return device.getName();
            }
            return null;
        }

        public String getColumnName(int col) {
            switch (col) {
                case 0 :
                    // The header text comes from the enclosing pane's resource bundle, which an
                    // inner (non-static) class can reach.
                    return resource.getString("th_task_manager_device_name");
            }
            return null;
        }

        /**
         * Cells are never editable; the tables only support selecting rows to move.
         */
        public boolean isCellEditable(int row, int col) {
            return false;
        }
    };

}
