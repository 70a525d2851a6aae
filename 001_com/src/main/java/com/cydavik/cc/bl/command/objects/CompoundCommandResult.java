package com.cydavik.cc.bl.command.objects;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The results of a CompoundCommand, in the order of its commands.
 */
public class CompoundCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -4117361870293562384L;

	protected Collection commandResults = new ArrayList();

	public CompoundCommandResult() {
	}

	/**
	 * Add exactly one result per command, in command order, so results match their commands by
	 * position.
	 */
	public void addCommandResult(CommandResult result) {
		commandResults.add(result);
	}

	public Collection getCommandResults() {
		return commandResults;
	}
}
