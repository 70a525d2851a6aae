/*
 * Carries no parameters; its class alone asks for the default discovery address range.
 */
package com.cydavik.cc.bl.command.objects.impl.config.discovery;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class GetDefaultDiscoveryParametersCommand extends AbstractCommand {

	private static final long serialVersionUID = 1384949602201722738L;

	public GetDefaultDiscoveryParametersCommand() {
		super();
	}
}
