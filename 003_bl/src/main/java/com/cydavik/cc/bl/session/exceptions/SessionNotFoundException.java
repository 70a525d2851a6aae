/*
 * Signals that a requested session does not exist; it subclasses SessionManagerException, so
 * handlers for that broader type also catch it.
 */
package com.cydavik.cc.bl.session.exceptions;

public class SessionNotFoundException extends SessionManagerException {
	private static final long serialVersionUID = 3257570619989242679L;

	public SessionNotFoundException(String string) {
		super(string);
	}
	public SessionNotFoundException(Throwable throwable) {
		super(throwable);
	}
	public SessionNotFoundException(String string, Throwable throwable) {
		super(string, throwable);
	}
}
