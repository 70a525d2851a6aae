package com.cydavik.cc.bl.command.objects.impl.security;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Asks for the types of security modules that can be added.
 */
public class GetSecurityModuleTypesCommand extends AbstractCommand {

	private static final long serialVersionUID = 2324734720075388003L;

	/**
	 * There are no parameters; the command type carries the whole request.
	 */
	public GetSecurityModuleTypesCommand() {
	}
}
