package com.cydavik.cc.ui.connection;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;

/**
 * To be implemented by classes wishing to react to asynchronous command execution handling.
 */
public interface AsynchronousExecutionListener {
    
    /**
     * Called once per invoke, before the first command is sent, with the invoker that can later be
     * canceled.
     */
    void beforeSending(AsynchronousCommandInvoker invoker);
    
    /**
     * Called when an asynchronous process has started.
     */
    void processStarted(Command command, String processId);
    
    /**
     * Called when the result was received from the server but the result is not handled yet.
     */
    void resultReceived(CommandResult result);
    
    /**
     * Called when an asynchronous process has finished.
     */
    void processFinished();
}
