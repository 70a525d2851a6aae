package com.cydavik.cc.bl.command.objects.impl.security;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Asks for the configuration of the security modules (order and usage).
 */
public class GetModulesConfigurationCommand extends AbstractCommand {

	private static final long serialVersionUID = 5519758679840992033L;

	/**
	 * No fields are needed; the command type alone selects the request.
	 */
	public GetModulesConfigurationCommand() {
	}
}
