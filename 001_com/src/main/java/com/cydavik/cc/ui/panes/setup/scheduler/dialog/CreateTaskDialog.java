/*
 * Builds the task-creation variant of TaskDialog by supplying its two buttons: the inherited
 * create action with the OK label and a local cancel action. Cancelling first resets the static
 * taskDialogCreated flag on TasksScheduleManagerPane, then hides this dialog.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;
import com.cydavik.cc.ui.panes.setup.scheduler.TasksScheduleManagerPane;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;

@SuppressWarnings("serial")
public class CreateTaskDialog extends TaskDialog {
	public CreateTaskDialog(CCContext ctx, TaskManagerCache taskManagerCache,
			String dialogName) {
		super(ctx, taskManagerCache, dialogName);
	}

	@Override
	protected Object[] getActions() {
		return new Object[] {
				new TaskDialog.CreateTaskHeavyAction(ctx, resource.getString("btn_ok")),
				new CancelTaskAction(ctx, resource.getString("btn_cancel"))
		};
	}
	
	private class CancelTaskAction extends CCProgressAction {

		public CancelTaskAction(CCContext ctx, String name) {
			super(ctx, name);
		}

		@Override
		protected String getStatusMessage() {
			return null;
		}

		@Override
		protected Object execute() {
			// The flag is static, so one value is shared by every pane and dialog instance; it is
			// cleared before the dialog is hidden.
			TasksScheduleManagerPane.taskDialogCreated = false;
			CreateTaskDialog.this.setVisible(false);
			return null;
		}
		
	}
}
