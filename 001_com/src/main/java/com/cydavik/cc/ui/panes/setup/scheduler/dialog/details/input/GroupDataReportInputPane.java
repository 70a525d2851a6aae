/*
 * Input form for the group data report. getCommand marks the command as super-user when the
 * logged-in username exactly equals the super user name, then attaches the report properties.
 * setCommand restores only the report properties, since the super-user flag is computed again on
 * each getCommand.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateGroupDataReportCommand;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;
import com.cydavik.cc.ui.utils.validation.ErrorList;

public class GroupDataReportInputPane extends BaseReportInputPane {
	
	public GroupDataReportInputPane(CCContext ctx, TaskManagerCache taskManagerCache) {
		super(ctx, taskManagerCache);
	}
	
	@Override
	public Command getCommand() {
		GenerateGroupDataReportCommand cmd = new GenerateGroupDataReportCommand();
		cmd.setSuperUser( ctx.getAccess().getLoginID().getUsername().equals(ctx.getAccess().getUserAccess().getSuperUserName()) );
		cmd.setReport( getReportProperties() );
		return cmd;
	}

	@Override
	public ErrorList setCommand(Command command) {
		GenerateGroupDataReportCommand cmd = (GenerateGroupDataReportCommand)command;
		setReportProperties( cmd.getReport() );
		return null;
	}

}
