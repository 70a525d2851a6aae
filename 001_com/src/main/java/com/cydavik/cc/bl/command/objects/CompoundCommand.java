package com.cydavik.cc.bl.command.objects;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Several commands sent in one request; the server runs them in the order they were added and
 * answers with a CompoundCommandResult holding one result per command.
 */
public class CompoundCommand extends AbstractCommand {

	private static final long serialVersionUID = 7263740571923862390L;

	protected Collection commands = new ArrayList();

	public CompoundCommand() {
	}

	/**
	 * The order of the calls is the order of execution; null and duplicate commands are stored as
	 * they come.
	 */
	public void addCommand(Command command) {
		commands.add(command);
	}

	/**
	 * Returns the live list, so changes made through it alter the command.
	 */
	public Collection getCommands() {
		return commands;
	}
}
