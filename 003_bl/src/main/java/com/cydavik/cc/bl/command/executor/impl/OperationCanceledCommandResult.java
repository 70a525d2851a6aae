/*
 * Command result reporting that an asynchronous operation was canceled. It keeps the
 * AsynchronousCommand that was canceled so the receiver can tell which command ended.
 */
package com.cydavik.cc.bl.command.executor.impl;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.command.objects.impl.system.AsynchronousCommand;

public class OperationCanceledCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -3658668916634815761L;
	
	/**
	 * Set only by the constructor and never changed afterwards.
	 */
	private AsynchronousCommand asynchronousCommand;

	public OperationCanceledCommandResult(AsynchronousCommand asynchronousCommand) {
		this.asynchronousCommand = asynchronousCommand;
	}

	public AsynchronousCommand getAsynchronousCommand() {
		return asynchronousCommand;
	}
}
