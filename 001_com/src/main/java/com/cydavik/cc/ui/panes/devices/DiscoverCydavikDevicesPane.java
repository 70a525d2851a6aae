/*
 * Shows the appliances reported by one discovery run, identified by discoveryId, in a sortable
 * read-only table, and lets the user stop the run or close the pane. Events that carry the same id
 * drive it: each AppliancesDiscoveredEvent appends devices through applyData, and a
 * DiscoveryProcessFinishedEvent ends progress, unregisters the pane as listener and shows an info
 * dialog unless the user pressed Stop. discoveryStatus moves from NOT_STARTED to IN_PROGRESS in
 * startDiscovering, to FINISHED on the finished event, and back to NOT_STARTED in
 * hidePaneDelegated, so one pane can serve several runs. initComponents must run before
 * startDiscovering, clearData or any event, because those use the buttons and the model it
 * creates. The Add button is enabled only when at least one row is selected, none of the selected
 * appliances is managed and no discovery is in progress.
 */
package com.cydavik.cc.ui.panes.devices;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.discovery.AppliancesDiscoveredEvent;
import com.cydavik.cc.bl.event.objects.discovery.DiscoveryProcessFinishedEvent;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryAppliance;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryCommandCenter;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.eventer.EventerListener;
import com.cydavik.cc.ui.panes.CCPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.IPAddress;
import com.cydavik.cc.ui.utils.InvalidIPAdressFormatException;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.table.TableSorter;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * This class represents the <i>Discover Cydavik Devices</i> window
 */
public class DiscoverCydavikDevicesPane extends CCPane implements EventerListener {

    /**
     * discoveryStatus holds one of these three values, and they are compared with equals rather
     * than by reference.
     */
    private static final String DISCOVERY_NOT_STARTED = "DISCOVERY_NOT_STARTED";
    private static final String DISCOVERY_IN_PROGRESS = "DISCOVERY_IN_PROGRESS";
    private static final String DISCOVERY_FINISHED = "DISCOVERY_FINISHED";
    private static final String COMMAND_CENTER_TYPE = "CommandCenter";

    public static final String CP_TYPE = "CP_TYPE";
    public static final String CP_FROM = "CP_FROM";
    public static final String CP_TO = "CP_TO";
    public static final String CP_MASK = "CP_MASK";
    public static final String CP_DATA = "CP_DATA";

    private static final String CMD_ADD = "CMD_ADD";

    public static final String ADDED_DEVICES_STATUS_TEXT = "ADDED_DEVICES_STATUS_TEXT";

    // Swing components
    private JButton                 btnStopDiscovery, btnAddDevice, btnClose;
    
    // Table components
    private JTable                  tblDiscovered;
    /**
     * Rows stay in arrival order here, while the table shows them through the sorter, so a view
     * row index must pass through sorter.modelIndex before it indexes lstDiscovery.
     */
    private DiscoveredTableModel    tblModel;
    /**
     * Also used as the lock object of the synchronized blocks in startDiscovering, eventReceived
     * and StopDiscoveryAction.
     */
    private String                  discoveryStatus = DISCOVERY_NOT_STARTED;

    private StopDiscoveryAction stopDiscoveryAction;

    /**
     * Read by HideDiscoveryPaneAction.validate to block closing; cleared by any finished event and
     * by hidePaneDelegated.
     */
    protected boolean started = false;
    private TableSorter sorter;
    /**
     * Events whose id differs are ignored; while this is null no event matches, since equals(null)
     * is false.
     */
    private Long discoveryId;

    /**
     * Set the id of this discovery
     * @param id
     */
    public void setDiscoveryId(Long id) {
        discoveryId = id;
    }
    
    /**
     * Set by StopDiscoveryAction so that the finished event skips its info dialog; reset when the
     * pane is hidden.
     */
    private boolean discoveryWasStopped = false;

    /**
     * Constructor - builds the panel
     * @param ctx application context
     */
    public DiscoverCydavikDevicesPane(CCContext ctx) {
        super (ctx);
        putClientProperty("help_page", "discoverCydavikDevices.html");
    }  
    
    /**
     * Constructor - builds the panel
     * @param ctx application context
     * @param started true if a discovery is running; closing the pane is blocked while it is set
     */
    public DiscoverCydavikDevicesPane(CCContext ctx, boolean started) {
        super (ctx);
        putClientProperty("help_page", "discoverCydavikDevices.html");
        this.started = started;
    }   

    /** 
     * Initialize panel components - create all swing components and place them in pane
     */
    @Override
    public void initComponents() {
        tblModel = new DiscoveredTableModel ();
        // The model is wrapped by the sorter, and the sorter gets the table header so that header
        // clicks change the sort order.
        sorter = new TableSorter(tblModel);
        tblDiscovered = new CCTable(sorter);
        sorter.setTableHeader(tblDiscovered.getTableHeader());
        tblDiscovered.putClientProperty("help_page", "discoverCydavikDevices.html#discovered");
        tblDiscovered.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Each selection change recomputes whether Add may be enabled.
        tblDiscovered.getSelectionModel().addListSelectionListener(new DiscoveredTableSelectionListener());
        JScrollPane jspTblDiscovered = new JScrollPane(tblDiscovered);
        // The small preferred size, together with the weights of 1 and BOTH fill below, lets the
        // scroll pane take whatever space the pane has.
        jspTblDiscovered.setPreferredSize(new Dimension(100, 100));
        add(jspTblDiscovered, new GridBagConstraints(0,1,1,1,1,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(2,2,2,2),0,0));
        
        // A reference to the action is kept so that clearData can re-enable it after
        // StopDiscoveryAction has disabled itself.
        btnStopDiscovery = new JButton(stopDiscoveryAction = new StopDiscoveryAction(ctx));
        btnStopDiscovery.putClientProperty("help_page", "discoverCydavikDevices.html#stopDiscovery");
        btnAddDevice = new JButton(new AddDeviceAction());
        btnAddDevice.putClientProperty("help_page", "discoverCydavikDevices.html#addButton");
        // Close goes through HideDiscoveryPaneAction, whose validate refuses to close while
        // started is set.
        btnClose = new JButton(new HideDiscoveryPaneAction());
        btnClose.putClientProperty("help_page", "discoverCydavikDevices.html#closeButton");
        
        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] {btnStopDiscovery, btnAddDevice, btnClose}, false);
        // The button row sits in grid row 2 with no vertical weight, so it keeps its height and is
        // anchored to the right.
        add(pnlButtons, new GridBagConstraints(0,2,1,1,1,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,4,5),0,0));
    }

    @Override
    public String getTitle() {
        return resource.getString("main_discover_devices");
    }

    public int getColumnsCount() {
        return 1;
    }

    /** 
     * Being called when the pane is to be shown
     */
    public boolean showPaneDelegated() {        
        return true;
    }

    /**
     * Method being called as soon as user starts the discovering process
     */
    public void startDiscovering() {
        // Once the status is FINISHED a further call does nothing until hidePaneDelegated resets
        // it to NOT_STARTED.
        synchronized (discoveryStatus) {
            if (!discoveryStatus.equals(DISCOVERY_FINISHED)) {
                /**
                 * enable the "Stop Discovery" button and show the progress
                 */
                btnStopDiscovery.setEnabled(true);
                ctx.getMainPane().startProgressing(resource.getString("stm_discover_devices"));          
                // While the status is IN_PROGRESS, checkEnableAddButton keeps Add disabled.
                discoveryStatus = DISCOVERY_IN_PROGRESS;
            }
        }
    }

    /** 
     * Being called when the pane is to be hidden - stops a running discovery and
     * resets the discovery state as well as the progress status
     */
    public void hidePaneDelegated() {
        // The discovery is stopped on the server only while it is still running; a finished or
        // never started run needs no stop call.
        if (discoveryStatus.equals(DISCOVERY_IN_PROGRESS)) {
            this.ctx.getAccess().getApplianceAccess().stopApplianceDiscovery(this.discoveryId);
        }
        // Everything below returns the pane to its initial state and unregisters it, so no further
        // events for the old run reach it.
        discoveryStatus = DISCOVERY_NOT_STARTED;
        ctx.getAccess().removeEventerListener(this);
        ctx.getMainPane().stopProgressing();
        started = false;
        btnStopDiscovery.setEnabled(false);
        discoveryWasStopped = false;
    }
    
    /**
     * Shows the wait cursor while the command is handled and restores the default cursor
     * afterwards.
     */
    public void actionPerformed(ActionEvent ae) {
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        String cmd = ae.getActionCommand();
        if (cmd.equals(CMD_ADD)) {
        }
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    
    /**
     * Listener for table selection changes - enable the "Add" button when some rows are selected
     */
    private class DiscoveredTableSelectionListener implements ListSelectionListener 
    {
        public void valueChanged (ListSelectionEvent lse) {
            checkEnableAddButton ();
        }
    }
    
    /**
     * Table model for table with discovered items
     *
     */
    private class DiscoveredTableModel extends AbstractTableModel {
        /**
         * Holds DiscoveryAppliance objects; getValueAt casts each entry to that type.
         */
        private List lstDiscovery;
        
        public DiscoveredTableModel() {
            lstDiscovery = new ArrayList ();
        }
        
        public int getColumnCount() {
            return 5;
        }
        
        /**
         * Column 0 reports IPAddress; the other columns fall back to Object.class from
         * AbstractTableModel.
         */
        public Class getColumnClass(int columnIndex) {
            if (columnIndex == 0)
                return IPAddress.class;
            return super.getColumnClass(columnIndex);
        }
        
        public int getRowCount() {
            if (lstDiscovery == null)
                return 0;
            return lstDiscovery.size();
        }
        
        /**
         * iRow is a model index. The address list is built first: a command center contributes all
         * its adapter addresses, and if none were found the host address of the appliance's
         * InetAddress is used, so the list never ends up empty.
         */
        public Object getValueAt(int iRow, int iCol) {
            DiscoveryAppliance app = (DiscoveryAppliance) lstDiscovery.get(iRow);
            ArrayList ips = new ArrayList();
            if (app instanceof DiscoveryCommandCenter) {
            	List adapterAddresses = ((DiscoveryCommandCenter)app).getAdapterAddresses();
            	if (adapterAddresses != null && !adapterAddresses.isEmpty()) {
            		Iterator it = adapterAddresses.iterator();
            		// Adapter addresses are later cast to String, so the list must contain
            		// strings.
            		while (it.hasNext())
						ips.add(it.next());
            	}
            }
            if (ips.isEmpty())
            	ips.add(app.getInetAddress().getHostAddress());
            switch (iCol) {
                case 0: {IPAddress ipAddress;
                	try {
                		// Parses only the first address; the remaining ones are used just for the
                		// displayed text.
                		ipAddress = new IPAddress((String)ips.get(0));
                	} catch (InvalidIPAdressFormatException e) {
                		// A string that does not parse still shows: an empty IPAddress is created
                		// and given the raw text as its display value.
                		ipAddress = new IPAddress();
                		ipAddress.setToStringResult((String) ips.get(0));
                	}
                    // Several addresses are joined with '/', for example adapters A and B display
                    // as "A/B", while the object keeps the value parsed from A.
                    if (ips.size() > 1) {
                    	StringBuffer buff = new StringBuffer();
                    	buff.append(ips.get(0));
                    	for (int i = 1; i < ips.size(); i++) {
                    		buff.append('/');
                    		buff.append(ips.get(i));
                    	}
                    	ipAddress.setToStringResult(buff.toString());
                    }
                	return ipAddress;
                }
                case 1:  
                    return app.getType();
                case 2:
                    return app.getName(); 
                case 3: 
                    // Managed appliances show the "known" text, all others the "unknown" text.
                    if (app.isManaged())
                        return resource.getString("msg_discovery_device_known");
                    return resource.getString("msg_discovery_device_unknown");
                case 4: 
                    return app.getDescription();
                default: return null;
            }
        }   
        
        public String getColumnName (int iCol) {
            switch (iCol) {
                case 0:
                    return resource.getString("th_device_ip"); 
                case 1: 
                    return resource.getString("th_device_type"); 
                case 2: 
                    return resource.getString("th_device_name");
                case 3: 
                    return resource.getString("th_device_managed");
                case 4: 
                    return resource.getString("th_device_description");
                default: return null;
            }
        }
        
        /**
         * Every cell is read-only.
         */
        public boolean isCellEditable (int iRow, int iCol) {
            return false;
        }
    }
    
    /**
     * Return the next element in selection set
     * @param iRow Current row index
     * @return Index of next selected row, or -1 if the row is not selected or is the last selected one
     */
    private int nextSelection (int iRow) {
        // Works on view indices in ascending order; for example, with rows {1, 4, 7} selected, 4
        // gives 7, while 7 and the unselected row 2 both give -1.
        int selected[] = tblDiscovered.getSelectedRows();
        for (int i = 0; i < selected.length; i++)
            if (selected[i] == iRow) {
                if (i < selected.length - 1)
                    return selected[i+1];
                return -1;
            }
        return -1;
    }
    
    /**
     * Clear all discovered rows
     */
    public void clearData () {
        // Empties the model and resets the sort order; Stop and Add are disabled, while the Stop
        // action itself is re-enabled for the next run.
        tblModel.lstDiscovery.clear();
        sorter.clearSortingState();
        tblDiscovered.revalidate();
        tblDiscovered.repaint();
        btnStopDiscovery.setEnabled(false);
        stopDiscoveryAction.setEnabled(true);
        btnAddDevice.setEnabled (false);
    }
    
    /**
     * Fill the discovered table with given data
     * @param coll Collection of discovered items 
     */
    public void applyData (Collection coll) {
        // Rows are appended, so devices from several events accumulate and duplicates are kept.
        tblModel.lstDiscovery.addAll(coll);
        tblModel.fireTableDataChanged();
        // The selection is cleared after the data change so that no row indices from before the
        // update stay selected.
        tblDiscovered.clearSelection();
    }   
    
    /**
     * Only events whose discovery id equals discoveryId change the table or the status.
     */
    public void eventReceived(CCEvent event) {
        if (event instanceof AppliancesDiscoveredEvent) {
            AppliancesDiscoveredEvent discoveredEvent = (AppliancesDiscoveredEvent)event;
            if (discoveredEvent.getDiscoveryId().equals(discoveryId)) {
                applyData(discoveredEvent.getDevices());
            }
        } else if (event instanceof DiscoveryProcessFinishedEvent) {
            DiscoveryProcessFinishedEvent discoveryFinished = (DiscoveryProcessFinishedEvent)event;
            if (discoveryFinished.getDiscoveryId().equals(discoveryId)) {
                synchronized (discoveryStatus) {
                    // The status must be FINISHED before checkEnableAddButton runs, otherwise the
                    // in-progress check would keep Add disabled for the current selection.
                    discoveryStatus = DISCOVERY_FINISHED;                    
                    
                    checkEnableAddButton();
                    ctx.getMainPane().stopProgressing();                    
                    ctx.getAccess().removeEventerListener(this);                    
                    btnStopDiscovery.setEnabled(false);
                    // A run ended by the Stop button finishes silently; a run that ends by itself
                    // shows the info dialog.
                    if (!discoveryWasStopped) {
                        JOptionPane.showMessageDialog(this, resource.getString("msg_discover_process_finished"), resource.getString("msg_info"), JOptionPane.INFORMATION_MESSAGE);
                    }
                }
            }
            // These two lines run for every DiscoveryProcessFinishedEvent, whatever its id.
            started = false;
            btnClose.setEnabled(true);
        }
    }
    
    /**
     * Enable/disable the "Add" button, basically depending on if one or more items are selected in table
     */
    private void checkEnableAddButton () {
        // With an empty table the Add button keeps its previous state.
        if (tblModel.getRowCount() > 0) {
            int rowCount = tblDiscovered.getSelectedRowCount();
            boolean enable = rowCount > 0;
            if (enable) {
                int rows[] = tblDiscovered.getSelectedRows();
                for (int i = 0; i < rows.length; i++) {
                    // Selected rows are view indices and are mapped through the sorter to reach
                    // the right appliance.
                    DiscoveryAppliance da = (DiscoveryAppliance)tblModel.lstDiscovery.get(sorter.modelIndex(rows[i]));
                    if (da.isManaged()) {
                        enable = false;
                        break;
                    }
                }
            }
            // For example, two unmanaged rows selected while the status is FINISHED enable Add,
            // but the same selection during IN_PROGRESS does not.
            btnAddDevice.setEnabled (enable && !discoveryStatus.equals(DISCOVERY_IN_PROGRESS));
        }
    }

    
    /**
     * Stop discovery action
     *
     */
    private class StopDiscoveryAction extends CCProgressAction {
        
        public StopDiscoveryAction(CCContext ctx) {
            super(ctx, resource.getString("btn_stop"));
        }

        @Override
        protected String getStatusMessage() {
            return resource.getString("stm_discover_devices_stop");
        }
        
        @Override
        protected Object execute() {
            // Set before the stop request, so the finished event that follows skips its info
            // dialog.
            discoveryWasStopped = true;
            boolean succ = access.getApplianceAccess().stopApplianceDiscovery(discoveryId);
            // Logged whether or not the stop request succeeded.
            ctx.getLog().logExec("logx_discover_devices_stopped");
            // After a successful stop of a running discovery the action disables itself and shows
            // stop progress; the finished event later ends the progress, and clearData re-enables
            // the action.
            if (succ && !discoveryStatus.equals(DISCOVERY_FINISHED)) {
                synchronized (discoveryStatus) {
                    setEnabled(false);
                	ctx.getMainPane().startProgressing(resource.getString("stm_discover_devices_stop"));            
                }
            }
            return null;
        }       
    }
    
    private class AddDeviceAction extends AbstractAction {
        public AddDeviceAction() {
            super(resource.getString("btn_add_device"));
        }
        
        public void actionPerformed(ActionEvent ae) {
            int row = tblDiscovered.getSelectedRow();
            // Without a selected row an error dialog is shown and the default cursor is restored
            // before returning.
            if (row == -1) {
                JOptionPane.showMessageDialog(ctx.getOptionComponent(), resource.getString("msg_select_device_miss"), resource.getString("msg_error"), JOptionPane.ERROR_MESSAGE);
                ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                return;
            }
            
        }
    }
    
    /**
     * Stops the discovery for discoveryId and disables Stop before HideAction hides the pane.
     */
    private class CloseDiscoveryPaneAction extends HideAction {
        public CloseDiscoveryPaneAction() {
            super (DiscoverCydavikDevicesPane.this, resource.getString("btn_close"));
        }
        
        public void actionPerformed(ActionEvent ae) {
            access.getApplianceAccess().stopApplianceDiscovery(discoveryId);
            btnStopDiscovery.setEnabled(false);

            super.actionPerformed(ae);
        }
    }    
    /**
     * Close action that hides the pane in execute; validate returns a non-null value while started
     * is set, which blocks closing, and shouldDisplayMessage returns false so no message appears.
     */
    private class HideDiscoveryPaneAction extends CCProgressAction implements Validator {
        public HideDiscoveryPaneAction() {
            super (DiscoverCydavikDevicesPane.this.ctx, resource.getString("btn_close"));
        }

        @Override
        protected String getStatusMessage() {
            // No status message is shown while the pane is being hidden.
            return null;
        }
        
        @Override
        protected Object execute() {
            hidePane();
            return null;
        }
        
        public String validate() {
            /**
             * block the close action as long as a discovery is started
             */
            if (started)
                return "";
            
            return null;
        } 

        public boolean shouldDisplayMessage() {
            return false;
        }
    }    
}
