/*
 * Assembles the task dialog as five bordered tabs (head, task data, recurrence, retry,
 * notification) and converts between their field values and a Task object. getTask gathers the
 * command, trigger, calendar, notification and property data from the tabs into a new Task.
 * setTask spreads a loaded Task back over the tabs and returns whatever errors the data tab
 * reports for the command. The shared TaskManagerCache is told about this pane before the tabs are
 * built, and is then handed to the notification, recurrence and data tabs. Validation walks the
 * tab components and merges the errors of those that are Validatable.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskCalendarProperties;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskCommandType;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskProperties;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskTriggerProperties;
import com.cydavik.cc.bl.objects.persistable.scheduler.Task;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input.UpgradeDeviceFirmwareInputPane;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.validation.ErrorList;
import com.cydavik.cc.ui.utils.validation.Validatable;

import java.awt.Component;
import java.util.Collection;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class TaskPane extends JTabbedPane implements Validatable {
	
	/**
	 * Client-property key under which a tab stores itself on the errors it reports, so each
	 * error's source tab can be found.
	 */
	protected static String ERROR_SRC_TAB_PANE = "ERROR_SRC_TAB_PANE";
	
	/**
	 * One border instance is set on every tab: 10 pixels on top and 5 on the other sides.
	 */
	private static final EmptyBorder EMPTY_BORDER = new EmptyBorder(10, 5, 5, 5);
	private CCContext ctx;
	private TaskManagerCache taskManagerCache;
	/**
	 * Key of the loaded task. It stays null until setTask is called, so a Task built for a new
	 * entry carries a null key.
	 */
	private TaskPK taskPK;
	
	//tabs:
	private TaskHeadPane taskHeadPane;
	private TaskDataPane taskDataPane;
	private RecurrencePane recurrencePanel;
	private RetryPane retryPane;
	private NotificationPane notificationPane;
	
	private CCResourceBundle resource;
	

	public TaskPane(CCContext ctx, TaskManagerCache taskManagerCache) {
		this.ctx = ctx;
		this.resource = ctx.getResourceBundle();
		this.taskManagerCache = taskManagerCache;
		// Registration happens before initComponents, so the cache already refers to this pane
		// when the tabs receive it in their constructors.
		this.taskManagerCache.setTaskPane(this);
		initComponents();
	}
	
	private void initComponents() {
		
		notificationPane = new NotificationPane(ctx, taskManagerCache);
		retryPane = new RetryPane(ctx);
		recurrencePanel = new RecurrencePane(ctx, taskManagerCache);
		taskHeadPane = new TaskHeadPane(ctx);
		taskDataPane = new TaskDataPane(ctx, taskManagerCache);
		// Tab order is set by these calls, not by the construction order above.
		addTabBordered(resource.getString("tab_task_dialog_head"), taskHeadPane, EMPTY_BORDER);
		addTabBordered(resource.getString("tab_task_dialog_task_data"), taskDataPane, EMPTY_BORDER);
		addTabBordered(resource.getString("tab_task_dialog_recurrence"), recurrencePanel, EMPTY_BORDER);
		addTabBordered(resource.getString("tab_task_dialog_retry"), retryPane, EMPTY_BORDER);
		addTabBordered(resource.getString("tab_task_dialog_notificaton"), notificationPane, EMPTY_BORDER);
	}
	
	public Task getTask(){
		// Each call builds a fresh Task from the current field values.
		Task task = new Task();
		task.setTaskCommand(getCommand());
		task.setTaskTriggerProperties(getTaskTriggerProperties());
		task.setTaskCalendarProperties(getTaskCalendarProperties());
		task.setTaskNotificationDetails(getTaskNotificationDetails());
		task.setTaskProperties(getTaskProperties());
		task.setPrimaryKey(getTaskPK());
		return task;
	}
	
	public ErrorList setTask(Task task){
		// Task properties, which include the command type, are applied before the trigger
		// properties, whose setter consults the data pane's current input pane. The periodic-pane
		// sync and the command come after all recurrence data is in place.
		setTaskNotificationDetails(task.getTaskNotificationDetails());
		setTaskProperties(task.getTaskProperties());
		setTaskTriggerProperties(task.getTaskTriggerProperties());
		setTaskCalendarProperties(task.getTaskCalendarProperties());
		setTaskPK((TaskPK)task.getPrimaryKey());
		taskDataPane.synchronizeWithPeriodicPane();
		// The command is set last, and its error list becomes the method's result, so the caller
		// can report problems with the loaded command.
		return setCommand(task.getTaskCommand());
	}
	
	public TaskPK getTaskPK(){
		return taskPK;
	}
	
	private void setTaskPK(TaskPK taskPK){
		this.taskPK = taskPK;
	}
	
	private Integer getRetryCount(){
		return retryPane.getRetryCount();
	}
	
	private void setRetryCount(Integer retryCount){
		retryPane.setRetryCount(retryCount);
	}
	
	private Long getRetryInterval(){
		return retryPane.getRetryInterval();
	}
	
	private void setRetryInterval(Long retryInterval){
		retryPane.setRetryInterval(retryInterval);
	}
	
	private Command getCommand(){
		return taskDataPane.getCommand();
	}
	
	private ErrorList setCommand(Command command){
		return taskDataPane.setCommand(command);
	}
	
	private String getTaskName(){
		return taskHeadPane.getTaskName();
	}
	
	private void setTaskName(String taskName){
		taskHeadPane.setTaskName(taskName);
	}
	
	private String getTaskDescription(){
		return taskHeadPane.getTaskDescription();
	}
	
	private void setTaskDescription(String taskDescription){
		taskHeadPane.setTaskDescription(taskDescription);
	}
	
	private Collection getTaskNotificationDetails(){
		return notificationPane.getTaskNotificationDetails();
	}
	
	private void setTaskNotificationDetails(Collection collNotificationDetails){
		notificationPane.setNotificationDetails(collNotificationDetails);
	}
	
	private TaskTriggerProperties getTaskTriggerProperties(){
		//if selected task type is UPGRADE_DEVICE_FIRMWARE or UPGRADE_UST_FIRMWARE
		//then get trigger properties from TaskDataPane, if it has any
		if (TaskCommandType.UPGRADE_DEVICE_FIRMWARE.equals(taskDataPane.getSelectedTaskCommandType()) ||
				TaskCommandType.UPGRADE_UST_FIRMWARE.equals(taskDataPane.getSelectedTaskCommandType())){
			// A null result here falls through to the recurrence tab, as does every command type
			// other than the two firmware upgrades.
			TaskTriggerProperties triggerProperties = taskDataPane.getTriggerProperties();
			if (triggerProperties != null)
				return triggerProperties;
		}
		return recurrencePanel.getTriggerProperties();
	}
	
	private void setTaskTriggerProperties(TaskTriggerProperties taskTriggerProperties){
		//upgrade firmware has some implications with 'recurrence pane' and 'data pane'
		Object inputPane = taskDataPane.getCurrentInputPane();
		// Only a firmware upgrade input pane receives the trigger properties here. The recurrence
		// tab gets them in every case, so both are loaded from the same value.
		if (inputPane instanceof UpgradeDeviceFirmwareInputPane){
			UpgradeDeviceFirmwareInputPane upgradeDeviceFirmwareInputPane = 
				(UpgradeDeviceFirmwareInputPane) inputPane;
			upgradeDeviceFirmwareInputPane.setTriggerProperties(taskTriggerProperties);
		}
		recurrencePanel.setTriggerProperties(taskTriggerProperties);
	}
	
	private TaskCalendarProperties getTaskCalendarProperties(){
		return recurrencePanel.getTaskCalendarProperties();
	}
	
	private void setTaskCalendarProperties(TaskCalendarProperties taskCalendarProperties){
		recurrencePanel.setTaskCalendarProperties(taskCalendarProperties);
	}
	
	private TaskCommandType getTaskCommandType(){
		return taskDataPane.getTaskCommandType();
	}
	
	private void setTaskCommandType(TaskCommandType taskCommandType){
		taskDataPane.setTaskCommnadType(taskCommandType);
	}
	
	/**
	 * The owner is always the user currently logged in, not the owner stored on a loaded task. On
	 * load, setTaskOwner does nothing with the value it receives.
	 */
	private UserPK getTaskOwner(){
		String userName = ctx.getAccess().getLoginID().getUsername();
		return new UserPK(userName);
	}
	
	private void setTaskOwner(UserPK userPK){//TODO implement if needed
	}
	
	private TaskProperties getTaskProperties(){
		// Name and description come from the head tab, the command type from the data tab, and the
		// retry values from the retry tab.
		TaskProperties taskProperties = new TaskProperties();
		taskProperties.setTaskCommandType(getTaskCommandType());
		taskProperties.setTaskDescription(getTaskDescription());
		taskProperties.setTaskName(getTaskName());
		taskProperties.setTaskRetryCount(getRetryCount());
		taskProperties.setTaskRetryInterval(getRetryInterval());
		taskProperties.setTaskOwner(getTaskOwner());
		return taskProperties;
	}
	
	private void setTaskProperties(TaskProperties taskProperties){
		setTaskCommandType(taskProperties.getTaskCommandType());
		setTaskDescription(taskProperties.getTaskDescription());
		setTaskName(taskProperties.getTaskName());
		setRetryCount(taskProperties.getTaskRetryCount());
		setRetryInterval(taskProperties.getTaskRetryInterval());
		setTaskOwner(taskProperties.getTaskOwner());
	}

	public RecurrencePane getRecurrencePane() {
		return recurrencePanel;
	}
	
	public RetryPane getRetryPane(){
		return retryPane;
	}

	/**
	 * Adds new tab to tabbed pane with specified border 
	 */
	public void addTabBordered(String title, Component component, Border border) {
		// Every tab component must be a JPanel; anything else fails this cast with a
		// ClassCastException.
		JPanel pnlPane = (JPanel)component;
		pnlPane.setBorder(border);
		super.addTab(title, component);
	}

	public void setTaskNameEditable(boolean editable){
		taskHeadPane.setTaskNameEditable(editable);
	}
	
	@Override
	public ErrorList getErrors() {
		ErrorList errorList = new ErrorList();
		// The tab contents are the tabbed pane's child components. Only those implementing
		// Validatable are checked, and a null error list is skipped.
		Component []components = this.getComponents();
		for (int i = 0; i < components.length; i++) {
			Component component = components[i];
			if (component instanceof Validatable){
				Validatable validatable = (Validatable) component;
				List lstTmpErrors = validatable.getErrors();
				if (lstTmpErrors != null){
					errorList.addAll(lstTmpErrors);
				}
			}
		}
		return errorList;
	}
}
