/*
 * Swing pane that lists VMware server appliances in a sortable, single-selection table and lets
 * the user synchronize, add, edit or delete them, and set a daily auto-synchronization time.
 * execute loads the rows through refreshVirtualServers, then reads the saved time from
 * configuration to set the checkbox and spinner. The add, edit and successful delete paths call
 * refreshVirtualServers afterwards, so the table, the sorter and the schedule controls stay in
 * step. Table rows are addressed through the sorter, so view indices are mapped to model indices
 * before the inner table model is read. The time spinner uses a custom model and editor that keep
 * it off the times from 00:00 to 00:04, whether reached by the arrows or typed.
 */
package com.cydavik.cc.ui.panes.nodes.virtualization;

import com.cydavik.cc.bl.objects.dto.virtualization.VirtualServerInfo;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareESX;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareServerAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualCenter;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareServerAppliancePK;
import com.cydavik.cc.bl.util.StringUtil;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.panes.nodes.virtualization.wizard.AddControlCenterWizard;
import com.cydavik.cc.ui.panes.nodes.virtualization.wizard.AddVirtualHostWizard;
import com.cydavik.cc.ui.panes.nodes.virtualization.wizard.EditControlCenterWizard;
import com.cydavik.cc.ui.panes.nodes.virtualization.wizard.EditVirtualHostWizard;
import com.cydavik.cc.ui.panes.reports.ViewTableModel;
import com.cydavik.cc.ui.utils.HidingGroup;
import com.cydavik.cc.ui.utils.MouseEventUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.table.TableSorter;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerDateModel;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;

import net.miginfocom.swing.MigLayout;

/**
 * Supplies the status message, title, components and execute result for CCActionPane. The pane
 * itself listens for the two add buttons and the checkbox through actionPerformed.
 */
public class VirtualizationManager extends CCActionPane
{
    /**
     * Configuration key whose value holds the daily sync time as hour and minute split by a colon.
     * execute reads it, and a missing or blank value means auto-sync is off.
     */
    public static final String  CC_CONFIG_KEY_VIRTUALIZATION_SYNCHRONIZATION_TIME  = "virtualization.synchronization.time";
    
    // Action commands
    private static final String BTN_ADD_CONTROL_CENTER = "BTN_ADD_CONTROL_CENTER";
    private static final String BTN_ADD_VIRTUAL_HOST = "BTN_ADD_VIRTUAL_HOST";
    private static final String CHK_ENABLE_AUTO_SYNCHRONIZATION = "CHK_ENABLE_AUTO_SYNCHRONIZATION";
        
    private CCTable tblVirtualization;
    private JButton btnSynchronize;
    private JButton btnAddControlSystem;
    private JButton btnAddVirtualHost;
    private JButton btnEdit;
    private JButton btnDelete;
    private JCheckBox chkEnableAutoDailySync;
    private JLabel lblStartTime;
    private JSpinner spnStartTime;
    private JButton btnUpdate;
    private JButton btnClose;
    private JScrollPane jspVirtualization;
    private JPanel pnlAutoSync;
    /**
     * Holds the rows in the order the server returned them; lookups by table row go through sorter
     * first.
     */
    private VirtualizationTableModel tblModelVirtualization;
    /**
     * Groups the checkbox, spinner and Update button so refreshVirtualServers can enable or
     * disable them together.
     */
    private HidingGroup groupScheduleSync;
    /**
     * Sits between the model and the table, so every row number the table reports is a view index
     * that must be passed through modelIndex.
     */
    private TableSorter sorter;

    public VirtualizationManager(CCContext ctx)
    {
        super(ctx);
    }

    @Override
    protected String getStatusMessage()
    {
        return resource.getString("stm_load_pane");
    }

    @Override
    public String getTitle()
    {
        return resource.getString("ttl_virtualization_manager");
    }

    @Override
    public void initComponents()
    {        
        groupScheduleSync = new HidingGroup();
     
        
        tblModelVirtualization = new VirtualizationTableModel();
        sorter = new TableSorter(tblModelVirtualization);
        // The table shows the sorter rather than the model, which is why selected rows need
        // mapping elsewhere in this class.
        tblVirtualization = new CCTable(sorter);
        sorter.setTableHeader(tblVirtualization.getTableHeader());
        tblVirtualization.addMouseListener(new MouseAdapter()
        {
           public void mouseClicked(MouseEvent me)
           {
               if (MouseEventUtils.isDoubleClick(me))
               {
                   // A double-click reuses the Edit button, so it follows the same path as
                   // pressing Edit.
                   btnEdit.doClick();
               }
           }
        });
        // Single selection suits EditAction and DeleteHeavyAction, which act on one row.
        // SynchronizeAction still reads the selection as an array.
        tblVirtualization.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jspVirtualization = new JScrollPane(tblVirtualization);
           
        // Synchronize, Edit, Delete and Update carry their own Action objects, while the two add
        // buttons are routed by command string to this pane's actionPerformed.
        this.btnSynchronize = new JButton(new SynchronizeAction());     
        this.btnAddControlSystem = new JButton(resource.getString("btn_virtualization_add_control_system"));
        this.btnAddControlSystem.setActionCommand(BTN_ADD_CONTROL_CENTER);
        this.btnAddControlSystem.addActionListener(this);
        this.btnAddVirtualHost = new JButton(resource.getString("btn_virtualization_add_virtual_host"));
        this.btnAddVirtualHost.setActionCommand(BTN_ADD_VIRTUAL_HOST);
        this.btnAddVirtualHost.addActionListener(this);     
        this.btnEdit = new JButton(new EditAction());
        this.btnDelete = new JButton(new DeleteHeavyAction());
        this.chkEnableAutoDailySync = new JCheckBox(resource.getString("lbl_enable_daily_auto_synchronization"));
        this.chkEnableAutoDailySync.setActionCommand(CHK_ENABLE_AUTO_SYNCHRONIZATION);
        this.chkEnableAutoDailySync.addActionListener(this);
        // The checkbox is enabled with the rest of the schedule group, but the spinner's own
        // enabled state is also tied to the checkbox in actionPerformed and refreshVirtualServers.
        this.groupScheduleSync.addComponent(this.chkEnableAutoDailySync, true);
        this.lblStartTime = new JLabel(resource.getString("lbl_virtualization_start_time"));
       
        //Create time spinner that skips the times from 00:00 to 00:04
        spnStartTime = new JSpinner();
        CustomSpinnerDateModel customSpinnerDateModel = new CustomSpinnerDateModel(spnStartTime);
        spnStartTime.setModel(customSpinnerDateModel);
        CustomDateEditor customDateEditor = new CustomDateEditor(spnStartTime, "HH:mm");
        customDateEditor.getFormat().setLenient(false);
        spnStartTime.setEditor(customDateEditor);
        
        // Fixes the width at 85 pixels while keeping the height the spinner computes for itself.
        spnStartTime.setPreferredSize(new Dimension(85, spnStartTime.getPreferredSize().height));
        this.groupScheduleSync.addComponent(spnStartTime, true);        
        this.btnUpdate = new JButton(new UpdateAutoSynchronizationHeavyAction());
        this.groupScheduleSync.addComponent(btnUpdate, true);              
        this.pnlAutoSync = new JPanel();
        this.pnlAutoSync.setBorder(BorderFactory.createTitledBorder(resource.getString("tb_virtualization_setup_auto_sync")));
        
        // Close hides this pane through HideAction.
        this.btnClose = new JButton(new HideAction(this, resource.getString("btn_close")));
    }

    @Override
    public void layoutComponents()
    {
        // The table spans the first row and takes all free space. The action buttons share the
        // next row, aligned right, and the last one wraps.
        this.getContentPane().setLayout(new MigLayout("insets 0, gap 0, fill"));
        this.add(this.jspVirtualization, "span, grow, push, gap 2 2 0 2");
        this.add(btnSynchronize, "span, split, align right, gapright 5");
        this.add(btnAddControlSystem, "align right, gapright 5");
        this.add(btnAddVirtualHost, "align right, gapright 5");
        this.add(btnEdit, "align right, gapright 5");
        this.add(btnDelete, "align right, gapright 2, wrap");
        // Each skip leaves the first cell empty, so the label sits above the spinner, the checkbox
        // and spinner share a row, and Update sits under the spinner.
        this.pnlAutoSync.setLayout(new MigLayout("insets 5, gap 0, fill"));
        this.pnlAutoSync.add(lblStartTime, "skip, wrap");
        this.pnlAutoSync.add(chkEnableAutoDailySync, "");
        this.pnlAutoSync.add(spnStartTime, "wrap, wmin 80");
        this.pnlAutoSync.add(btnUpdate, "skip, wrap, gaptop 20");
        // Minimum sizes keep the auto-sync panel readable; Close follows it, aligned to the bottom
        // right.
        this.add(this.pnlAutoSync, "wmin 400, hmin 100, gap 0 0 20 40");
        this.add(btnClose, "align right bottom, gap 2 2 2 2");
    }

    /**
     * Maps the selected view row through the sorter to the model row and returns that row's
     * appliance. EditAction and DeleteHeavyAction each check for a selected row in validate.
     */
    private VMwareServerAppliance getSelectedVirtualServer()
    {
        VirtualServerInfo info = (VirtualServerInfo)tblModelVirtualization.get(sorter.modelIndex(tblVirtualization.getSelectedRow()));
        return info.getVmWareServerAppliance();
    }
    
    /**
     * Rewrites the selected view indices in place into model indices, then asks the model for the
     * primary keys of those rows. With nothing selected, the result is an empty collection.
     */
    private Collection getSelectedVirtualServerPKs()
    {
        int[] selectedRows = tblVirtualization.getSelectedRows();
        
        for (int i=0; i<selectedRows.length; i++)
        {
            selectedRows[i] = sorter.modelIndex(selectedRows[i]);
        }

        return tblModelVirtualization.getSelectedVirtualServerPKsForRows(selectedRows);
    }
        
    /**
     * Delegates to the model, so names come back in model order, not in the order of pks.
     */
    private Collection getNamesForVirtualServers(Collection pks)
    {
        return tblModelVirtualization.getNamesForVirtualServers(pks);
    }
    
    /**
     * Handles the commands set in initComponents. Each add command opens its wizard with the
     * context and then reloads the table. The checkbox only toggles the spinner; the saved setting
     * is left alone until Update runs.
     */
    @Override
    public void actionPerformed( ActionEvent e )
    {
        if (BTN_ADD_CONTROL_CENTER.equals(e.getActionCommand())) {
            ctx.getWindowsManager().showWindow(AddControlCenterWizard.class, new Object[] {ctx});
            refreshVirtualServers();
        }
        else if (BTN_ADD_VIRTUAL_HOST.equals(e.getActionCommand()))
        {
            ctx.getWindowsManager().showWindow(AddVirtualHostWizard.class, new Object[] {ctx});
            refreshVirtualServers();
        }
        else if (CHK_ENABLE_AUTO_SYNCHRONIZATION.equals(e.getActionCommand()))
        {
            spnStartTime.setEnabled(chkEnableAutoDailySync.isSelected());
        }
    }
    
    @Override
    protected Object execute()
    {
        //Initialize virtual servers data.
        refreshVirtualServers();         
        //Retrieve configuration parameters
        Collection requestSettings = new  ArrayList();
        requestSettings.add(CC_CONFIG_KEY_VIRTUALIZATION_SYNCHRONIZATION_TIME);
        // Requests just the one key. The result is cast to HashMap and may be null.
        HashMap resultSettings = (HashMap)ctx.getAccess().getConfigurationAccess().getConfiguration(requestSettings);
        
        String time = null;
        if (resultSettings != null) {
            time = (String)resultSettings.get(CC_CONFIG_KEY_VIRTUALIZATION_SYNCHRONIZATION_TIME);
        }
        
        if (time == null || time.trim().length() == 0) {
            chkEnableAutoDailySync.setSelected(false);
        }
        else {
            // Expects two numeric fields split on colons; for example "06:30" gives hour 6 and
            // minute 30.
            StringTokenizer st = new StringTokenizer(time, ":");
            int hour = Integer.parseInt(st.nextToken());
            int minute = Integer.parseInt(st.nextToken());
            chkEnableAutoDailySync.setSelected(true);
            // Only the hour and minute of this date matter. The spinner shows HH:mm, and
            // UpdateAutoSynchronizationHeavyAction reads back HOUR_OF_DAY and MINUTE.
            spnStartTime.setValue(new GregorianCalendar(0, 0, 0, hour, minute).getTime());
            // The checkbox belongs to groupScheduleSync, whose state refreshVirtualServers set.
            // The spinner is enabled only when the checkbox is, so it stays off when no servers
            // are listed.
            if (chkEnableAutoDailySync.isEnabled()) {
                spnStartTime.setEnabled(true);
            }
        }
        // Sets sorting status 1 on column 0, the node name column.
        sorter.setSortingStatus(0, 1);
        
        return true;
    }

    /**
     * Reloads every row from the server and hands the list to the model by reference, then
     * notifies the sorter. The schedule controls are enabled only when at least one server exists.
     * The spinner is set last, so it follows the checkbox even after the group has changed its
     * state.
     */
    protected void refreshVirtualServers()
    {
        List addedVirtualServers = access.getVirtualizationAccess().getVirtualServersInfo();
        tblModelVirtualization.replaceAllWith(addedVirtualServers);
        sorter.sortingStatusChanged();
        groupScheduleSync.setEnabled(addedVirtualServers != null && !addedVirtualServers.isEmpty());
        spnStartTime.setEnabled(chkEnableAutoDailySync.isSelected());                
    }
    
    ////////////////////////////////////////////////////////////////
    //                Inner classes                               //
    ////////////////////////////////////////////////////////////////
    private class VirtualizationTableModel extends ViewTableModel implements Cloneable
    {
        /**
         * Null until the first replaceAllWith; each accessor that reads it checks for that.
         */
        private List lstItems;
        
        public VirtualizationTableModel()
        {
            super();
        }
        
        @Override
        public int getColumnCount()
        {
            // Five columns, matching the cases in getColumnName and getValueAt.
            return 5;
        }

        @Override
        public String getColumnName(int columnIndex)
        {
            // Indices outside 0 to 4 get an empty title.
            String columnName = "";
            switch (columnIndex)
            {
            case 0:
                columnName = resource.getString("th_virtualization_node_name");
                break;
            case 1:
                columnName = resource.getString("th_virtualization_type");
                break;
            case 2:
                columnName = resource.getString("th_virtualization_node_status");
                break;
            case 3:
                columnName = resource.getString("th_virtualization_last_sync");
                break;
            case 4:
                columnName = resource.getString("th_virtualization_configured_in_sg");
                break;
            }

            return columnName;
        }
           
        public void replaceAllWith(List list)
        {
            // Keeps the caller's list itself; refreshVirtualServers notifies the sorter right
            // after this.
            lstItems = list;
        }
        
        /**
         * Bounds-checked lookup. A negative or too large index, or no list, gives null; for
         * example, index 3 on a three-row list returns null.
         */
        public Object get(int index)
        {
            if (lstItems != null && index >=0 && index < lstItems.size()) 
            {
                return lstItems.get(index);
            }
            
            return null;
        }
        
        public Class getColumnClass(int columnIndex)
        {
            return super.getColumnClass(columnIndex);
        }
        
        public boolean isCellEditable(int rowIndex, int columnIndex) 
        {
            return false;
        }
        
        @Override
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            // An empty or unset list yields null for every cell. Otherwise rowIndex is used on the
            // list without a bounds check.
            if (lstItems != null && lstItems.size() > 0)
            {
                VirtualServerInfo info = (VirtualServerInfo)lstItems.get(rowIndex);
                
                switch (columnIndex)
                {
                case 0:
                    return info.getVmWareServerAppliance().getName();
                case 1:
                    // Any appliance that is not an ESX host is labelled as a control system.
                    return info.getVmWareServerAppliance() instanceof VMwareESX ?                             
                            resource.getString("lbl_virtual_host") :
                            resource.getString("lbl_control_system");
                case 2:
                    // Locked is checked before up or down, so a locked node shows locked whatever
                    // its port state.
                    if (ctx.getDevicePortsMonitor().isNodeLocked(info.getNodePK())) {
                        return resource.getString("interface_status_locked");   
                    }
                    else {
                        return ctx.getDevicePortsMonitor().isNodeUp(info.getNodePK()) ? 
                               resource.getString("interface_status_up") : 
                               resource.getString("interface_status_down");
                    }
                case 3:
                    // The pattern comes from the resources, and a new formatter is built for each
                    // cell.
                    SimpleDateFormat formatter = new SimpleDateFormat(resource.getString("format_time_reports"));
                    return formatter.format(info.getVmWareServerAppliance().getLastSynchronizationDate());
                case 4:
                	// Builds a count plus a unit. For example, an ESX host with 1 gives "1 " and
                	// the singular virtual machine label, while 3 gives the plural. Non-ESX
                	// appliances use the VI host labels.
                	StringBuffer sbConfigured = new StringBuffer();
                    sbConfigured.append(info.getConfiguredChildDevices());
                    sbConfigured.append(" ");
                    if (info.getVmWareServerAppliance() instanceof VMwareESX) {
                        if (info.getConfiguredChildDevices() == 1) {
                            sbConfigured.append(resource.getString("lbl_virtual_machine"));
                        }
                        else {
                            sbConfigured.append(resource.getString("lbl_virtual_machines"));
                        }
                    }
                    else { //VirtualCenter
                        if (info.getConfiguredChildDevices() == 1) {
                            sbConfigured.append(resource.getString("lbl_vi_host"));
                        }
                        else {
                            sbConfigured.append(resource.getString("lbl_vi_hosts"));
                        }
                    }
                    
                    return sbConfigured.toString();
                }
            }
            
            return null;
        }
        
        public void clear()
        {
            
        }
        
        /**
         * Rows must already be model indices. Each is used directly on the list without a bounds
         * check; an empty array gives an empty collection.
         */
        public Collection getSelectedVirtualServerPKsForRows(int[] selectedRows)
        {
            Collection result = new ArrayList();
            
            if (lstItems != null && selectedRows.length > 0)
            {
                for (int i=0; i<selectedRows.length; i++)
                {
                    VirtualServerInfo info = (VirtualServerInfo)lstItems.get(selectedRows[i]);
                    result.add(info.getVmWareServerAppliance().getPrimaryKey());
                }
            }
            
            return result;
        }
        
        /**
         * Scans the whole list and keeps the names whose key is in pks. The result follows list
         * order, and keys without a matching row are dropped.
         */
        public Collection getNamesForVirtualServers(Collection pks)
        {
            Collection result = new ArrayList();
            
            if (lstItems != null && lstItems.size() > 0)
            {
                for (Iterator it = lstItems.iterator(); it.hasNext(); )
                {
                    VirtualServerInfo info = (VirtualServerInfo)it.next();
                    if (pks.contains(info.getVmWareServerAppliance().getPrimaryKey()))
                    {
                        result.add(info.getVmWareServerAppliance().getName());
                    }
                }
            }
            
            return result;
        }

		@Override
		public Object getObjectForRow(int row)
		{
			// Unlike get, this has no bounds check on row.
			return (lstItems != null) ? lstItems.get(row) : null;
		}

	    @Override
	    public int getRowCount()
	    {
			// Zero rows when no list has been set yet.
			return (lstItems != null) ? lstItems.size() : 0;
	    }
    }
    
    /**
     * Progress action that deletes the one selected appliance after the user confirms.
     */
    private class DeleteHeavyAction extends CCProgressAction implements Validator
    {
        static final long serialVersionUID = 0;
        
        public DeleteHeavyAction()
        {
            super(VirtualizationManager.this.ctx, resource.getString("btn_delete"));
        }
        
        protected String getStatusMessage()
        {
            return resource.getString("stm_delete_device");
        }

        protected Object execute()
        {
           
         // The dialog is parented to the context's option component; any answer but Yes ends the
         // action.
         int value =  JOptionPane.showConfirmDialog(ctx.getOptionComponent(), 
                                       resource.getString("msg_virtualization_appliance_deleted"), 
                                       resource.getString("ttl_virtualization_delete_virtual_appliance"), 
                                       JOptionPane.YES_NO_OPTION,
                                       JOptionPane.WARNING_MESSAGE);
           if (value != JOptionPane.YES_OPTION ) {
               //No option or dialog closed.
               return null;
           }
            // The selection is read only after the user confirms.
            VMwareServerAppliance vmWareServerAppliance = getSelectedVirtualServer();
            
            // The key is cast to VMwareServerAppliancePK for the access call. On success, the
            // deletion is logged with the appliance name and the table is reloaded; on failure,
            // the table is left as it was.
            boolean succ = access.getVirtualizationAccess().deleteVirtualServer((VMwareServerAppliancePK)vmWareServerAppliance.getPrimaryKey());
            if (succ)
            {
                ctx.getLog().logExec("logx_delete_device", new Object[] {
                        vmWareServerAppliance.getName()
                });
                refreshVirtualServers();
            }
            // Returns the Boolean outcome, or null if the user declined.
            return (succ);
        }

        public boolean shouldDisplayMessage()
        {
            return false;
        }

        /**
         * Returns an empty string when no row is selected and null otherwise. shouldDisplayMessage
         * returns false alongside the empty text.
         */
        public String validate()
        {
            if (tblVirtualization.getSelectedRow() == -1)
            {
                return "";
            }
            
            return null;
        }
    }
    
    private class EditAction extends AbstractAction implements Validator
    {
        static final long serialVersionUID = 0;
        
        public EditAction()
        {
            super(resource.getString("btn_edit"));
        }
        
        public boolean shouldDisplayMessage()
        {
            return false;
        }

        public String validate()
        {
            // Exactly one selected row is required.
            if (tblVirtualization.getSelectedRowCount() != 1)
            {
                return "";
            }
            
            return null;
        }

        public void actionPerformed(ActionEvent e)
        {
            // Opens the wizard that matches the appliance type, passing the context and the
            // appliance, then reloads. Any other type does nothing.
            VMwareServerAppliance selectedServer = getSelectedVirtualServer();
            if (selectedServer instanceof VMwareVirtualCenter) {
                ctx.getWindowsManager().showWindow(EditControlCenterWizard.class, new Object[] {ctx, selectedServer});
                refreshVirtualServers();
            }
            else if (selectedServer instanceof VMwareESX) {
                ctx.getWindowsManager().showWindow(EditVirtualHostWizard.class, new Object[] {ctx, selectedServer});
                refreshVirtualServers();
            }
        }
    }
    
    private class SynchronizeAction extends CCProgressAction implements Validator
    {
        static final long serialVersionUID = 0;
        
        public SynchronizeAction()
        {
            super(VirtualizationManager.this.ctx, resource.getString("btn_synchronize"));
        }

        public boolean shouldDisplayMessage()
        {
            return false;
        }

        public String validate()
        {
            // Accepts any non-zero selection.
            if (tblVirtualization.getSelectedRowCount() == 0)
            {
                return "";
            }
            
            return null;
        }
        
        protected String getStatusMessage()
        {
            return resource.getString("stm_synchronize_virtual_servers");
        }

        /**
         * synchronizeVirtualServers returns the keys that failed. A null result, or as many
         * failures as selected keys, gives the failed status. Some but fewer failures return a
         * message naming them without reloading; no failures give success. For example, 3 selected
         * with 1 failing gives completed-with-errors and that one name, while 3 of 3 failing gives
         * failed.
         */
        protected Object execute()
        {
            Collection virtualServersPKs = getSelectedVirtualServerPKs();
            Collection unsynchronized = access.getVirtualizationAccess().
                                            synchronizeVirtualServers(virtualServersPKs);
            if (unsynchronized != null && (virtualServersPKs == null || virtualServersPKs.size() != unsynchronized.size()))
            {
                if (!unsynchronized.isEmpty())
                {
                    StringBuffer msg = new StringBuffer();
                    Collection synchronizedPKs = new HashSet();
                    synchronizedPKs.addAll(virtualServersPKs);
                    synchronizedPKs.removeAll(unsynchronized);
                    if (unsynchronized.size() > 0) 
                    {
                        // Failing keys are turned into names and joined with commas into the
                        // resource message.
                        msg.append(resource.getMessage("ssm_synchronization_failed_for", new Object[] {StringUtil.toCommaSeparetedString(getNamesForVirtualServers(unsynchronized).toArray())}));
                    }                    
                    ctx.getMainPane().setStatus(resource.getString("ssm_synchronization_completed_with_errors"));
                    // Returns the message text; postExecute below passes true to the base class
                    // regardless.
                    return msg.toString();
                }
                else
                {
                    ctx.getMainPane().setStatus(resource.getString("ssm_synchronization_completed_successfully"));
                }
            }
            else
            {
                ctx.getMainPane().setStatus(resource.getString("ssm_synchronization_failed"));
            }
            
            refreshVirtualServers();
            
            //Return true to avoid displaying of any messages
            return Boolean.TRUE;
        }
        
        /**
         * Passes true to the base class whatever execute returned.
         */
        protected void postExecute(Object obj)
        {
            super.postExecute(true);
        }
    }
    
    /**
     * Progress action that saves whether daily auto-sync is on, and at which hour and minute.
     */
    private class UpdateAutoSynchronizationHeavyAction extends CCProgressAction implements Validator
    {
        static final long serialVersionUID = 0;
        
        public UpdateAutoSynchronizationHeavyAction()
        {
            super(VirtualizationManager.this.ctx, resource.getString("btn_update"));
        }
        
        protected String getStatusMessage()
        {
            return resource.getString("stm_update_auto_synchronization_settings");
        }

        protected Object execute()
        {
            // Hour and minute stay 0 when auto-sync is off; the access call receives the on/off
            // flag separately.
            int hour = 0;
            int minute = 0;
            if (chkEnableAutoDailySync.isSelected()) {
                GregorianCalendar calendar = new GregorianCalendar();
                // Only HOUR_OF_DAY and MINUTE of the spinner date are used; for example, 14:30
                // gives hour 14 and minute 30.
                calendar.setTime((Date)spnStartTime.getValue());
                hour = calendar.get(Calendar.HOUR_OF_DAY);
                minute = calendar.get(Calendar.MINUTE);
            }
            
            boolean succ = access.getVirtualizationAccess().updateAutoSynchronizationSettings(chkEnableAutoDailySync.isSelected() , hour, minute);
            if (succ)
            {
                // Logged only when the server reports success.
                ctx.getLog().logExec("logx_automatic_synchronization_settings_saved", new Object[0]);
            }
            
            return (succ);
        }

        public boolean shouldDisplayMessage()
        {
            return false;
        }

        public String validate()
        {
            // A null spinner value is rejected only while the checkbox is on, with a message from
            // the resources.
            if (chkEnableAutoDailySync.isSelected()) {
                if (spnStartTime.getValue() == null)
                    return resource.getString("msg_start_time_invalid");
            }
            
            return null;
        }
    }
    
    /**
     * 
     * Custom Spinner date model which does not step to the times
     * with hour 0 and minutes between 0 and 4 (0:00 - 0:04) on the
     * increment and decrement of the spinner.  
     *
     */
    private class CustomSpinnerDateModel extends SpinnerDateModel {

        public CustomSpinnerDateModel(JSpinner spinner) {
            // The calendar is lenient, so hour 24 rolls over into 00:05 of the following day, and
            // the start value displays as 00:05. Null start and end leave the spinner unbounded.
            // The step field is MINUTE, so each arrow press moves one minute.
            super(new GregorianCalendar(0, 0, 0, 24, 5).getTime(), null, null, Calendar.MINUTE);
        }

        /**
         * Tries one step of the model's calendar field ahead. If that lands in 00:00 to 00:04, the
         * current value is returned and the spinner stays put; for example, 23:59 plus one minute
         * is 00:00, so the value stays 23:59.
         */
        public Object getNextValue() {
            Calendar cal = Calendar.getInstance();
            cal.setTime ((Date)this.getValue());
            cal.add (this.getCalendarField(), 1);
            Date next = cal.getTime();

            // getHours and getMinutes read the date in the default time zone, as
            // Calendar.getInstance does.
            if(next.getHours() == 0 && (next.getMinutes() >= 0 && next.getMinutes() < 5))
                return (Date)this.getValue();

            return super.getNextValue();
        }

        /**
         * Mirrors getNextValue; for example, from 00:05 one step back is 00:04, so the value stays
         * 00:05.
         */
        public Object getPreviousValue() {
            Calendar cal = Calendar.getInstance();
            cal.setTime ((Date)this.getValue());
            cal.add (this.getCalendarField(), -1);
            Date prev = cal.getTime();

            if(prev.getHours() == 0 && (prev.getMinutes() >= 0 && prev.getMinutes() < 5))
                return (Date)this.getValue();

            return super.getPreviousValue();
        }
    }
    
    /**
     * Replaces the spinner text field's formatter with one that parses the given pattern, ignores
     * typed times from 00:00 to 00:04, and takes its bounds from the spinner's date model.
     */
    private class CustomDateEditor extends JSpinner.DateEditor {

        public CustomDateEditor(JSpinner spinner, String dateFormat) {
            super(spinner, dateFormat);

            // Bounds are delegated to this model, so the typed field and the arrows share one
            // start and end.
            SpinnerDateModel model = (SpinnerDateModel) spinner.getModel();

            DateFormatter formatter = new DateFormatter(
                    new SimpleDateFormat(dateFormat)) {
                @Override
                public Object stringToValue(String text) throws ParseException {
                    // Parsing uses the base formatter; only a result from 00:00 to 00:04 is
                    // swapped for the spinner's current value. For example, typing 00:03 keeps the
                    // previous time.
                    Object o = super.stringToValue(text);
                    if (o instanceof Date) {
                        Date date = (Date) o;
                        if (date.getHours() == 0
                                && (date.getMinutes() >= 0
                                        && date.getMinutes() < 5)) {
                            return spinner.getValue();
                        }
                    }
                    return o;
                }

                @Override
                public void setMinimum(Comparable min) {
                    model.setStart(min);
                }

                @Override
                public Comparable getMinimum() {
                    return model.getStart();
                }

                @Override
                public void setMaximum(Comparable max) {
                    model.setEnd(max);
                }

                @Override
                public Comparable getMaximum() {
                    return model.getEnd();
                }
            };

            DefaultFormatterFactory factory = new DefaultFormatterFactory(
                    formatter);

            // Made editable so times can be typed, and given the new factory in place of the one
            // the base editor installed.
            JFormattedTextField ftf = getTextField();
            ftf.setEditable(true);
            ftf.setFormatterFactory(factory);
            // The column count fits the longer of the start and end texts; a ParseException leaves
            // the width as it was.
            try {
                String maxString = formatter.valueToString(model.getStart());
                String minString = formatter.valueToString(model.getEnd());
                ftf.setColumns(Math.max(maxString.length(), minString.length()));
            } catch (ParseException e) {
            }
        }
    }
}
