package com.cydavik.cc.bl.command.objects.impl.common.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

/**
 * Result of a command that succeeded and has nothing else to return.
 */
public class SuccessCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -2263471916043391452L;

	/**
	 * Public too, so callers may build one directly. getSharedInstance gives nothing more than
	 * this constructor.
	 */
	public SuccessCommandResult() {
	}

	/**
	 * A plain success result. A result can still be changed (its next expected commands), so
	 * each caller gets an instance of its own rather than one shared by all sessions.
	 */
	public static SuccessCommandResult getSharedInstance() {
		return new SuccessCommandResult();
	}
}
