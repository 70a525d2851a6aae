/*
 * Shows the configuration backups of one user station in a sortable, single-selection table and
 * reports which backup is selected. Calling setDevice stores the station, fills the optional
 * read-only name field and starts an asynchronous load. In that load, preExecute empties the
 * table, execute fetches the backup collection (or the last error message), and postExecute fills
 * the model, preselects a row and reports through the CallBack. The caller's ListSelectionListener
 * is attached to the table's selection model, so it hears every selection change, including the
 * preselection made after loading. getSelectedBackup and getSelectedBackupOptions map the view
 * selection back to a model row through the sorter.
 */
package com.cydavik.cc.ui.panes.ust;

import com.cydavik.cc.bl.objects.persistable.appliance.DominionUST;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionUSTBackup;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.reports.ViewTableModel;
import com.cydavik.cc.ui.utils.actions.CCAsyncProgressAction;
import com.cydavik.cc.ui.utils.actions.Progressor;
import com.cydavik.cc.ui.utils.component.BTextField;
import com.cydavik.cc.ui.utils.renderers.DateTableCellRenderer;
import com.cydavik.cc.ui.utils.table.TableSorter;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

public class RestoreDominionUSTPane extends JPanel {
    protected CCContext ctx;
    protected Progressor prog;
    
    protected DominionUST userStation;
    protected CallBack cb;
    
    protected String backup = null;

    private JTable tblBackupData;
    private BackupDataModel tblBackupDataModel;
    private TableSorter sorter;

    /**
     * Stays null unless the constructor is called with showName, which is why setDevice checks it
     * before writing the name.
     */
    private BTextField tfAppliance = null;
    
    /**
     * Constructor
     * @param ctx
     * @param prog
     * @param lsl
     * @param showName
     * @param cb
     */
    public RestoreDominionUSTPane(CCContext ctx, Progressor prog, ListSelectionListener lsl, 
            boolean showName, CallBack cb) {
        this.ctx = ctx;
        this.prog = prog;
        this.cb = cb;
        
        setLayout(new GridBagLayout());

        // Grid row counter: with showName the label and field take row 0 and the table goes to row
        // 1, otherwise the table sits in row 0.
        int line = 0;
        if (showName) {
            JLabel lblAppliance = new JLabel(ctx.getResourceBundle().getString("fld_device_name"));
            add(lblAppliance, new GridBagConstraints(0, line, 1, 1, 0.0, 0.0,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));
            
            tfAppliance = new BTextField();
            tfAppliance.setEditable(false);
            add(tfAppliance, new GridBagConstraints(1, line, 1, 1, 1.0, 0.0,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));
            ++line;
        }
        
        tblBackupDataModel = new BackupDataModel();
        sorter = new TableSorter(tblBackupDataModel);
        tblBackupData = new JTable(sorter);
        tblBackupData.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        // configure "date" column with a date renderer
        DateTableCellRenderer dateTableCellRenderer = new DateTableCellRenderer(ctx.getResourceBundle().getString("format_date_restore_cc"));
        // Column 1 holds the creation time (see getValueAt), so only that column gets the date
        // renderer, using the format string from the resource bundle.
        tblBackupData.getColumnModel().getColumn(1).setCellRenderer(dateTableCellRenderer);
        sorter.setTableHeader(tblBackupData.getTableHeader());

        if (lsl != null) {
            tblBackupData.getSelectionModel().addListSelectionListener(lsl);
        }
        JScrollPane jspBackupData = new JScrollPane(tblBackupData);
        setPreferredSize(new Dimension(150, 130));

        // A gridwidth of 2 spans both the label and field columns, and weights of 1.0 give the
        // table all extra space in both directions.
        add(jspBackupData, new GridBagConstraints(0, line, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 4, 2), 0, 0));
    }

    /** 
     * Sets the selected USTs backup information in JTable
     */
    private class DeviceSelectedAction extends CCAsyncProgressAction {
        /**
         * Name of the backup to preselect once loading ends; null means the first row is simply
         * selected.
         */
        private String backup;
        
        public DeviceSelectedAction(CCContext ctx, String backup) {
            super(ctx, prog, "");
            this.backup = backup;
        }
        
        @Override
        protected void preExecute() {
            // The callback hears the start before the base progress handling runs, and the table
            // is emptied so rows of a previously shown station do not stay visible during the
            // load.
            cb.begin();
            super.preExecute();

            tblBackupDataModel.clear();
            tblBackupDataModel.fireTableDataChanged();
        }

        @SuppressWarnings("unchecked")
        @Override
        protected Object execute() {
            // The station is read once into a local; when it is null, execute returns null, which
            // postExecute treats as a failure.
            DominionUST us = userStation;
            if (us == null) {
                return null;
            }
            Collection<DominionUSTBackup> result = 
                ctx.getAccess().getApplianceBackupAccess().getBackupConfigurations(
                        (AppliancePK) us.getPrimaryKey(), true);
            
            // The result is either the backup collection or an error string; postExecute tells
            // them apart with instanceof Collection, so a null error message also ends as a
            // failure.
            return result != null? result : ctx.getAccess().getLastErrorMessage();
        }

        @Override
        protected String getStatusMessage() {
            return ctx.getResourceBundle().getString("prg_loading_data");
        }
    
        @Override
        protected void postExecute(Object obj, String status, boolean keepPreviosStatusBarMessage){
            try {
                // Any non-collection result, or a station cleared meanwhile, triggers cb.failure
                // and returns early; the finally block still runs the base postExecute and cb.end.
                if (userStation == null || obj == null || !(obj instanceof Collection<?>)) {
                    cb.failure();                    
                    return;
                }

                // row records the load-order index of the backup named in backup; with duplicate
                // names the last match wins. For example, loading A, B, C with backup "B" gives
                // row 1.
                int row = -1;
                int i = 0;
                for (DominionUSTBackup ub : (Collection<DominionUSTBackup>)obj) {
                    tblBackupDataModel.add(ub);
                    if (backup != null && backup.equals(ub.getName())) {
                        row = i;
                    }
                    ++i;
                }
                
                // A requested backup that is absent shows an error and calls cb.failure, but the
                // loaded rows are still shown and the first row is still selected.
                if (backup != null && row < 0) {
                    onError(RestoreDominionUSTPane.this, 
                            ctx.getResourceBundle().getMessage(
                                    "msg_task_manager_restore_backup_missing", 
                                    new Object[] { backup }));
                    cb.failure();                    
                }

                tblBackupDataModel.fireTableDataChanged();
                // Sorting is cancelled so view order equals load order; changeSelection below
                // takes a view row, and row is a load-order index, so this step keeps the two
                // aligned.
                sorter.cancelSorting();
    
                if (tblBackupData.getRowCount() > 0) {
                    // The first row is selected by default, which also notifies the attached
                    // selection listener; it then moves to the requested backup when one was
                    // found.
                    tblBackupData.getSelectionModel().setSelectionInterval(0, 0);  
                    if (row > -1) {
                        tblBackupData.changeSelection(row, 0, false, false);
                    }
                } 
            } finally {
                super.postExecute(obj, status, keepPreviosStatusBarMessage);
                cb.end();
	    }            
        }        
    }

    /**
     * Method used to set the selected device
	 * @param us the user station whose backups are listed
	 * @param backup name of the backup to select, or null
     */
    public void setDevice(DominionUST us, String backup) {
        // A null station is accepted: the name field is blanked and the load that follows ends in
        // cb.failure.
        userStation = us; 
        if (tfAppliance != null) {
            tfAppliance.setText(userStation != null? userStation.getName() : "");
        }
        (new DeviceSelectedAction(ctx, backup)).actionPerformed(
                new ActionEvent(this, ActionEvent.ACTION_FIRST, ""));
    }
    
    public DominionUSTBackup getSelectedBackup() {
    	// No selected row gives null, which callers use to keep the OK button disabled or to skip
    	// building options.
    	if (tblBackupData.getSelectedRow() < 0) {
    		return null;
    	}
        // The selected view row is converted with sorter.modelIndex because the user may have
        // re-sorted the table by clicking its header.
        return (DominionUSTBackup) 
                tblBackupDataModel.getObjectForRow(sorter.modelIndex(tblBackupData.getSelectedRow())); 
    }
    
    /**
     * Returns null when nothing is selected, otherwise a new map with the selected backup's id and
     * name under the two keys below.
     */
    public Map<String, String> getSelectedBackupOptions() {
        DominionUSTBackup backup = getSelectedBackup();
        if (backup == null) {
            return null;
        }
        Map<String, String> options = new HashMap<String, String>();
        options.put("USTBackupID", backup.id);
        options.put("USTBackupName", backup.getName());
        return options;
    }
    
    ///////////////////////////////////////////////////////////////////////////////////////////////////
    //                                           inner classes
    ///////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Implements table model, mapping data set with the table model
     */
    private class BackupDataModel extends ViewTableModel {
        /**
         * Rows kept in the order they were added, which is the model order the sorter maps onto.
         */
        private ArrayList<DominionUSTBackup> backupsList = null;
        
        public BackupDataModel() {
            super();
            backupsList = new ArrayList<DominionUSTBackup>();
        }
        
        public int getColumnCount() {
            // Three columns: name, creation time and firmware version, in the order used by
            // getValueAt and getColumnName.
            return 3;
        }

        public int getRowCount() {
            return backupsList.size();
        }

        public Object getValueAt(int row, int col) {
            switch (col) {
                case 0: 
                    return backupsList.get(row).getName();
                case 1: 
                    return backupsList.get(row).getCreationTime();
                case 2: 
                    return backupsList.get(row).getFirmwareVersion();
                default: 
                    return null;
            }
        }

        public String getColumnName(int col) {
            switch (col) {
                case 0: 
                    return ctx.getResourceBundle().getString("lbl_column_name");
                case 1: 
                    return ctx.getResourceBundle().getString("lbl_column_datetime");
                case 2: 
                    return ctx.getResourceBundle().getString("lbl_column_data_version");
                default: 
                    return "";
            }
        }
        
		@Override
        public Object getObjectForRow(int row) {
            return backupsList.get(row);
        }

        @Override
        public void clear() {
            backupsList.clear();
        }

        /**
         * Elements that are not DominionUSTBackup instances are ignored silently.
         */
        public void add(Object element) {
            if (element instanceof DominionUSTBackup) {
                backupsList.add((DominionUSTBackup) element);
            }
        }

        /**
         * Goes through add for each element, so the same type filter applies to bulk additions.
         */
        public void addAll(Collection elements) {
            Iterator i = elements.iterator();
            while (i.hasNext()) {
                add(i.next());
            }
        }
        
        @Override
        public Class getColumnClass(int columnIndex) {
            // Reports Date for column 1 to match the creation time returned by getValueAt; every
            // other column reports String.
            if (columnIndex == 1) {
                return Date.class;
            }
            return String.class;
        }
	}
	
    /**
     * Callbacks used during listing of backup files
     */
    public interface CallBack {
        /** called before the listing of backup files starts */
        public void begin();
        /** called after the listing of backup files ends */
        public void end();
        /** 
         * called when the listing of backup files fails
         */
        public void failure();
    }
}
