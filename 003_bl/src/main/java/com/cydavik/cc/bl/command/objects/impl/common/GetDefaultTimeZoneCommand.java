package com.cydavik.cc.bl.command.objects.impl.common;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Asks for the default time zone of the server.
 */
public class GetDefaultTimeZoneCommand extends AbstractCommand {

	private static final long serialVersionUID = 960042230508890815L;

	/**
	 * Carries no data; the command class alone names the request.
	 */
	public GetDefaultTimeZoneCommand() {
	}
}
