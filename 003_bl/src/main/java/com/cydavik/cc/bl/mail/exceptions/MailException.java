/*
 * An ApplicationException subclass with no state of its own; its three constructors forward a
 * message, a message with a cause, or a cause alone.
 */
package com.cydavik.cc.bl.mail.exceptions;

import com.cydavik.cc.bl.exceptions.ApplicationException;

/**
 * Base of the mail exceptions.
 */
public class MailException extends ApplicationException {

	private static final long serialVersionUID = 467337118780880943L;

	public MailException(String message) {
		super(message);
	}

	public MailException(String message, Throwable cause) {
		super(message, cause);
	}

	public MailException(Throwable cause) {
		super(cause);
	}
}
