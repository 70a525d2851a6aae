/*
 * Mail-sending error type whose constructors pass a message, a cause, or both straight to
 * MailException.
 */
package com.cydavik.cc.bl.mail.exceptions;

public class MailSenderException extends MailException {
	
	/**
	 * A fixed id keeps serialized instances readable after the class is recompiled.
	 */
	private static final long serialVersionUID = 4123388726370906935L;
	
	public MailSenderException(String message) {
		super(message);
	}
	
	public MailSenderException(String message, Throwable nestedException) {
		super(message,nestedException);
	}

	public MailSenderException(Throwable nestedException) {
		super(nestedException);
	} 
	
}
