package com.cydavik.cc.bl.command.loader;

import java.io.Serializable;

/**
 * Defines data for specific command
 *
 */
public interface CommandDefinition extends Serializable {
	/**
	 * Returns name of this command definition
	 * @return name of this command definition 
	 */
	String getName();
	
	/**
	 * Returns group name for specific command definition
	 * @return group name for specific command 
	 */
	String getGroupName();
	
	/**
	 * Returns class name of Command class which works together
	 * with specific command definition
	 * @return class name of Command class
	 */
	String getCommandClass();
	
	/**
	 * Returns definition of associated command executor
	 * @return definition of associated command executor
	 */
	CommandExecutorDefinition getCommandExecutor();

}
