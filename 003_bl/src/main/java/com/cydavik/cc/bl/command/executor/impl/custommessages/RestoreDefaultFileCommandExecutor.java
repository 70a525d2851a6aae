/*
 * Asks the CustomMessagesManager to restore the default file for the message key in a
 * RestoreDefaultFileCommand, and replies with a bare SuccessCommandResult.
 */
package com.cydavik.cc.bl.command.executor.impl.custommessages;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.custommessages.RestoreDefaultFileCommand;
import com.cydavik.cc.bl.custommessages.CustomMessagesManager;
import com.cydavik.cc.bl.custommessages.exceptions.CustomMessagesManagerException;
import com.cydavik.cc.bl.util.BeanHelper;

public class RestoreDefaultFileCommandExecutor extends AbstractCommandExecutor {
    private static final long serialVersionUID = 98214326778734958L;

    @Override
    public CommandResult executeImpl(Command command)
            throws Exception {
        RestoreDefaultFileCommand cmd = (RestoreDefaultFileCommand) command;
        
        CustomMessagesManager config = BeanHelper.getCustomMessagesManager();
        try {
            config.restoreDefaultFile(cmd.getMessagePK());
            // Success is reached only when restoreDefaultFile returns normally; a manager
            // exception skips this return.
            return new SuccessCommandResult();
        } catch (CustomMessagesManagerException cmme) {
        	// That exception is wrapped in a plain Exception, so the caller gets a failure instead
        	// of a success result.
        	throw new Exception(cmme);
        }
    }
}
