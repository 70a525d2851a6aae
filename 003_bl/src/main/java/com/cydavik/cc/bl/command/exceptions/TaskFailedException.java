/*
 * Exception for a failed task that carries a message, a cause or both, each passed unchanged to
 * the matching ApplicationException constructor.
 */
package com.cydavik.cc.bl.command.exceptions;

import com.cydavik.cc.bl.exceptions.ApplicationException;

public class TaskFailedException extends ApplicationException {

	private static final long serialVersionUID = 1L;

	public TaskFailedException(String message) {
        super(message);
    }

    public TaskFailedException(Throwable throwable) {
        super(throwable);
    }

    public TaskFailedException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
