/*
 * Returns the super user's email address, as reported by the user manager, wrapped in a command
 * result. The incoming command carries no data and is not inspected.
 */
package com.cydavik.cc.bl.command.executor.impl.user;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetSuperUserEmailCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * Command executor implementation for execute: GetSuperUserEmailCommand
 *
 */
public class GetSuperUserEmailCommandExecutor
extends AbstractCommandExecutor {
    
    private static final long serialVersionUID = 0L;
    
    /**
     * Executes a GetSuperUserEmailCommand
     * 
     * @param command
     * @return command result
     */
    public CommandResult executeImpl(final Command command)
        throws Exception {
        
        // Looked up on each execution and handed to the result without any check.
        final String superUserEmail = BeanHelper.getUserManager().getSuperUserEmail();
        
        return new GetSuperUserEmailCommandResult(superUserEmail);
        
    }
}
