/*
 * Schedules a user groups data report: getCommand wraps the pane's report properties in a new
 * GenerateUserGroupsDataReportCommand, and setCommand loads them back.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateUserGroupsDataReportCommand;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;
import com.cydavik.cc.ui.utils.validation.ErrorList;

public class UserGroupsDataReportInputPane extends BaseReportInputPane {

	private static final long serialVersionUID = 1L;

	public UserGroupsDataReportInputPane(CCContext ctx, TaskManagerCache taskManagerCache) {
		super(ctx, taskManagerCache);
	}

	@Override
	public Command getCommand() {
		final GenerateUserGroupsDataReportCommand cmd = new GenerateUserGroupsDataReportCommand();
		cmd.setReport(getReportProperties());
		return cmd;
	}

	@Override
	public ErrorList setCommand(final Command cmd) {
		// The argument must be a GenerateUserGroupsDataReportCommand, because any other type makes
		// the cast throw ClassCastException. The method returns null rather than an error list.
		final GenerateUserGroupsDataReportCommand c = (GenerateUserGroupsDataReportCommand )cmd;
		setReportProperties(c.getReport());
		return null;
	}
}
