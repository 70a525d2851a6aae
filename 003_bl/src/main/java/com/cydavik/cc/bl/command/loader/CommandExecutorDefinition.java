package com.cydavik.cc.bl.command.loader;

import com.cydavik.cc.bl.command.executor.CommandExecutor;
import com.cydavik.cc.bl.command.loader.exceptions.CommandDefinitionException;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

/**
 * Defines data for specific command executor
 *
 */
public interface CommandExecutorDefinition extends Serializable {
	/**
	 * Returns class name of specific command executor
	 * @return class name of specific command executor 
	 */
	String getExecutorClass();
	
	/**
	 * Created new instance of CommandExecutor associated with this
	 * command executor definition object
	 * @return new instance of CommandExecutor associated with this
	 * command executor definition object
	 * @throws CommandDefinitionException if something went wrong
	 */
	CommandExecutor getNewExecutorObject() throws CommandDefinitionException;
	
	/**
	 * Returns set of properties of this command executor
	 * @return set of properties of this command executor
	 */
	Collection getInitParams();
	
	/**
	 * Returns set of properties names of this command executor
	 * @return set of properties names of this command executor
	 */	
	Iterator getInitParamNames();
	
	/**
	 * Returns value for specific parameter
	 * @param paramName name of requested parameter
	 * @return value for specified parameter or <code>null</code>
	 * if such parameter doesn't exist
	 */
	String getInitParamValue(String paramName);
}
