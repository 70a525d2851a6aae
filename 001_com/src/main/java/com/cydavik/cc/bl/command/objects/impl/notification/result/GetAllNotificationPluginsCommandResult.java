/*
 * Result holding the notification plugins in a raw Collection, set once in the constructor with no
 * setter; element types are unchecked, so readers cast each entry.
 */
package com.cydavik.cc.bl.command.objects.impl.notification.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

public class GetAllNotificationPluginsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 3934836487498682980L;

	private Collection notificationPlugins;

	public GetAllNotificationPluginsCommandResult(Collection notificationPlugins) {
		this.notificationPlugins = notificationPlugins;
	}

	public Collection getNotificationPlugins() {
		return notificationPlugins;
	}
}
