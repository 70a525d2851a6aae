package com.cydavik.cc.bl.command.objects;

import java.io.Serializable;
import java.util.Collection;

/**
 * What an executor sends back for a command; results cross the wire, so they are serializable.
 */
public interface CommandResult extends Serializable {

	/**
	 * The command classes the server expects next from this session, or null when any may follow.
	 */
	public Collection getNextExpectedCommands();

	/**
	 * Passing null clears the restriction, so any command may follow from this session.
	 */
	public void setNextExpectedCommands(Collection nextExpectedCommands);

	/**
	 * @return the creation time of this result in milliseconds
	 */
	public long getTimestamp();
}
