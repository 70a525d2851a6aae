/*
 * Holds one LogsConfiguration, the same type GetLogsConfigurationCommandResult returns, so
 * settings read from the server can be altered and sent back through this command.
 */
package com.cydavik.cc.bl.command.objects.impl.log;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.logger.LogsConfiguration;

/**
 * Stores the syslog settings and the logging threshold given.
 */
public class SetLogsConfigurationCommand extends AbstractCommand {

	private static final long serialVersionUID = 2440430154300077798L;

	private LogsConfiguration logsConfiguration;

	public SetLogsConfigurationCommand(LogsConfiguration logsConfiguration) {
		this.logsConfiguration = logsConfiguration;
	}

	public LogsConfiguration getLogsConfiguration() {
		return logsConfiguration;
	}
}
