/*
 * Data-free command that, by its class alone, asks for the mapping of notification plugins to
 * events.
 */
package com.cydavik.cc.bl.command.objects.impl.notification;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class GetAllNotificationPluginsToEventsCommand extends AbstractCommand {

	private static final long serialVersionUID = 2823598819262419711L;

	public GetAllNotificationPluginsToEventsCommand() {
		super();
	}
}
