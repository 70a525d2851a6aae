/*
 * Returns the monitor export object's interface availabilities wrapped in a result. The command
 * argument is not read, and no filtering by user is applied.
 */
package com.cydavik.cc.bl.command.executor.impl.report;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetInterfaceAvailabilitiesCommandResult;
import com.cydavik.cc.bl.net.server.monitor.CCMonitorExportObject;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetInterfaceAvailabilitiesCommandExecutor extends
		AbstractCommandExecutor {

	private static final long serialVersionUID = 7479989330285295827L;

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		final CCMonitorExportObject monitor = BeanHelper.getCCMonitorExportObject();
		
		return new GetInterfaceAvailabilitiesCommandResult(monitor.getInterfaceAvailabilities());
	}

}
