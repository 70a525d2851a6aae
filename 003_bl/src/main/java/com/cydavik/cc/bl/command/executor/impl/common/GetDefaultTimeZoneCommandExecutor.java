/*
 * Returns the JVM's default time zone in a GetDefaultTimeZoneCommandResult and ignores the command
 * argument.
 */
package com.cydavik.cc.bl.command.executor.impl.common;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.GetDefaultTimeZoneCommandResult;

import java.util.TimeZone;

/**
 * Retrieves the default time zone of the system.
 */
public class GetDefaultTimeZoneCommandExecutor extends AbstractCommandExecutor {

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.command.executor.AbstractCommandExecutor#executeImpl(com.cydavik.cc.bl.command.objects.Command)
	 */
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		// TimeZone.getDefault reflects the JVM default at call time, so a TimeZone.setDefault call
		// elsewhere changes what later calls report.
		return new GetDefaultTimeZoneCommandResult(TimeZone.getDefault());
	}
}
