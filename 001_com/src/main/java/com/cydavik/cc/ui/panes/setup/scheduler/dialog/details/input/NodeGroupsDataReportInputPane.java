/*
 * Input pane for a node groups data report, which has no settings of its own: getCommand builds a
 * fresh GenerateNodeGroupsDataReportCommand, and setCommand restores only the shared report
 * properties.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateNodeGroupsDataReportCommand;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;
import com.cydavik.cc.ui.utils.validation.ErrorList;

public class NodeGroupsDataReportInputPane extends BaseReportInputPane {

	private static final long serialVersionUID = 1L;

	public NodeGroupsDataReportInputPane(CCContext ctx, TaskManagerCache taskManagerCache) {
		super(ctx, taskManagerCache);
	}

	@Override
	public Command getCommand() {
		GenerateNodeGroupsDataReportCommand cmd = new GenerateNodeGroupsDataReportCommand();
		
		cmd.setReport(getReportProperties());
		
		return cmd;
	}

	@Override
	public ErrorList setCommand(Command command) {
		// The cast expects the kind of command getCommand builds; null is returned because no
		// resource here can be missing.
		GenerateNodeGroupsDataReportCommand cmd = (GenerateNodeGroupsDataReportCommand) command;				
		setReportProperties(cmd.getReport());
		return null;
	}
}
