/*
 * Unlike ChangeHttpPortCommand, this command gets its port after construction, through
 * setHttpPort.
 */
package com.cydavik.cc.bl.command.objects.impl.config.http;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class UpdateHttpPortConfigurationCommand extends AbstractCommand {

	private static final long serialVersionUID = 3318759010083654688L;

	/**
	 * Stays null until setHttpPort is called, and it is not validated.
	 */
	private String httpPort;

	public UpdateHttpPortConfigurationCommand() {
		super();
	}

	public String getHttpPort() {
		return httpPort;
	}

	public void setHttpPort(String httpPort) {
		this.httpPort = httpPort;
	}
}
