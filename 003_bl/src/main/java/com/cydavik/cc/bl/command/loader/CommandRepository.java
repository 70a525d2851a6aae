package com.cydavik.cc.bl.command.loader;

import com.cydavik.cc.bl.command.exceptions.CommandNotFoundException;

import java.io.Serializable;
import java.util.Collection;

/**
 * Defines interface for CommandRepository object.
 * Command repository is the place which contains all
 * command definitions
 * 
 *
 */
public interface CommandRepository extends Serializable {
	/**
	 * Returns set of all commands contains in this command
	 * repository
	 * @return set of all commands contains in this command
	 * repository
	 */
	Collection getCommands();
	
	/**
	 * Returns command definition for specific Command.class object
	 * @param command class object of requested command
	 * @return command definition for specific Command.class object
	 * @throws CommandNotFoundException if specified command doesn't
	 * contains in command repository
	 */
	CommandDefinition getCommandDefinition(Class command)
		throws CommandNotFoundException;
	
	/**
	 * Returns command definition associated with specific command name
	 * @param commandName name of requested command
	 * @return command definition associated with specific command name
	 * @throws CommandNotFoundException if specified command doesn't
	 * contains in command repository
	 */
	CommandDefinition getCommandDefinitionByName(String commandName)
		throws CommandNotFoundException;
	
	/**
	 * Returns command definition associated with specifed command class name
	 * @param commandClassName full name of requested class command
	 * @return command definition associated with specifed command class name
	 * @throws CommandNotFoundException if specified command doesn't
	 * contains in command repository
	 */
	CommandDefinition getCommandDefinitionByClassName(String commandClassName)
		throws CommandNotFoundException;
}
