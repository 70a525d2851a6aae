/*
 * Data-free command; its class alone identifies a request for all notification plugins.
 */
package com.cydavik.cc.bl.command.objects.impl.notification;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class GetAllNotificationPluginsCommand extends AbstractCommand {

	private static final long serialVersionUID = 3825397206762493350L;

	public GetAllNotificationPluginsCommand() {
		super();
	}
}
