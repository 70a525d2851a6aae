package com.cydavik.cc.bl.command;

import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.session.objects.CCSessionID;

import javax.ejb.SessionContext;

/**
 * This is a main interface of the three tier bussiness logic layer
 * Starts execution of given Command, after command is executed 
 * CommandResult is returned with the results.
 * 
 *
 */
public interface CommandProcessor {

    /**
     * Executes the given command using context from CCUserSession object.
     * @param sessionID snapshot of user session to be used in command execution
     * @param command command to be executed
     * @return result of command execution
     * @throws CommandException exception in case of error during command execution.
     * Methods of this exception object describe the cause of execution failure.
     */
	public CommandResult execute(CCSessionID sessionID, Command command) throws CommandException;
	
	/**
	 * Checks if its possible to execute the specified command.
	 * If user has no privileges to execute command,
	 * exception will be thrown
	 * @param sessionID snapshot of user session to be used in command execution
	 * @param command command to be checked
	 * @throws CommandException
	 */
	public void checkExecute(CCSessionID sessionID,Command command) throws CommandException;
	
    /**
     * Returns the session context which is passed into the bean.
     * This session is present only when hosted by EJB container.
     * @return reference to instance of SessionContext object
     */
	public SessionContext getSessionContext();
	
}
