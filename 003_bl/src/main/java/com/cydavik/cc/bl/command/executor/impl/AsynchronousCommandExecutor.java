/*
 * Runs a command that may belong to a registered asynchronous process and reports when it ends.
 * Without a process id it behaves exactly like the base executor. With one, the result or error is
 * sent as a finished event unless the process was cancelled. A cancellation exception nested in
 * the failure becomes a cancellation result instead of being rethrown. The asynchronous commands
 * manager is told the process has finished on every path that has an id.
 */
package com.cydavik.cc.bl.command.executor.impl;

import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.system.AsynchronousCommand;
import com.cydavik.cc.bl.event.objects.system.AsynchronousCommandFinishedEvent;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.ssch.AsynchronousCommandsManager;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

public abstract class AsynchronousCommandExecutor extends AbstractCommandExecutor {

	public CommandResult execute(Command command) throws CommandException {
		final AsynchronousCommand asynchronousCommand = (AsynchronousCommand) command;
		
		// no asynchronous process registered, execute directly
		if (asynchronousCommand.getProcessId() == null) {
			return super.execute(command);
		}
		
		try {
			CommandResult result = super.execute(command);
			if (!ctx.isExecutionCanceled()) {
				sendEvent(new AsynchronousCommandFinishedEvent(asynchronousCommand.getProcessId(),result));
			}
			return result;
		}
		catch(CommandException ex) {
			if (!ctx.isExecutionCanceled()) {
				sendCommandFinishedEvent(ex,asynchronousCommand.getProcessId());
			}
			// Cancellation raised through stopIfExecutionIsCanceled reaches here nested in the
			// CommandException; it is logged at info level and returned as a result rather than
			// rethrown.
			if (ex.getNestedThrowable() instanceof OperationCanceledException) {
				String commandName = command.getClass().getName();
				// Keeps only the simple class name: a.b.FooCommand gives FooCommand, and a name
				// with no dot stays whole because lastIndexOf returns -1 and the substring starts
				// at 0.
				commandName = commandName.substring(commandName.lastIndexOf('.')+1);
				logger.info(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.AsynchronousCommandExecutor.COMMAND_CANCELLED",new Object[]{commandName}));
				return new OperationCanceledCommandResult(asynchronousCommand);
			}
			throw ex;
		}
		finally{
			// Runs after success, rethrow and cancellation alike, so the manager's record of this
			// process is released however execution ends.
			AsynchronousCommandsManager.getInstance().asynchronousProcessFinished(asynchronousCommand.getProcessId());
		}
	}
	
	public void sendCommandFinishedEvent(Exception ex, String processId) {
		sendEvent(new AsynchronousCommandFinishedEvent(processId,getErrorResult(ex)));
	}

	/**
	 * The message is the throwable's getMessage, or the text null when there is no throwable, and
	 * the string form comes from String.valueOf. An ApplicationException's message doubles as the
	 * localized message. The throwable reference itself is then cleared, so the event carries only
	 * these strings.
	 */
	private ErrorCommandResult getErrorResult(Throwable th) {
		ErrorCommandResult errorResult  = new ErrorCommandResult(th);
		String throwableAsString = String.valueOf(th);
		String thowableMessage = th != null ? th.getMessage() : "null";
		// If we have a localized message in the throwable
        //   then use it as the localized message of the result.
        if(th instanceof ApplicationException) {
            String message = ((ApplicationException)th).getMessage();
            errorResult.setLocalizedMessage(message);
        }
		errorResult.setThrowableAsString(throwableAsString);
		errorResult.setMessage(thowableMessage);
		errorResult.setThrowable(null);
		
		return errorResult;
	}
}
