package com.cydavik.cc.bl.net.server.ssh.command.impl;

import com.cydavik.cc.bl.appliance.security.ApplianceSecurityManager;
import com.cydavik.cc.bl.command.CommandProcessor;
import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.CommandResultUserIteraction;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandDefinition;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandExecutor;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.exceptions.SSHCommandException;
import com.cydavik.cc.bl.net.server.ssh.command.handler.CCSSHCommandResultHandler;
import com.cydavik.cc.bl.net.server.ssh.command.handler.UserInteractionHandler;
import com.cydavik.cc.bl.net.server.ssh.shell.CCCmdLineHandler;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.session.objects.CCSessionID;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import jcmdline.CmdLineException;
import jcmdline.Parameter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * An abstract implementation of CommandExecutor. 
 * <p>The implementation provides basic argument and option parsing
 * functionality provided by jcmdline package.</p>
 * <p>If an invalid argument is specified or an argument not in valid list is specified, 
 * error message is dumped to terminal IO; if help or extended help is requested, 
 * the usage is dumped.</p>
 */
public abstract class AbstractCommandExecutor implements SSHCommandExecutor
{
    protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());
    
	/**
	 * SimpleDateFormat is not thread-safe, and this shared static instance is used by every
	 * executor.
	 */
	protected static final DateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("MM.dd.yyyy HH:mm:ss z");

    protected static final Parameter[] EMPTY_PARAMETER_LIST = new Parameter[0];
    /**
     * Override this method if pipe-in is optional for the command implementation,
     * the default return value is false.
     * 
     * @return false.
     */ 
    public boolean supportPipingInput()
    {
    	return false;
    }

	/**
	 * Parse the command line arguments using Java JCmdLine
	 * 
	 * @param	commandName	the command name
	 * @param 	commandDefinition	the command definition
	 * @param	args		the command argument list
	 * 
	 * @throws	CmdLineException	thrown with one of the following conditions:
	 * <ul>
	 * <li> the parser successfully parsed the arguments, but help was requested; at
	 * this time the exception message returns the help information.
	 * <li> the parser successfully parsed the arguments, but extended help was requested; at
	 * this time the exception message returns the help information.
	 * <li> an error occurred during parsing, and in which case the exception contains
	 * the error message.
	 * </ul>
	 */
    public final void parse(String commandName, SSHCommandDefinition commandDefinition, String[] args)
    throws CmdLineException
    {
   		// Parses into the per-call options and arguments that execute() clones just before, so
   		// parse() must not run before execute() sets them.
   		CCCmdLineHandler cmdHandler = new CCCmdLineHandler(
	    		commandName, commandDefinition,
				options, arguments);
   		// Without this the parser would end the process on bad input; here the error becomes a
   		// CmdLineException instead.
   		cmdHandler.setDieOnParseError(false);
   		if (!cmdHandler.parse(args))
		{
   			throw new CmdLineException(cmdHandler.getParseError());
		}
		
   		//throw CmdLineException with message to print out the help/extended help
		if (cmdHandler.isHelpRequested() || cmdHandler.isExtendedHelpRequested())
		{
    		// Help is delivered as an exception so execute() prints it and never calls
    		// executeImpl.
    		throw new CmdLineException(cmdHandler.getUsage(true));
		}    		
    }
    

	protected CommandProcessor getCommandProcessor()
	throws SSHCommandException
	{
		try
		{
			return BeanHelper.getCommandProcessor();
		}
		catch(Exception e)
		{
			throw new SSHCommandException(e);
		}
	}
	
	protected CommandResult executeCommand(Command command, 
			SSHCommandTerminalIO terminalIO, CCSessionID sessionID)	
	throws SSHCommandException, CommandException
	{
		CommandResult result = null;
		result = getCommandProcessor().execute(sessionID, command);
		CCSSHCommandResultHandler handler = null;
		// Keeps running handlers until the result is not a user interaction, so a chain of prompts
		// is answered one round at a time. The result may be null when a handler gives up.
		do
		{
			handler = null;
			//based on the result type, determine the result handler
			if (result instanceof CommandResultUserIteraction)
			{
				handler = new UserInteractionHandler();
			}
			//default: other cases can not be handled, by default we ignore it
			if (handler != null)
			{
				result = handler.handle(result, terminalIO, sessionID);
			}
		} while (handler != null);		
		return result;
	}
    
	protected ApplianceSecurityManager getApplianceSecurityManager()
	{
		return BeanHelper.getApplianceSecurityManager();
	}	
	protected void writeResultMessage(String successMsg, String failMsg, 
			CommandResult commandResult, SSHCommandTerminalIO termIO)
			throws IOException
	{
		
		if (commandResult == null)
		{
			termIO.write(failMsg);
			return;
		}
		if (commandResult instanceof SuccessCommandResult)
		{
			termIO.write(successMsg);
		}
		else
		{
			termIO.write(failMsg);
			// The detail text prefers the throwable's message, then the result message, then the
			// throwable as a string. It is appended after failMsg with ": ".
			if (commandResult instanceof ErrorCommandResult)
			{
				ErrorCommandResult errorCommandResult = 
						(ErrorCommandResult)commandResult;
				Throwable t = errorCommandResult.getThrowable();
				String message = null;
				if (t != null)
					message = t.getMessage();
				else
				{
					message = (errorCommandResult.getMessage() != null) ? errorCommandResult.getMessage() : errorCommandResult.getThrowableAsString();
				}
				if (message != null)
				{	
					termIO.write(": "+message);
				}
			}
		}
	}
    
    
	/**
	 * Implements SSHCommandExecutor's execute by checking command definition and parsing the 
	 * command line arguments. If parsing succeeds, it calls {@link #executeImpl}: subclass should 
	 * implement this method to perform the actual execution. <p>All execution information or 
	 * error messages are written to the given terminalIO.</p>
	 */
    public void execute(String commandName, SSHCommandDefinition definition, String[] args, 
    		SSHCommandTerminalIO terminalIO, CCSession session, boolean hasNextInPipedChain)
	throws SSHCommandException
    {
    	if (logger.isEnabledFor(Level.DEBUG))
    	{
    		logger.debug(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.AbstractCommandExecutor.LOG_EXECUTE_BEGIN"));
    	}
   		// The cloned options and arguments are stored in instance fields, so one executor instance
   		// must not run two commands at the same time.
   		options = definition.cloneOptions();
   		arguments = definition.cloneArguments();

   		try
    	{
    		parse(commandName, definition, args);
    	}
    	catch(CmdLineException e)
    	{
			try
			{
				terminalIO.write(e.getMessage());
			}
			catch(IOException e1)
			{
				if (logger.isEnabledFor(org.apache.log4j.Level.WARN))
				{
					logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"), e1);
				}
			}
			// Nothing is run after a parse error or a help request; only the message is written.
			return;
    	}

    	executeImpl(definition, terminalIO, session, hasNextInPipedChain);
    	
    	if (logger.isEnabledFor(Level.DEBUG))
    	{
    		logger.debug(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.AbstractCommandExecutor.LOG_EXECUTE_END"));
    	}
    }

    /**
     * 
     * If the command implementation supports handling the command execution interruption (by client's
     * "Ctrl+C" for example), the implementation should overwrite this method to return true.
     */    
    public boolean handleInterrupt()
    {
    	return false;
    }
    
    /**
     * Gets an Option object identified by the tag string. 
     * @param	tag	the tag of the option
     * @return the Option object, or null if the tag is not found.
     */
    public Parameter getOption(String tag)
    {
    	// Valid only after execute() has filled options; calling it earlier throws
    	// NullPointerException.
    	for (int i = 0; i < options.length; i++)
    	{
    		if (tag.equals(options[i].getTag()))
    		{
    			return options[i];
    		}
    	}
    	return null;
    }

    /**
     * Gets an Argument object identified by the tag string
     * @param	tag	the tag of the argument
     * @return the Argument object, or null if the tag is not found.
     */
    public Parameter getArgument(String tag)
    {
    	for (int i = 0; i < arguments.length; i++)
    	{
    		if (tag.equals(arguments[i].getTag()))
    		{
    			return arguments[i];
    		}
    	}
    	return null;
    }

    /**
	 * The actual implementation of executing of certain command. Derived class should extend this
	 * method to perform the custom execution.
	 * @param definition the command definition
	 * @param terminalIO the terminal to write output to
	 * @param session the current session
	 * @param hasNextInPipedChain whether another command follows in the piped chain
	 * @throws SSHCommandException
	 */
	public abstract void executeImpl(SSHCommandDefinition definition, SSHCommandTerminalIO terminalIO, CCSession session, boolean hasNextInPipedChain) throws SSHCommandException;
    
	private Parameter[] options;
	private Parameter[] arguments;
    
}
