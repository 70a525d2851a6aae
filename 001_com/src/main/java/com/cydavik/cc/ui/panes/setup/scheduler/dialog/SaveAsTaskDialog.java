package com.cydavik.cc.ui.panes.setup.scheduler.dialog;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;

/**
 * Dialog implementation for save as new task.
 */
public class SaveAsTaskDialog extends EditTaskDialog {

	/**
	 * Default constructor
	 * @param ctx
	 * @param taskManagerCache
	 * @param dialogName
	 */
	public SaveAsTaskDialog (CCContext ctx, TaskManagerCache taskManagerCache, String dialogName) {
		super(ctx, taskManagerCache, dialogName);
		// This dialog creates a new task, so the name field is editable even though the parent
		// dialog edits an existing one.
		setTaskNameEditable(true);
	}

	@Override
	protected Object[] getActions() {
		// OK creates a new task instead of updating the edited one. Cancel only hides the dialog.
		return new Object[] {
				new CreateTaskHeavyAction(ctx, resource.getString("btn_ok")),
				new HideAction(this, resource.getString("btn_cancel")) };
	}
	
}
