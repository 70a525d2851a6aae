/*
 * Input form for the device-groups data report, with no fields beyond the base report settings.
 * getCommand wraps the base pane's report properties in a new command, and setCommand copies them
 * back and returns null instead of an error list.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateDeviceGroupsDataReportCommand;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;
import com.cydavik.cc.ui.utils.validation.ErrorList;

public class DeviceGroupsDataReportInputPane extends BaseReportInputPane {
	private static final long serialVersionUID = 1L;

	public DeviceGroupsDataReportInputPane(CCContext ctx, TaskManagerCache taskManagerCache) {
		super(ctx, taskManagerCache);
	}
	
	@Override
	public Command getCommand() {
		GenerateDeviceGroupsDataReportCommand cmd = new GenerateDeviceGroupsDataReportCommand();
		cmd.setReport( getReportProperties() );
		return cmd;
	}

	@Override
	public ErrorList setCommand(Command command) {
		// Any other command type fails this cast with a ClassCastException.
		GenerateDeviceGroupsDataReportCommand cmd = (GenerateDeviceGroupsDataReportCommand)command;
		setReportProperties( cmd.getReport() );
		return null;
	}
	

}
