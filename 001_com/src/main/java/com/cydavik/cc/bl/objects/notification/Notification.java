/*
 * Pairs a message text with a NotificationLevel and implements Serializable; besides the accessors
 * it has only its constructors.
 */
package com.cydavik.cc.bl.objects.notification;

import java.io.Serializable;

/**
 * A message sent to client users, with its level.
 */
public class Notification implements Serializable {

	private static final long serialVersionUID = 210740887005777786L;

	private String message;
	private NotificationLevel level;

	/**
	 * Leaves message and level null until the setters are called.
	 */
	public Notification() {
	}

	public Notification(String message, NotificationLevel level) {
		this.message = message;
		this.level = level;
	}

	public String getMessage() {
		return this.message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public NotificationLevel getLevel() {
		return this.level;
	}

	public void setLevel(NotificationLevel level) {
		this.level = level;
	}
}
