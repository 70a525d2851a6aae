/*
 * Event that wraps one Notification, set once by the constructor with no null check, and hands it
 * to listeners unchanged through its single getter.
 */
package com.cydavik.cc.bl.event.objects.notification;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.objects.notification.Notification;

/**
 * Carries a notification to be shown in the clients.
 */
public class ClientNotificationEvent extends CCEvent {
	private static final long serialVersionUID = 2885775745280011814L;

	private Notification notification;

	public ClientNotificationEvent(Notification notification) {
		this.notification = notification;
	}

	public Notification getNotification() {
		return notification;
	}
}
