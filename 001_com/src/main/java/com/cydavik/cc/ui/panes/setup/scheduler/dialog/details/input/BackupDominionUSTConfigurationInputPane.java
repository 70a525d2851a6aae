/*
 * Lets the user pick Dominion UST devices to back up by moving them from an available table to a
 * selected table inside a SourceTargetTablesComponentPane. initComponents fills the available
 * table from the Dominion UST configurations cache. getCommand packs the keys of the selected
 * devices into a group backup command that has no group key, name or description. setCommand looks
 * each stored key up in the same cache to reselect those devices and reports any it cannot find.
 * Both tables use the inner ApplianceTableModel, and subclasses can add their own settings above
 * the tables through upperPane.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.impl.appliancebackup.BackupApplianceGroupConfigurationCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input.errors.MissingScheduledResourceError;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.component.SourceTargetTablesComponentPane;
import com.cydavik.cc.ui.utils.table.sorting.TableSortComparator;
import com.cydavik.cc.ui.utils.table.sorting.TableSortModel;
import com.cydavik.cc.ui.utils.validation.BError;
import com.cydavik.cc.ui.utils.validation.ErrorList;
import com.cydavik.cc.ui.utils.validation.Validatable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Panel for selecting the Dominion UST devices whose configuration is backed up
 */
public class BackupDominionUSTConfigurationInputPane extends
        BaseTaskInputPane implements Validatable {

    private ApplianceTableModel tblModelDevicesAvailable;
    private ApplianceTableModel tblModelDevicesSelected;
    protected SourceTargetTablesComponentPane sourceTargetTablesComponent;

    public BackupDominionUSTConfigurationInputPane(CCContext ctx,
            TaskManagerCache taskManagerCache) {
        super(ctx, taskManagerCache);
    }

    @Override
    protected void initComponents() {
        tblModelDevicesAvailable = new ApplianceTableModel(this.ctx);
        // The cached appliances are copied into a new list before being handed to the model.
        this.tblModelDevicesAvailable
                    .replaceAllWith(new ArrayList<Appliance>(this.ctx.getDevicesPortsCache().getDominionUSTConfigurationsCache().getAppliances()));
        tblModelDevicesSelected = new ApplianceTableModel(this.ctx);
        // The component owns the movement between the two models, and getCommand and getErrors
        // read the selection back from it.
        this.sourceTargetTablesComponent = new SourceTargetTablesComponentPane(this.ctx,tblModelDevicesAvailable,tblModelDevicesSelected);
        JPanel main = new JPanel();
        main.setLayout(new GridBagLayout());
        setLayout(new GridBagLayout());
        JScrollPane scroll = new JScrollPane(main);
        add(scroll, new GridBagConstraints(0, 0, 1, 1, 1, 1,
                GridBagConstraints.EAST, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

        // With a null upper pane, only the tables are shown; the tables sit in row 4 so an upper
        // pane in row 0 stays above them.
        JPanel upper = upperPane();
        if (upper != null) {
            main.add(upper, new GridBagConstraints(0, 0, 5, 1, 1, 1,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(2, 2, 2, 2), 0, 0));
        }
        main.add(this.sourceTargetTablesComponent, new GridBagConstraints(0, 4, 5, 1, 1, 1,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(12, 2, 2, 2), 0, 0));
    }

    /**
     * The part a subclass shows above the device tables (its task's own settings); the backup
     * task has none.
     */
    protected JPanel upperPane() {
        return null;
    }

    @Override
    public Command getCommand() {
        // The group key, name and description stay null; the chosen devices are given through the
        // appliances list instead.
        BackupApplianceGroupConfigurationCommand cmd = new BackupApplianceGroupConfigurationCommand(null,
                null, null, true);
        // Each call builds a fresh key list from the current selection, so repeated calls do not
        // accumulate devices.
        cmd.appliances = new ArrayList<AppliancePK>();
        Iterator iterator = sourceTargetTablesComponent.getSelectedItems().iterator();
        while (iterator.hasNext()) {
            cmd.appliances.add((AppliancePK) ((Appliance) iterator.next()).getPrimaryKey());
        }
        return cmd;
    }

    @Override
    public ErrorList setCommand(Command command) {
        ErrorList errorList = new ErrorList();
        MissingScheduledResourceError missingScheduledResourceError = new MissingScheduledResourceError(ctx.getResourceBundle());

        if (command instanceof BackupApplianceGroupConfigurationCommand) {
            BackupApplianceGroupConfigurationCommand cmd = (BackupApplianceGroupConfigurationCommand) command;
            ArrayList<Appliance> appliancesToSelect = new ArrayList<Appliance>();
            // Each stored key is resolved against the same cache that fills the available table,
            // and every key not found adds a missing-resource entry.
            for (AppliancePK appliancePK : cmd.appliances) {
                Appliance appliance = this.ctx.getDevicesPortsCache().getDominionUSTConfigurationsCache().getClientByPK(appliancePK);
                if (appliance == null) {
                    missingScheduledResourceError.addMissingResource("dem_missing_scheduled_resource_upgrade_device");
                } else {
                    appliancesToSelect.add(appliance);
                }

            }
            // The selected table is emptied first, so after loading it holds only the devices
            // found for this command.
            this.tblModelDevicesSelected.removeAllItems();
            this.sourceTargetTablesComponent.selectItems(appliancesToSelect);
        }

        if (missingScheduledResourceError.hasMissingResources()) {
            errorList.add(missingScheduledResourceError);
        }

        return errorList;
    }

    @Override
    public ErrorList getErrors() {
        ErrorList errorList = new ErrorList();
        int selected = this.sourceTargetTablesComponent.getSelectedItems().size();

        // At least one device must be selected.
        if (selected < 1) {
            errorList.add(new BError(resource.getString("msg_task_manager_no_target_specified")));
        }

        return errorList;
    }

    /**
     * Column mapping shared by display and sorting: 0 is name, 1 firmware version, 2 IP address. A
     * null appliance or any other index yields null.
     */
    private Object getValue(Appliance appliance, int columnIndex) {
        if(appliance == null) return null;
        switch (columnIndex) {
            case 0: return appliance.getName();
            case 1: return appliance.getFirmwareVersion();
            case 2: return appliance.getIpAddress();
        }
        return null;
    }   
    
    /**
     * Compares two rows by the column in the inherited sortColumn field. For example, with column
     * 0, "dev-b" against "DEV-a" is positive, so "DEV-a" sorts first.
     */
    private class ApplianceSortComparator extends TableSortComparator {
        public int compare(Object o1, Object o2) {
            // Sorting compares the text of the cells without regard to case; a null cell value,
            // such as a missing firmware version, is compared as empty text.
            Object v1 = BackupDominionUSTConfigurationInputPane.this.getValue((Appliance)o1,this.sortColumn);
            Object v2 = BackupDominionUSTConfigurationInputPane.this.getValue((Appliance)o2,this.sortColumn);
            return (v1 != null ? v1.toString() : "").compareToIgnoreCase(v2 != null ? v2.toString() : "");
        }
    }   

    private class ApplianceTableModel extends TableSortModel {

        private CCContext ctx;
        private CCResourceBundle resource;

        public ApplianceTableModel(CCContext ctx) {
            // Each model gets its own comparator instance, so each table keeps its own sort
            // column.
            super(new ApplianceSortComparator());
            this.ctx = ctx;
            resource = ctx.getResourceBundle();
        }

        @Override
        public int getRowCount() {
            // A model with no list yet reports zero rows instead of failing.
            return (this.lstItems != null) ? this.lstItems.size() : 0;
        }

        @Override
        public int getColumnCount() {
            // Must match the three cases handled by getValue and getColumnName.
            return 3;
        }

        /**
         * Headers use the upgrade task's resource keys; an index outside 0 to 2 gives an empty
         * header.
         */
        public String getColumnName(int columnIndex) {
            String columnName = "";
            switch (columnIndex) {
            case 0:
                columnName = resource.getString("fld_task_manager_upgrade_device_name");
                break;
            case 1:
                columnName = resource
                        .getString("fld_task_manager_upgrade_device_current_firmware_version");
                break;
            case 2:
                columnName = resource.getString("fld_task_manager_upgrade_device_ip");
                break;
            default:
                break;
            }
            return columnName;
        }

        public Class<String> getColumnClass(int columnIndex) {
            return String.class;
        }

        /**
         * Cells are read-only; rows change only by moving them between the tables.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            // rowIndex must be within lstItems; the cell value comes from the same getValue that
            // sorting uses.
            Appliance appliance = (Appliance) lstItems.get(rowIndex);
            return BackupDominionUSTConfigurationInputPane.this.getValue(appliance, columnIndex);
        }
    }
}
