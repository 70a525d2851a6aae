/*
 * Runs one asynchronous server command as a blocking call. invoke registers this object with the
 * processor's eventer and then loops. In each pass, executeAsynchronous sends an
 * ExecuteAsynchronousProcessCommand, records the returned process id and waits on this object's
 * monitor. The wait ends when eventReceived delivers the matching finish event or cancelCommand
 * stores a cancel result. A result that asks for user interaction becomes the next command and the
 * loop repeats. The listener hears about sending, process start, result arrival and the end of the
 * invocation, and the eventer registration is removed on every exit.
 */
package com.cydavik.cc.ui.connection;

import com.cydavik.cc.bl.command.io.objects.UserInputResponse;
import com.cydavik.cc.bl.command.io.objects.impl.DefaultQuestionUserInputRequest;
import com.cydavik.cc.bl.command.io.objects.impl.DefaultQuestionUserInputResponse;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.CommandResultUserIteraction;
import com.cydavik.cc.bl.command.objects.impl.system.AsynchronousCommand;
import com.cydavik.cc.bl.command.objects.impl.system.CancelAsynchronousProcessCommand;
import com.cydavik.cc.bl.command.objects.impl.system.ExecuteAsynchronousProcessCommand;
import com.cydavik.cc.bl.command.objects.impl.system.result.CancelAsynchronousProcessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.system.result.ExecuteAsynchronousProcessCommandResult;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.system.AsynchronousCommandFinishedEvent;
import com.cydavik.cc.ui.connection.eventer.EventerListener;
import com.cydavik.cc.ui.utils.foxtrot.ConcurrentWorker;
import com.cydavik.cc.ui.utils.foxtrot.Task;

import java.util.Collection;
import java.util.Hashtable;

import javax.swing.SwingUtilities;

public class AsynchronousCommandInvoker implements EventerListener, CommandInvoker {
    /**
     * Command sent in the current pass; invoke replaces it with the response command built from a
     * user-interaction result.
     */
    private AsynchronousCommand command;
    private String processId;
    private AsynchronousExecutionListener listener;
    /**
     * Hand-off slot guarded by this object's monitor: null while waiting, set by eventReceived or
     * cancelCommand, read by executeAsynchronous.
     */
    private CommandResult operationResult;
    private CommandProcessor commandProcessor;

    public AsynchronousCommandInvoker(CommandProcessor commandProcessor, AsynchronousCommand command) {
        this.commandProcessor = commandProcessor;
        this.command = command;
    }
    public AsynchronousExecutionListener getListener() {
        return listener;
    }
    public void setListener(AsynchronousExecutionListener listener) {
        this.listener = listener;
    }
    /**
     * Invokes the AsynchronousCommand synchronously. The method returns the result of
     * the executed command.
     * @return The command result.
     */
    @Override
    public CommandResult invoke() throws OperationCanceledException {
        // Registration comes before anything is sent so a finish event for the new process cannot
        // be missed; the finally block removes it.
        commandProcessor.getEventer().addEventerListener(this);
        if (listener != null) listener.beforeSending(this);
        try {
            while (true) {
                Task task = new Task() {
                    @Override
                    public Object run() throws Exception {
                        return executeAsynchronous();
                    }
                };
                CommandResult result;
                // On the event dispatch thread the task goes through ConcurrentWorker.post rather
                // than running directly, because the task blocks on a monitor until the result
                // comes; on other threads it runs in the caller.
                if (SwingUtilities.isEventDispatchThread()) {
                    result = (CommandResult) ConcurrentWorker.post(task);
                } else {
                    result = (CommandResult) task.run(); 
                }
                // Each interaction result starts a new process: the response command carrying the
                // user's input is sent as a fresh ExecuteAsynchronousProcessCommand in the next
                // pass.
                if (! (result instanceof CommandResultUserIteraction)) {
                    return result;
                } else {
                    command = (AsynchronousCommand) ((CommandResultUserIteraction) result).buildResponseCommand();
                }
            }
        } catch (OperationCanceledException e) {
            // A successful cancel ends here: the listener gets the cancel result, which makes the
            // dialog show its canceled message, and the result is returned instead of thrown.
            if (listener != null) listener.resultReceived(e.getResult());
            return e.getResult();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on normal, canceled and failed exits alike, so the dialog is hidden and this
            // invoker stops receiving events.
            commandProcessor.getEventer().removeEventerListener(this);
            if (listener != null) listener.processFinished();
        }
    }
    
    /**
     * True when any DefaultQuestionUserInputResponse in the command's user input holds an answer
     * marked terminating; other response types and a null table or answer array are skipped.
     * executeAsynchronous uses it to skip processStarted for such an answer.
     */
    private static boolean isTerminatingAnswerFound(AsynchronousCommand cmd) {
        Hashtable table = cmd.getUserInputResponse();
        if (table != null) {
            for (UserInputResponse r : (Collection<UserInputResponse>) table.values()) {
                if (r instanceof DefaultQuestionUserInputResponse) {
                    DefaultQuestionUserInputRequest.Answer[] ans = ((DefaultQuestionUserInputResponse)r).getAnswersAsAnswerInstances();
                    if (ans != null) {
                        for (DefaultQuestionUserInputRequest.Answer a : ans) {
                            if (a.isTerminating()) return true;
                        }
                    }                
                }
            }
        }
        return false;
    }

    /*
     * Starts the process and blocks until its result arrives or the command is canceled.
     */
    private CommandResult executeAsynchronous() throws OperationCanceledException {
        CommandResult theResult = null;
        ExecuteAsynchronousProcessCommand commandToExecute = new ExecuteAsynchronousProcessCommand(command);
        // The command is sent and processId and operationResult are set under the monitor that
        // eventReceived and cancelCommand also take, so a finish event that arrives before the
        // reply is matched only once processId is set, and a notify cannot slip before the wait.
        synchronized(this) {
            ExecuteAsynchronousProcessCommandResult result = (ExecuteAsynchronousProcessCommandResult) commandProcessor.invokeCommand(commandToExecute);
            processId = result.getProcessId();
            if (listener != null && ! isTerminatingAnswerFound(command)) {
                listener.processStarted(command, processId);
            } 
            // Cleared so a result left from an earlier pass cannot end this wait.
            operationResult = null;
            while (operationResult == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    break;
                }
            }
            // A cancel result stored by cancelCommand becomes OperationCanceledException, which
            // invoke catches.
            if (operationResult instanceof CancelAsynchronousProcessCommandResult) {
                throw new OperationCanceledException((CancelAsynchronousProcessCommandResult) operationResult);
            }
            theResult = operationResult;
        }
        return operationResult;
    }
    @Override
    public void eventReceived(CCEvent ev) {
        if (ev instanceof AsynchronousCommandFinishedEvent) {
            AsynchronousCommandFinishedEvent event = (AsynchronousCommandFinishedEvent)ev;
            // Only events for this invoker's own process are accepted; other processes share the
            // same eventer. The check waits for the monitor, so it sees the processId just sent.
            synchronized (this) {
                if (event.getProcessId().equals(processId)) {
                    // The listener sees the result as received, before it is handled below.
                    if (listener != null) listener.resultReceived(event.getCommandResult());
                    // The stored value is what handleCommandResult makes of the raw result; notify
                    // then wakes the thread waiting in executeAsynchronous.
                    operationResult = commandProcessor.handleCommandResult(event.getCommandResult());
                    notify();
                }
            }
        }
    }
    /**
     * Cancels the currently invoked command. This method can be called from any thread.
     * @throws OperationCannotBeCanceledException when the command cannot be canceled anymore.
     */
    @Override
    public synchronized void cancelCommand() throws OperationCannotBeCanceledException {
        // Being synchronized, this runs while the waiting thread has released the monitor inside
        // wait. The local result shadows the field and is stored only after the status check.
        CommandResult operationResult = commandProcessor.invokeCommand(new CancelAsynchronousProcessCommand(processId));
        if (operationResult instanceof CancelAsynchronousProcessCommandResult){
            int status = ((CancelAsynchronousProcessCommandResult)operationResult).getStatus();
            // For status 2 or 3 the exception is thrown before the field is set, so the waiting
            // thread keeps waiting for the process's own finish event.
            if ( (status == 2) || 
                 (status == 3) ) {
                throw new OperationCannotBeCanceledException();
            }
        }
        this.operationResult = operationResult;
        notify();
    }
}
