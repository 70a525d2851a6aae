/*
 * Gives its own catchable type to errors built from a message key, a cause, or both; every
 * constructor just forwards its arguments to ApplicationException.
 */
package com.cydavik.cc.bl.scheduler.exceptions;

import com.cydavik.cc.bl.exceptions.ApplicationException;

public class HistoryAndStateListenerException extends ApplicationException {

	private static final long serialVersionUID = 3257568425311025208L;

	public HistoryAndStateListenerException(final String messageKey) {
		super(messageKey);
	}
	
	public HistoryAndStateListenerException( final Throwable cause) {
		super(cause);
	}

	public HistoryAndStateListenerException(final String messageKey,
		final Throwable cause) {
		super(messageKey,cause);
	}

}
