/*
 * Signals that a user cancelled a running operation; it carries a fixed message and is thrown by
 * stopIfExecutionIsCanceled.
 */
package com.cydavik.cc.bl.command.executor.impl;

import com.cydavik.cc.bl.exceptions.ApplicationException;

public class OperationCanceledException extends ApplicationException {

    private static final long serialVersionUID = 2629931327275833156L;

    public OperationCanceledException() {
		super("The operation was cancelled by user request");
	}
}
