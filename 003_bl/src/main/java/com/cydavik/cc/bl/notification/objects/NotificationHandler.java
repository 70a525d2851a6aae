package com.cydavik.cc.bl.notification.objects;

import com.cydavik.cc.bl.event.objects.CCEvent;

/**
 * Interface definition for notification handlers. You have to implement your own notification handler if you want to handle an event.
 * 
 */
public interface NotificationHandler {

	/**
	 * Handler for notification events.
	 * @param event The current event.
	 */
	public void handleNotification(CCEvent event);

}
