package com.cydavik.cc.bl.command.objects.impl.port;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Gets the active ports the logged user may view or control.
 */
public class GetAllPortsCommand extends AbstractCommand {

	private static final long serialVersionUID = 1105529171495629513L;

	/**
	 * Takes no arguments; unlike GetAllPortPKCommand, it asks for whole ports rather than keys.
	 */
	public GetAllPortsCommand() {
		super();
	}
}
