/*
 * Parameterless command asking for every port type; it carries no state beyond its class.
 */
package com.cydavik.cc.bl.command.objects.impl.port;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Gets all port types.
 */
public class GetAllPortTypesCommand extends AbstractCommand {

	private static final long serialVersionUID = -837782877341094359L;

	public GetAllPortTypesCommand() {
		super();
	}
}
