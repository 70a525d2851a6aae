package com.cydavik.cc.bl.command.objects;

import java.util.Collection;

/**
 * Abstract class for implementing {@link CommandResult}
 * 
 *
 */
public abstract class AbstractCommandResult implements CommandResult {

	private static final long serialVersionUID = 3616450081423832375L;
	
	protected Collection nextExpectedCommands;
	/**
	 * Set once when the result object is constructed and never changed afterwards, since no setter
	 * exists, so it records creation time rather than the moment it is delivered.
	 */
	protected long timestamp = System.currentTimeMillis();
	
	/**
	 * Returns null until setNextExpectedCommands is called; callers must handle that case.
	 */
	public Collection getNextExpectedCommands() {
		return nextExpectedCommands;
	}
	/**
	 * Sets a list of {@link Command} instances that is expected to be executed by
	 * the client as a result of the initiating command by the client.
	 */
	public void setNextExpectedCommands(Collection nextExpectedCommands)
	{
		this.nextExpectedCommands = nextExpectedCommands;
	}
	
	/**
	 * When is this result got determined
	 * @return the creation time of this result in milliseconds
	 */
	public long getTimestamp() {
		return this.timestamp;
	}

	
}
