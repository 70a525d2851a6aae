/*
 * Parent of ScheduledTaskException, so catching this type also catches that subclass; each
 * constructor forwards its message key, its cause, or both unchanged to ApplicationException.
 */
package com.cydavik.cc.bl.scheduler.exceptions;

import com.cydavik.cc.bl.exceptions.ApplicationException;

/**
 * Exception class to handle any scheduling of task exception. 
 */
public class TaskScheduleManagerException extends ApplicationException {

	
	private static final long serialVersionUID = 3258128038007813937L;

	public TaskScheduleManagerException(final String messageKey) {
		super(messageKey);
	}
	
	public TaskScheduleManagerException( final Throwable cause) {
		super(cause);
	}
	
	public TaskScheduleManagerException(final String messageKey,
	final Throwable cause) { 
		super(messageKey,cause);
	}
}
