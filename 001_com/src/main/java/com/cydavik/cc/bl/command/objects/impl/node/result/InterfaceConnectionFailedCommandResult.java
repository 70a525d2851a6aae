package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;

/**
 * An interface connection refused or failed; the message says why.
 */
public class InterfaceConnectionFailedCommandResult extends ErrorCommandResult {

	private static final long serialVersionUID = -1666661728893223505L;

	/**
	 * Both the base message and the throwable text get the same string, so either one can be read
	 * for the reason.
	 */
	public InterfaceConnectionFailedCommandResult(String message) {
		super(message);
		// readers compare this text with the executor's message
		setThrowableAsString(message);
	}
}
