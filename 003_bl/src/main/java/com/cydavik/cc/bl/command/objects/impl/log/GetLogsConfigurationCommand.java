package com.cydavik.cc.bl.command.objects.impl.log;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Reads the syslog settings and the logging threshold of the server.
 */
public class GetLogsConfigurationCommand extends AbstractCommand {

	private static final long serialVersionUID = 444183060668060150L;

	/**
	 * Has no fields. The class alone names the request.
	 */
	public GetLogsConfigurationCommand() {
		super();
	}
}
