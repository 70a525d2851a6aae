package com.cydavik.cc.bl.reports.messagecodes;

/**
 * Error log message: the failed operation (message code) and why it failed (error code).
 */
public class ErrorMessage extends LogMessage {

	private static final long serialVersionUID = -2316406542788313740L;

	/**
	 * Either code may be null; a null error code logs as an empty error text.
	 */
	public ErrorMessage(MessageCode messageCode, ErrorCode errorCode, Object[] params) {
		super(messageCode, errorCode, params);
	}
}
