/*
 * Fetches the interface status map from the monitor export object and wraps it in a result. The
 * command argument is not read, and no per-user filtering is applied.
 */
package com.cydavik.cc.bl.command.executor.impl.report;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetInterfaceStatusesCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Map;

public class GetInterfaceStatusesCommandExecutor extends
		AbstractCommandExecutor {
	private static final long serialVersionUID = -4048814241802466978L;

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		com.cydavik.cc.bl.net.server.monitor.CCMonitorExportObject ccMonitor = BeanHelper
				.getCCMonitorExportObject();
		Map statuses = ccMonitor.getInterfaceStatuses();

		return new GetInterfaceStatusesCommandResult(statuses);
	}

}
