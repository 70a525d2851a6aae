package com.cydavik.cc.bl.command.objects.impl.config;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Reads the serial number and platform from the status information of the machine.
 */
public class GetStatusInfoCommand extends AbstractCommand {

	private static final long serialVersionUID = 1675107634088613775L;

	/**
	 * Takes no parameters. The class alone names the request.
	 */
	public GetStatusInfoCommand() {
		super();
	}
}
