package com.cydavik.cc.bl.command.objects.impl.security;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Asks for the node access audit settings.
 */
public class GetNodeAccessAuditSettingsCommand extends AbstractCommand {

	private static final long serialVersionUID = -7509661164752671960L;

	/**
	 * There are no parameters; the command type says everything.
	 */
	public GetNodeAccessAuditSettingsCommand() {
	}
}
