/*
 * Argument-free command whose class alone asks for all IP address rules on port connections.
 */
package com.cydavik.cc.bl.command.objects.impl.config.port;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class GetAllPortConnectionIPAddressRulesCommand extends AbstractCommand {

	private static final long serialVersionUID = 1363834815962211169L;

	public GetAllPortConnectionIPAddressRulesCommand() {
		super();
	}
}
