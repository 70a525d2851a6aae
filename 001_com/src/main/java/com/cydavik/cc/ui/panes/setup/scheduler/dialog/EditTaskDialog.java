/*
 * Edits an existing task. setTask records the task as loaded and fills the inherited task pane.
 * The update action validates the inputs, builds a TaskUpdateData that flags which parts differ
 * from the recorded task, and sends both to the schedule access. Notification details are compared
 * to produce separate lists of additions and deletions. A window listener can be attached around
 * showing the dialog so that the first load error is presented when the window opens.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskCalendarProperties;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskProperties;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskUpdateData;
import com.cydavik.cc.bl.objects.persistable.scheduler.Task;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskNotificationDetail;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input.errors.MissingScheduledResourceError;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.OptionPaneUtils;
import com.cydavik.cc.ui.utils.validation.BError;
import com.cydavik.cc.ui.utils.validation.ErrorList;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
public class EditTaskDialog extends TaskDialog {
	/**
	 * Task as it was before editing. Every comparison in getTaskUpdateData is made against it, so
	 * setTask must run before the update action.
	 */
	private Task originalTask;
	private ShowErrorsWindowListener showErrorsWindowListener;
	
	public EditTaskDialog(CCContext ctx, TaskManagerCache taskManageCache, String dialogName) {
		super(ctx, taskManageCache, dialogName);
		setTaskNameEditable(false);
		showErrorsWindowListener = new ShowErrorsWindowListener();
	}
	
	public ErrorList setTask(Task task){
		originalTask = task;
		return taskPane.setTask(task);
	}
	
	private class UpdateTaskHeavyAction extends AbstractAction {
		public UpdateTaskHeavyAction(CCContext ctx, String name) {
			super(name);
		}
		
		/**
		 * Stops without sending anything when errorsHandler declines the current errors. On
		 * success the user is told and the dialog hides; on a false result a server error message
		 * is shown and the dialog stays open.
		 */
		public void actionPerformed(ActionEvent ae) {
			boolean proceed = errorsHandler(getErrors());
			if (!proceed) return;
			
			Task task = getTask();
			TaskUpdateData taskUpdateData = getTaskUpdateData(task);	
					
			boolean success = ctx.getAccess().getScheduleAccess().updateTask(task, taskUpdateData);
			
			if (success){
				OptionPaneUtils.showInfoMessage(ctx, resource.getString("msg_task_manager_task_updated"));
				hide();
			}else{
				GUIUtils.showServerErrorMessage(ctx);
			}			
		}
	}
	
	private TaskUpdateData getTaskUpdateData(Task newTask){
		TaskUpdateData taskUpdateData = new TaskUpdateData();
		TaskProperties originalTaskProperties = originalTask.getTaskProperties();
		TaskProperties newTaskProperties = newTask.getTaskProperties();
		// Properties and command are flagged only when equals reports a difference from the
		// original.
		boolean updateTaskProperties = !originalTaskProperties.equals(newTaskProperties);
		taskUpdateData.setTaskPorpertiesForUpdate(updateTaskProperties);
		
		Command originalCommand = originalTask.getTaskCommand();
		Command newCommand = newTask.getTaskCommand();
		boolean updateCommand = !originalCommand.equals(newCommand);
		taskUpdateData.setTaskCommandForUpdate(updateCommand);
		
		originalTask.getTaskTriggerProperties();
		originalTask.getTaskTriggerProperties();
		boolean updateTaskTriggerProperties = true;  //trigger properties are always sent for update
		taskUpdateData.setTaskTriggerForUpdate(updateTaskTriggerProperties);
		
		TaskCalendarProperties originalCalendarProperties = originalTask.getTaskCalendarProperties();
		TaskCalendarProperties newCalendarProperties = newTask.getTaskCalendarProperties();
		boolean updateCalendarProeprties;
		// A null original counts as changed only when the edited task now has calendar properties;
		// if both are null, nothing is updated.
		if (originalCalendarProperties == null){
			if (newCalendarProperties == null){
				updateCalendarProeprties = false;
			}else{
				updateCalendarProeprties = true;
			}
		}else{
			updateCalendarProeprties = !originalCalendarProperties.equals(newCalendarProperties);
		}
		taskUpdateData.setTaskCalendarForUpdate(updateCalendarProeprties);
		
		Collection newCollNotificationDetails = newTask.getTaskNotificationDetails();

		Collection[] notificationsToUpdate = getNotificationsToUpdate(newCollNotificationDetails);
		Collection notificationDetailsToAdd = notificationsToUpdate[0];
		Collection notificationDetailsToRemove = notificationsToUpdate[1];
		boolean updateNotification = !notificationDetailsToAdd.isEmpty() || !notificationDetailsToRemove.isEmpty();
		taskUpdateData.setTaskNotificationForUpdate(updateNotification);
		taskUpdateData.setTaskNotificationDetailsToAdd(notificationDetailsToAdd);
		taskUpdateData.setTaskNotificationDetailsForDelete(notificationDetailsToRemove);
		
		return taskUpdateData;
	}

	/**
	 * Starts from a copy of the new details and walks the originals. An original that is still
	 * present is dropped from the additions; one that is gone has its primary key queued for
	 * removal. For originals {A,B} and new {B,C}, the result is add {C} and remove {key of A}.
	 * Matching relies on TaskNotificationDetail.equals. The first array slot holds detail objects
	 * while the second holds keys.
	 */
	private Collection[] getNotificationsToUpdate(Collection newNotificationDetails) {
		Collection collOriginalNotificationDetails = originalTask.getTaskNotificationDetails();
		
		Collection collNotificationDetailsToAdd = new ArrayList(newNotificationDetails);
		Collection collNotificationDetailsToRemove = new ArrayList();
		
		Iterator iter = collOriginalNotificationDetails.iterator();
		while (iter.hasNext()){
			TaskNotificationDetail originalNotificationDetail = (TaskNotificationDetail)iter.next();
			if (!collNotificationDetailsToAdd.contains(originalNotificationDetail)){
				collNotificationDetailsToRemove.add(originalNotificationDetail.getPrimaryKey());
			}else{
				collNotificationDetailsToAdd.remove(originalNotificationDetail);
			}			
		}
		Collection[] notificationsToUpdate = new Collection[2];
		notificationsToUpdate[0] = collNotificationDetailsToAdd;
		notificationsToUpdate[1] = collNotificationDetailsToRemove;
		return notificationsToUpdate;
	}

	protected Object[] getActions() {
		return new Object[] {
				new UpdateTaskHeavyAction(ctx, resource.getString("btn_update")),
				new HideAction(this, resource.getString("btn_cancel"))
		};
	}
	
	/**
	 * The listener is attached only around this show call. It receives the error list before the
	 * window opens, so windowOpened can present it.
	 */
	public void showDialogAndDisplayErrors(ErrorList errorList){
		this.addWindowListener(showErrorsWindowListener);
		showErrorsWindowListener.setErrorList(errorList);
		this.show();
		this.removeWindowListener(showErrorsWindowListener);
	}
	
	/**
	 * Only the first error is examined, and only a MissingScheduledResourceError produces a
	 * warning; any other kind shows nothing.
	 */
	private void showErrors(ErrorList errorList){
		if (errorList == null || errorList.isEmpty()) return;
		
		BError firstError = errorList.getError(0);
		if (firstError instanceof MissingScheduledResourceError){
			MissingScheduledResourceError missingScheduledResourceError = (MissingScheduledResourceError)firstError;
			String strErrorMessage = missingScheduledResourceError.getLocalizedMessage();
			OptionPaneUtils.showLongWarningMessage(this, strErrorMessage, resource);
		}
	}
	
	/**
	 * Carries the error list from showDialogAndDisplayErrors to the windowOpened callback.
	 */
	private class ShowErrorsWindowListener extends WindowAdapter {
		private ErrorList errorList;
		
		public void windowOpened(WindowEvent e){
			showErrors(errorList);
		}

		public ErrorList getErrorList() {
			return errorList;
		}

		public void setErrorList(ErrorList errorList) {
			this.errorList = errorList;
		}
		
	}
}
