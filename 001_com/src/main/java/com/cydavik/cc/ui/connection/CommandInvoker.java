/*
 * Contract for running a command to obtain its result, and for cancelling that command.
 */
package com.cydavik.cc.ui.connection;

import com.cydavik.cc.bl.command.objects.CommandResult;

public interface CommandInvoker {

    public CommandResult invoke() throws OperationCanceledException;

    public void cancelCommand() throws OperationCannotBeCanceledException;

}
