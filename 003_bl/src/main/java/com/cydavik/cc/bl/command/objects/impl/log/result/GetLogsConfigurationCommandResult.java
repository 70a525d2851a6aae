/*
 * Result returning the logs configuration as a single LogsConfiguration object, held privately
 * with no setter and handed back by reference.
 */
package com.cydavik.cc.bl.command.objects.impl.log.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.logger.LogsConfiguration;

public class GetLogsConfigurationCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 925603170324571311L;

	private LogsConfiguration logsConfiguration;

	public GetLogsConfigurationCommandResult(LogsConfiguration logsConfiguration) {
		this.logsConfiguration = logsConfiguration;
	}

	public LogsConfiguration getLogsConfiguration() {
		return logsConfiguration;
	}
}
