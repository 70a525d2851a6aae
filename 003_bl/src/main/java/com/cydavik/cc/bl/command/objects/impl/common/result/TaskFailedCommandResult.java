package com.cydavik.cc.bl.command.objects.impl.common.result;

/**
 * Error result of a scheduled task that failed; the scheduler reports it without firing the task
 * again at once.
 */
public class TaskFailedCommandResult extends ErrorCommandResult {

	private static final long serialVersionUID = -7423902245188961307L;

	/**
	 * Goes through ErrorCommandResult(String), so the text serves as message, throwable text and
	 * user text.
	 */
	public TaskFailedCommandResult(String message) {
		super(message);
	}
}
