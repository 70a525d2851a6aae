/*
 * Carries no parameters; its class alone asks for the SSH server configuration.
 */
package com.cydavik.cc.bl.command.objects.impl.config.ssh;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class GetSshServerConfigurationCommand extends AbstractCommand {

	private static final long serialVersionUID = 1046773923509941406L;

	public GetSshServerConfigurationCommand() {
		super();
	}
}
