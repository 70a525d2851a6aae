/*
 * Lets the user pick a scheduled task's command type from a sorted combo box and enter that type's
 * parameters on a card panel. The card panel holds one input pane for each command type the cache
 * grants permission for, and each card is named by the type's toString. Selecting a type runs
 * ChangeTypeAction, which resets the retry defaults, tab state and recurrence minimum on the task
 * pane reached through the shared TaskManagerCache, then shows the matching card. Command, trigger
 * properties and validation errors are read from or written to whichever card is visible, so when
 * loading a command, setTaskCommnadType must be called before setCommand.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskCommandType;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskTriggerProperties;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input.ADSyncPane;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input.ADUsersGroupReportPane;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input.AccessedDevicesReportInputPane;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input.ActiveNodesReportInputPane;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input.ActiveUsersReportInputPane;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input.AssetManagementInputPane;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input.AuditTrailReportInputPane;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input.BackupCommandCenterInputPane;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input.BackupDeviceConfigurationInputPane;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input.BackupDominionUSTConfigurationInputPane;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input.BaseTaskInputPane;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input.BulkPauseResumeDeviceManagementPane;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input.CopyDeviceConfigurationInputPane;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input.DeviceGroupsDataReportInputPane;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input.ErrorLogReportInputPane;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input.GroupPowerControlInputPane;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input.NodeCreationReportInputPane;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input.NodeGroupsDataReportInputPane;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input.OutletPortPowerManagementInputPane;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input.PingReportInputPane;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input.PowerIQSyncPane;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input.PurgeLogsInputPane;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input.QueryPortReportInputPane;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input.ResetDeviceInputPane;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input.RestoreDeviceConfigurationInputPane;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input.RestoreDominionUSTConfigurationInputPane;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input.UpgradeDeviceFirmwareInputPane;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input.UpgradeDominionUSTFirmwareInputPane;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input.UserDataReportInputPane;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input.UserGroupsDataReportInputPane;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.comparator.TaskCommandTypeComparator;
import com.cydavik.cc.ui.utils.objects.TimeMeasure;
import com.cydavik.cc.ui.utils.renderers.TasksCommandTypesListCellRenderer;
import com.cydavik.cc.ui.utils.validation.BError;
import com.cydavik.cc.ui.utils.validation.ErrorList;
import com.cydavik.cc.ui.utils.validation.Validatable;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * This is a tab for setting the particular task's type and it's corresponding parameters
 *
 */
public class TaskDataPane extends JPanel implements Validatable{

	private CCContext ctx;
	/**
	 * Shared with every input pane; it supplies the command types and permission checks, and it
	 * gives access to the enclosing task pane whose retry, recurrence and tab state this panel
	 * changes.
	 */
	private TaskManagerCache taskManagerCache;
	private CCResourceBundle resource;

	/**
	 * CardLayout container. Each permitted input pane is added under the name
	 * taskCommandType.toString(), which is the same string ChangeTypeAction passes to
	 * CardLayout.show.
	 */
	private JPanel pnlCoreTaskData;
	/**
	 * Holds TaskCommandType items; its selection decides which card is visible, and so which pane
	 * every delegating method below works on.
	 */
	private JComboBox cmbTaskCommandType;
	/**
	 * Kept as fields, unlike the other panes, because ChangeTypeAction calls init() on these two
	 * each time their type is selected.
	 */
	private GroupPowerControlInputPane pnlGroupPowerControl;
	private RestoreDeviceConfigurationInputPane pnlRestoreDeviceConf;
	
	public TaskDataPane(CCContext ctx, TaskManagerCache taskManagerCache){
		this.ctx = ctx;
		this.resource = ctx.getResourceBundle();
		this.taskManagerCache = taskManagerCache;
		initComponents();
	}
	
	private void initComponents(){

		setLayout( new GridBagLayout() );
        
        ///////////////////////////////////////////////////////////////////
        // initialize the panels
        this.pnlCoreTaskData = new JPanel(new CardLayout());
        this.pnlCoreTaskData.setBorder(new TitledBorder(resource.getString("tlt_task_manager_task_details")));
        
        /**
         * when adding a new task type please define his UI in the corresponding 
         * BaseTaskInputPanel  decendant.
         * check BulkPauseResumeManagement (for example)
         */

        //Backup Device Configuration
        addPanel(new BackupDeviceConfigurationInputPane(ctx, taskManagerCache), 
        		 TaskCommandType.BACKUP_DEVICE_CONFIGURATION);
        //Upgrade Device Firmware
        addPanel(new UpgradeDeviceFirmwareInputPane(ctx, taskManagerCache), 
        		 TaskCommandType.UPGRADE_DEVICE_FIRMWARE);
        
        //Backup Dominion UST Configuration
        addPanel(new BackupDominionUSTConfigurationInputPane(ctx, taskManagerCache), 
        		 TaskCommandType.BACKUP_UST_CONFIGURATION);

        //Restore Dominion UST Configuration
        addPanel(new RestoreDominionUSTConfigurationInputPane(ctx, taskManagerCache), 
        		 TaskCommandType.RESTORE_UST_CONFIGURATION);

        //Upgrade Dominion UST Firmware
        addPanel(new UpgradeDominionUSTFirmwareInputPane(ctx, taskManagerCache), 
        		 TaskCommandType.UPGRADE_UST_FIRMWARE);
        
        //Restore Device Configuration
        pnlRestoreDeviceConf = new RestoreDeviceConfigurationInputPane(ctx, taskManagerCache);
        addPanel(pnlRestoreDeviceConf, 
        		 TaskCommandType.RESTORE_DEVICE_CONFIGURATION);
        
        //Copy Device Configuration
        addPanel(CopyDeviceConfigurationInputPane.class, 
       		 TaskCommandType.COPY_DEVICE_CONFIGURATION);
        
        //Backup Command Center Configuration
        addPanel(new BackupCommandCenterInputPane(ctx, taskManagerCache), 
        		 TaskCommandType.BACKUP_COMMAND_CENTER);
        
        //Reset Device
        addPanel(new ResetDeviceInputPane(ctx, taskManagerCache), TaskCommandType.RESET_DEVICE);
        
        //Outlet Port Power Management
        addPanel(new OutletPortPowerManagementInputPane(ctx, taskManagerCache), TaskCommandType.OUTLET_PORT_POWER_MANAGEMENT);
        
        addPanel(new ActiveUsersReportInputPane(ctx, taskManagerCache), TaskCommandType.ACTIVE_USERS_REPORT);
        
        addPanel(new ActiveNodesReportInputPane(ctx, taskManagerCache), TaskCommandType.ACTIVE_NODES_REPORT);
        
        addPanel(new PingReportInputPane(ctx, taskManagerCache), TaskCommandType.PING_REPORT);
        
        addPanel(new UserGroupsDataReportInputPane(ctx, taskManagerCache), TaskCommandType.USER_GROUPS_DATA_REPORT);
        
        addPanel(new UserDataReportInputPane(ctx, taskManagerCache), TaskCommandType.USER_DATA_REPORT);
        
        addPanel(new AuditTrailReportInputPane(ctx, taskManagerCache), TaskCommandType.AUDIT_TRAIL_REPORT);
        
        addPanel(new ErrorLogReportInputPane(ctx, taskManagerCache), TaskCommandType.ERROR_LOG_REPORT);
        
        addPanel(new AccessedDevicesReportInputPane(ctx, taskManagerCache), TaskCommandType.ACCESSED_DEVICES_REPORT);        
        
        addPanel(new AssetManagementInputPane(ctx, taskManagerCache), TaskCommandType.ASSET_MANAGEMENT_REPORT);        

        addPanel(new NodeAssetReportInputPane(ctx, taskManagerCache), TaskCommandType.NODE_ASSET_REPORT);        

        addPanel(new QueryPortReportInputPane(ctx, taskManagerCache), TaskCommandType.QUERY_PORT_REPORT);
        
        addPanel(new ADUsersGroupReportPane(ctx, taskManagerCache), TaskCommandType.AD_USERS_GROUP_REPORT);

        addPanel(new ADSyncPane(ctx, taskManagerCache), TaskCommandType.AD_SYNC);
        
        addPanel(new PowerIQSyncPane(ctx, taskManagerCache), TaskCommandType.POWERIQ_SYNC);
        
        addPanel(new BulkPauseResumeDeviceManagementPane(ctx, taskManagerCache), 
        		TaskCommandType.BULK_PAUSE_RESUME_DEVICE_MANAGEMENT);
        
        addPanel(new NodeGroupsDataReportInputPane(ctx, taskManagerCache),
			TaskCommandType.NODE_GROUPS_DATA_REPORT);

        addPanel(new DeviceGroupsDataReportInputPane(ctx, taskManagerCache),
        	TaskCommandType.DEVICE_GROUPS_DATA_REPORT);
        
        addPanel(new PurgeLogsInputPane(ctx, taskManagerCache),
            	TaskCommandType.PURGE_LOGS);
        
        addPanel(new NodeCreationReportInputPane(ctx, taskManagerCache),
			TaskCommandType.NODE_CREATION_REPORT);
        
        pnlGroupPowerControl = new GroupPowerControlInputPane(ctx, taskManagerCache);
        addPanel(pnlGroupPowerControl, TaskCommandType.GROUP_POWER_CONTROL);
        
        
        ///////////////////////////////////////////////////////////////////////////
        // END initialize the panels
        
        final JLabel lblTaskCommandType = new JLabel(resource.getString("lbl_task_manager_task_operation_required"));
        
        // The combo list comes from the cache separately from the hasPermission checks above; for
        // a listed type with no card, CardLayout.show finds no matching name and leaves the
        // displayed card unchanged.
        List<TaskCommandType> lstCommandTypes = taskManagerCache.getTaskCommandTypes(true);

        // Sorted in place before being copied into the Vector, so the combo shows the comparator's
        // order and index 0 is the first type in that order.
        Collections.sort(lstCommandTypes, TaskCommandTypeComparator.getInstance());
        
        cmbTaskCommandType = new JComboBox(new Vector<TaskCommandType> (lstCommandTypes ));
        cmbTaskCommandType.putClientProperty("help_page", "taskManager.html#taskCommandType");
        cmbTaskCommandType.setRenderer(new TasksCommandTypesListCellRenderer(ctx.getResourceBundle()));
        // The listener is registered before index 0 is selected, so the initial selection already
        // goes through ChangeTypeAction and applies the first type's card, retry defaults and
        // recurrence minimum during construction.
        cmbTaskCommandType.addActionListener(new ChangeTypeAction());
        // The type list must not be empty: JComboBox rejects index 0 on an empty model with an
        // IllegalArgumentException.
        cmbTaskCommandType.setSelectedIndex(0);
        
        ///////////////////////////////////////////////////////////////////
        // Inner panel
        JPanel pnlMain = new JPanel(new GridBagLayout());
        
        // Label and combo share one row; only the combo has weightx 1, so it takes all extra
        // width.
        pnlMain.add(lblTaskCommandType, 
        		new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        pnlMain.add(cmbTaskCommandType, 
        		new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        
        // Spans both columns under the selector row and, with weights 1/1 and BOTH fill, absorbs
        // the remaining space.
        pnlMain.add(pnlCoreTaskData, 
        		new GridBagConstraints(0, 3, 2, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 2, 0), 0, 0));
        //end inner panel
        ////////////////////////////////////////////////////////////////////
        add(pnlMain, 
        		new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}
	
	// Add input component for the selected type
	private void addPanel (JComponent inputPane, TaskCommandType taskCommandType) {
		// Without permission the pane is still constructed but never added, so its type has no
		// card.
		if (taskManagerCache.hasPermission(taskCommandType)) {
			pnlCoreTaskData.add(inputPane, taskCommandType.toString() );
		}
	}
	
	// Add input component for the selected type
	private void addPanel (Class inputPaneClass, TaskCommandType taskCommandType) {
		// Permission is checked before reflection, so no instance is created for a type the user
		// may not use.
		if (!taskManagerCache.hasPermission(taskCommandType)) {
			return;
		}

		JComponent inputPane = null;
		try {
			// The class needs a public constructor taking exactly (CCContext, TaskManagerCache),
			// since getConstructor only finds public constructors with matching parameter types.
			Constructor paneConstructor = inputPaneClass.getConstructor(CCContext.class, TaskManagerCache.class);
			inputPane = (JComponent)paneConstructor.newInstance(ctx, taskManagerCache);
	        pnlCoreTaskData.add(inputPane, taskCommandType.toString() );
 		} catch (Exception e) {
		}				
	}
	
	
	
	/**
	 * CardLayout keeps only the shown card visible, so the first visible child is the current
	 * pane. Every card must extend BaseTaskInputPane or this throws. It returns null when no child
	 * is visible, for example when no card was added.
	 */
	public BaseTaskInputPane getCurrentInputPane() {
		int componentCount = pnlCoreTaskData.getComponentCount();
		for (int i = 0; i < componentCount; ++i) {
			Component component = pnlCoreTaskData.getComponent( i );
			if ( component.isVisible() ) {
				if ( component instanceof BaseTaskInputPane ) {
					return (BaseTaskInputPane)component;
				} else {
					throw new RuntimeException( "The panel must be instance of BaseTaskInputPane" );
				}
			}
		}
		
		return null;
	}
	
	
	/**
	 * Builds the command from the pane of the selected type. Precondition: a card is visible,
	 * since getCurrentInputPane may return null.
	 */
	Command getCommand() {
		BaseTaskInputPane currentInputPanel = getCurrentInputPane();
		return currentInputPanel.getCommand();
	}

	/**
	 * Writes the command into the visible pane and returns that pane's ErrorList, so the matching
	 * type must already be selected.
	 */
	ErrorList setCommand(Command command) {
		BaseTaskInputPane currentInputPanel = getCurrentInputPane();
		return currentInputPanel.setCommand(command);
	}

	TaskCommandType getTaskCommandType() {
		return (TaskCommandType)cmbTaskCommandType.getSelectedItem();
	}

	/**
	 * Changing the selection fires ChangeTypeAction, which switches the card and retry defaults;
	 * an item not in the non-editable combo's list is ignored and fires nothing.
	 */
	void setTaskCommnadType(TaskCommandType taskCommandType) {
		cmbTaskCommandType.setSelectedItem(taskCommandType);
	}

	/**
	 * Only the device firmware upgrade pane supplies trigger properties; for any other visible
	 * pane, or none, the result is null.
	 */
	public TaskTriggerProperties getTriggerProperties() {
		BaseTaskInputPane currentInputPane = getCurrentInputPane();

		if( currentInputPane instanceof UpgradeDeviceFirmwareInputPane) {
			return ((UpgradeDeviceFirmwareInputPane) currentInputPane).getTriggerProperties();
		}
		
		return null;
	}
	
	public TaskCommandType getSelectedTaskCommandType() {
		return (TaskCommandType) cmbTaskCommandType.getSelectedItem();
	}
	
    //Sync the task type selected with the periodic pane to adjust the Recurrence time measurements
	public void synchronizeWithPeriodicPane(){
		// POWERIQ_SYNC recurrence can't be set finer than hours; every other type allows seconds.
		// ChangeTypeAction calls this on each selection, so the minimum follows the chosen type.
		if(TaskCommandType.POWERIQ_SYNC.equals(cmbTaskCommandType.getSelectedItem()))
			taskManagerCache.getTaskPane().getRecurrencePane().setMinimumTimeMeasure(TimeMeasure.HOUR);
		else
			taskManagerCache.getTaskPane().getRecurrencePane().setMinimumTimeMeasure(TimeMeasure.SECOND);
	}
	
	/**
	 * Runs on every combo selection, including the initial one from initComponents and those made
	 * through setTaskCommnadType; all task pane changes happen before the card switch at the end.
	 */
	private class ChangeTypeAction extends AbstractAction {
	        public void actionPerformed( final ActionEvent e ) {

	        	Object selTaskCommandType = cmbTaskCommandType.getSelectedItem();
	        	
	        	// Tab and retry adjustments are skipped while the task pane has fewer than two
	        	// tabs.
	        	if ( taskManagerCache.getTaskPane().getTabCount() >= 2 ) {
	        		
		        	// Device and UST firmware upgrades are both treated as upgrade tasks here.
		        	boolean upgradeTaskSelected = TaskCommandType.UPGRADE_DEVICE_FIRMWARE.equals( selTaskCommandType ) || 
		        							TaskCommandType.UPGRADE_UST_FIRMWARE.equals(selTaskCommandType);
		        	
		        	// upgrade tasks disable the tab at index 2
			        taskManagerCache.getTaskPane().setEnabledAt( 2, !upgradeTaskSelected );

			        // upgrade tasks must have retry interval defaults of 30 MIN's
			        taskManagerCache.getTaskPane().getRetryPane().setRetryIntervalTimeMeasureComboBoxEnabled( !upgradeTaskSelected );
			        if ( upgradeTaskSelected ) {
				        // 1000 * 60 * 30 = 1,800,000 ms, shown as step 30 in MINUTE units; the
				        // unit combo was just disabled, so the user can't change the unit.
				        taskManagerCache.getTaskPane().getRetryPane().setRetryInterval( new Long( 1000l * 60 * 30 ) );
				        taskManagerCache.getTaskPane().getRetryPane().setRetryIntervalStep(30);
				        taskManagerCache.getTaskPane().getRetryPane().setRetryIntervalTimeMeasure( TimeMeasure.MINUTE );
			        } else {
				        // Other types get 1000 * 60 * 5 = 300,000 ms with step 1; the unit stays
				        // as it is, and its combo was re-enabled above.
				        taskManagerCache.getTaskPane().getRetryPane().setRetryInterval( new Long( 1000l * 60 * 5 ) );
			        	taskManagerCache.getTaskPane().getRetryPane().setRetryIntervalStep(1);
			        }
	        	}
	        	
	        	// These two panes refresh their content each time their type is selected, not only
	        	// when they are constructed.
	        	if ( TaskCommandType.GROUP_POWER_CONTROL.equals( selTaskCommandType )) {
	        		pnlGroupPowerControl.init();
	        	}

	        	if ( TaskCommandType.RESTORE_DEVICE_CONFIGURATION.equals( selTaskCommandType )) {
	        		pnlRestoreDeviceConf.init();
	        	}
	        	
	        	
	        	// Card names equal the selected type's toString, matching the names given in
	        	// addPanel.
	        	synchronizeWithPeriodicPane();
	        	((CardLayout)pnlCoreTaskData.getLayout()).show(pnlCoreTaskData, selTaskCommandType.toString());	        	
			}	    	
	    }

	
	/**
	 * Returns null when there is nothing to report: no visible pane, a pane that isn't
	 * Validatable, or an empty list. TaskDialog.errorsHandler treats null as permission to
	 * proceed.
	 */
	public ErrorList getErrors() {
		BaseTaskInputPane baseTaskInputPane = getCurrentInputPane();
		if (baseTaskInputPane instanceof Validatable) {
			Validatable validatable = (Validatable) baseTaskInputPane;
			ErrorList errorList = validatable.getErrors();
			Iterator iter = errorList.iterator();
			if (iter.hasNext()) {
				BError error = (BError) iter.next();
				// Only the first entry is tagged with this panel; errorsHandler reads the tag from
				// the most important error to select this tab, and selects no tab when that error
				// has no tag.
				error.putClientProperty(TaskPane.ERROR_SRC_TAB_PANE, this);
				return errorList;
			}
		}
		
		return null;
	}
}
