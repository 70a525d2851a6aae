/*
 * Command pairing one NotificationPlugin with one EventTypeData; both are fixed in the
 * constructor, plugin first, and read back through separate getters, so the link to make travels
 * as a single object.
 */
package com.cydavik.cc.bl.command.objects.impl.notification;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.event.EventTypeData;
import com.cydavik.cc.bl.objects.persistable.notification.NotificationPlugin;

/**
 * Links an event type to a notification plugin.
 */
public class AddNotificationPluginEventCommand extends AbstractCommand {

	private static final long serialVersionUID = 1981710113519371390L;

	private NotificationPlugin plugin;
	private EventTypeData event;

	public AddNotificationPluginEventCommand(NotificationPlugin plugin, EventTypeData event) {
		this.plugin = plugin;
		this.event = event;
	}

	public NotificationPlugin getPlugin() {
		return plugin;
	}

	public EventTypeData getEvent() {
		return event;
	}
}
