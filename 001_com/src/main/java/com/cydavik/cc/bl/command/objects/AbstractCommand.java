package com.cydavik.cc.bl.command.objects;

import java.util.Hashtable;

/**
 * Base class of the commands. It carries the answers the user gave to requests for input raised
 * by an earlier run of the same command, so the server can pick them up on the next run.
 */
public abstract class AbstractCommand implements Command {

	private static final long serialVersionUID = 3544958747562030641L;

	/**
	 * Answers keyed by request ID; null until the command is sent back with answers.
	 */
	protected Hashtable userInputResponse;

	public Hashtable getUserInputResponse() {
		return userInputResponse;
	}

	/**
	 * Stores the table itself, not a copy, so later changes by the caller show up in the command.
	 */
	public void setUserInputResponse(Hashtable userInputResponse) {
		this.userInputResponse = userInputResponse;
	}
}
