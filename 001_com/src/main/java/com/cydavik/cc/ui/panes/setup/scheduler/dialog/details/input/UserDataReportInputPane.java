/*
 * Builds the scheduled command for a user data report, picking the command class by the caller's
 * permissions, and loads a saved command of either class back into the pane. Both classes carry
 * the same report properties, taken from and put back into the base report pane.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateUserDataReportEnhancedCommand;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateUsersDataReportEnhancedCommand;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;
import com.cydavik.cc.ui.utils.validation.ErrorList;

/**
 * Panel for entering a command to generate reports about one or more users.
 * 
 */
public class UserDataReportInputPane extends BaseReportInputPane {

	public UserDataReportInputPane(CCContext ctx, TaskManagerCache taskManagerCache) {
		super(ctx, taskManagerCache);
	}

	@Override
	public Command getCommand() {
		// Users permitted to call getAllUsersData get the report over all users; everyone else
		// gets the GenerateUserDataReportEnhancedCommand variant.
		if (ctx.getAccess().getUserAccess().hasPermissionOverMethod("getAllUsersData")) {
			final GenerateUsersDataReportEnhancedCommand cmd = new GenerateUsersDataReportEnhancedCommand(true);
			cmd.setReport(getReportProperties());
			return cmd;
		} else {
			final GenerateUserDataReportEnhancedCommand cmd = new GenerateUserDataReportEnhancedCommand(false, true);
			cmd.setReport(getReportProperties());
			return cmd;
		}
	}

	@Override
	public ErrorList setCommand(final Command cmd) {
		// Either report command class is accepted, other commands are ignored, and null is
		// returned in every case.
		if (cmd instanceof GenerateUserDataReportEnhancedCommand) {
			final GenerateUserDataReportEnhancedCommand c = (GenerateUserDataReportEnhancedCommand) cmd;
			setReportProperties(c.getReport());
		} else if (cmd instanceof GenerateUsersDataReportEnhancedCommand) {
			final GenerateUsersDataReportEnhancedCommand c = (GenerateUsersDataReportEnhancedCommand) cmd;
			setReportProperties(c.getReport());
		}
		return null;
	}
}
