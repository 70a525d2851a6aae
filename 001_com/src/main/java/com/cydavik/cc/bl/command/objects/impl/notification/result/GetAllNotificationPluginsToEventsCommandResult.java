/*
 * Result holding, in one raw Collection, the entries relating notification plugins to events; the
 * collection is fixed at construction and returned as the same reference, with no element type
 * check.
 */
package com.cydavik.cc.bl.command.objects.impl.notification.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

public class GetAllNotificationPluginsToEventsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 761433066082425773L;

	private Collection notificationPluginsEvents;

	public GetAllNotificationPluginsToEventsCommandResult(Collection notificationPluginsEvents) {
		this.notificationPluginsEvents = notificationPluginsEvents;
	}

	public Collection getNotificationPluginsEvents() {
		return notificationPluginsEvents;
	}
}
