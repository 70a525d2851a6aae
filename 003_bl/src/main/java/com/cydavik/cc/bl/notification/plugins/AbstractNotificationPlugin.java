package com.cydavik.cc.bl.notification.plugins;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.notification.objects.NotificationHandler;

/**
 * Abstract implementation for notification plugins.
 * 
 */
public abstract class AbstractNotificationPlugin implements NotificationHandler {

	/**
	 * Implements {@link NotificationHandler#handleNotification(CCEvent)}.
	 */
	public final void handleNotification(CCEvent event) {
		// This method is final so every handler call passes through this single entry point;
		// subclasses supply only executeNotification.
		executeNotification(event);
	}

	/**
	 * Implementation for the notification.
	 *
	 * @param event the current event
	 */
	protected abstract void executeNotification(CCEvent event);

}
