/*
 * Carries a new HTTP port to the executing code.
 */
package com.cydavik.cc.bl.command.objects.impl.config.http;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class ChangeHttpPortCommand extends AbstractCommand {

	private static final long serialVersionUID = 241775498719725575L;

	/**
	 * Held as a String, and no parsing or range check happens here.
	 */
	private String port;

	public ChangeHttpPortCommand(String port) {
		this.port = port;
	}

	public String getPort() {
		return port;
	}
}
