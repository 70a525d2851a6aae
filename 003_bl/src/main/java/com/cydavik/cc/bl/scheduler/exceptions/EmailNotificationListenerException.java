/*
 * Exception type that carries a message key, a cause, or both, each handed unchanged to
 * ApplicationException, so callers can catch this kind apart from other application errors.
 */
package com.cydavik.cc.bl.scheduler.exceptions;

import com.cydavik.cc.bl.exceptions.ApplicationException;

public class EmailNotificationListenerException extends ApplicationException {

	private static final long serialVersionUID = 3617290125537980976L;

	public EmailNotificationListenerException(final String messageKey) {
		super(messageKey);
	}
	
	public EmailNotificationListenerException( final Throwable cause) {
		super(cause);
	}

	public EmailNotificationListenerException(final String messageKey,
		final Throwable cause) {
		super(messageKey,cause);
	}
}
