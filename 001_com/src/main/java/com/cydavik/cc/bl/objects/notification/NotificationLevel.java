package com.cydavik.cc.bl.objects.notification;

/**
 * How serious a notification shown to the client user is.
 */
public enum NotificationLevel {

	/**
	 * Listed from normal to failure; reordering changes each constant's ordinal.
	 */
	LEVEL_NORMAL, LEVEL_WARN, LEVEL_FAILURE;
}
