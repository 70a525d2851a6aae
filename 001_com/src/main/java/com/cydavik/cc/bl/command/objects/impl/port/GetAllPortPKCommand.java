package com.cydavik.cc.bl.command.objects.impl.port;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Gets the keys of the active ports the logged user may view or control.
 */
public class GetAllPortPKCommand extends AbstractCommand {

	private static final long serialVersionUID = -886689088383302533L;

	/**
	 * Takes no arguments; which ports come back depends on the logged user.
	 */
	public GetAllPortPKCommand() {
		super();
	}
}
