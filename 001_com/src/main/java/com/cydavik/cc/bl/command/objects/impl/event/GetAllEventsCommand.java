package com.cydavik.cc.bl.command.objects.impl.event;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Asks the server for every event type it knows.
 */
public class GetAllEventsCommand extends AbstractCommand {

	private static final long serialVersionUID = 3810641044409820212L;

	/**
	 * Carries no data; the command type alone is the request.
	 */
	public GetAllEventsCommand() {
		super();
	}
}
