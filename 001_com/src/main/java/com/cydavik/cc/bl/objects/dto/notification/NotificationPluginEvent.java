/*
 * Pairs an event type with a notification plug-in, each by Integer id plus a display name. It has
 * only the default constructor, every field starts null, and nothing keeps an id and its name in
 * step.
 */
package com.cydavik.cc.bl.objects.dto.notification;

import com.cydavik.cc.bl.objects.dto.DTOObject;

/**
 * An event type sent through a notification plug-in.
 */
public class NotificationPluginEvent extends DTOObject {

	private static final long serialVersionUID = 93822952275792816L;

	private Integer eventTypeID;
	private String eventName;
	/**
	 * Both ids are Integer, so null means unset rather than 0.
	 */
	private Integer notificationPluginID;
	private String pluginName;

	public Integer getEventTypeID() {
		return this.eventTypeID;
	}

	public void setEventTypeID(Integer eventTypeID) {
		this.eventTypeID = eventTypeID;
	}

	public String getEventName() {
		return this.eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public Integer getNotificationPluginID() {
		return this.notificationPluginID;
	}

	public void setNotificationPluginID(Integer notificationPluginID) {
		this.notificationPluginID = notificationPluginID;
	}

	public String getPluginName() {
		return this.pluginName;
	}

	public void setPluginName(String pluginName) {
		this.pluginName = pluginName;
	}
}
