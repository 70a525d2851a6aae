/*
 * Runs one command through a CommandProcessor and returns the first result that is not a
 * CommandResultUserIteraction, sending in turn the response command each such result builds.
 */
package com.cydavik.cc.ui.connection;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.CommandResultUserIteraction;

public class SynchronousCommandInvoker implements CommandInvoker
{

	private Command command;
	private CommandProcessor commandProcessor;
	/**
	 * Negative values, including the default -1, call the processor without a timeout; zero or
	 * more goes to the overload that takes one.
	 */
	private int timeout = -1;
	
	public SynchronousCommandInvoker(Command command, CommandProcessor commandProcessor)
	{
		this.command = command;
		this.commandProcessor = commandProcessor;
	}
	
	public SynchronousCommandInvoker(Command command, CommandProcessor commandProcessor, int timeout)
	{
		this.command = command;
		this.commandProcessor = commandProcessor;
		this.timeout = timeout;
	}
	
	public CommandResult invoke() throws OperationCanceledException
	{
		CommandResult result = null;
		
		// keep answering user-interaction results until a final result arrives
		while(true) 
		{
			if(timeout < 0)
				result = commandProcessor.invokeCommand(command);
			else
				result = commandProcessor.invokeCommand(command, this.timeout);
			
			// A null result is not an interaction result, so it is returned as is.
			if(!(result instanceof CommandResultUserIteraction))
				return result;
			
			// The response command replaces the stored one, so the next pass sends it and the
			// invoker keeps it afterwards.
			command = ((CommandResultUserIteraction) result).buildResponseCommand();
		}
	}
	
	public void cancelCommand()
	{
		throw new RuntimeException("Not implemented!");
	}
	
}
