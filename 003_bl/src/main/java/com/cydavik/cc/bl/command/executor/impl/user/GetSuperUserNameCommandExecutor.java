/*
 * Returns the super user's name, as reported by the user manager, wrapped in a command result; the
 * command argument is ignored.
 */
package com.cydavik.cc.bl.command.executor.impl.user;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetSuperUserNameCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * Command executor implementation for execute: GetSuperUserNameCommand
 *
 */
public class GetSuperUserNameCommandExecutor
extends AbstractCommandExecutor {
    
    private static final long serialVersionUID = 3257566196139372857L;

    /* (non-Javadoc)
     * @see com.cydavik.cc.bl.command.executor.AbstractCommandExecutor#executeImpl(com.cydavik.cc.bl.command.objects.Command)
     */    
    public CommandResult executeImpl(final Command command) 
        throws Exception {
        
        // Fetched on every call; nothing is stored in the executor between executions, and the
        // value goes to the result unchecked.
        final String superUserName = BeanHelper.getUserManager().getSuperUserName();
        
        return new GetSuperUserNameCommandResult(superUserName);
    }
}
