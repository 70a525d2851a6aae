/*
 * Schedules a report of users in groups: getCommand wraps the pane's report properties in a new
 * GenerateUsersInGroupsReportCommand, and setCommand loads them back.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateUsersInGroupsReportCommand;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;
import com.cydavik.cc.ui.utils.validation.ErrorList;

public class UsersInGroupsInputPane extends BaseReportInputPane {
	public UsersInGroupsInputPane(CCContext ctx, TaskManagerCache taskManagerCache) {
		super(ctx, taskManagerCache);
	}

	@Override
	public Command getCommand() {
		final GenerateUsersInGroupsReportCommand cmd = new GenerateUsersInGroupsReportCommand();
		cmd.setReport(getReportProperties());
		return cmd;
	}

	@Override
	public ErrorList setCommand(Command cmd) {
		// The argument must be a GenerateUsersInGroupsReportCommand, because the cast throws
		// ClassCastException for any other type. The method returns null rather than an error
		// list.
		final GenerateUsersInGroupsReportCommand c = 
			(GenerateUsersInGroupsReportCommand )cmd;
		setReportProperties(c.getReport());
		return null;
	}
}
