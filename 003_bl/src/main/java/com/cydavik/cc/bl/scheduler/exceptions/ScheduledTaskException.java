/*
 * A narrower TaskScheduleManagerException: its constructors pass a message key, a cause, or both
 * up the chain, so handlers for the parent also catch it.
 */
package com.cydavik.cc.bl.scheduler.exceptions;

public class ScheduledTaskException extends TaskScheduleManagerException {
	
	private static final long serialVersionUID = 3256999943389525043L;

	public ScheduledTaskException(final String messageKey) {
		super(messageKey);
	}
	
	public ScheduledTaskException(final Throwable cause) {
		super(cause);
	}
	
	public ScheduledTaskException(final String messageKey,
	final Throwable cause) { 
		super(messageKey,cause);
	}
}
