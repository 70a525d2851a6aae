/*
 * An ApplicationException subclass with no fields of its own; each of the three constructors hands
 * a message, a message with a cause, or a cause alone to the superclass.
 */
package com.cydavik.cc.bl.notification.exceptions;

import com.cydavik.cc.bl.exceptions.ApplicationException;

/**
 * Failure of the notification manager.
 */
public class NotificationException extends ApplicationException {

	private static final long serialVersionUID = 7900904985602943176L;

	public NotificationException(String message) {
		super(message);
	}

	public NotificationException(String message, Throwable cause) {
		super(message, cause);
	}

	public NotificationException(Throwable cause) {
		super(cause);
	}
}
