/*
 * Looks up the default message text for the key in a GetDefaultMessageCommand through the shared
 * CustomMessagesManager and returns that String inside a GetDefaultMessageCommandResult.
 */
package com.cydavik.cc.bl.command.executor.impl.custommessages;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.custommessages.GetDefaultMessageCommand;
import com.cydavik.cc.bl.command.objects.impl.custommessages.result.GetDefaultMessageCommandResult;
import com.cydavik.cc.bl.custommessages.CustomMessagesManager;
import com.cydavik.cc.bl.custommessages.exceptions.CustomMessagesManagerException;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetDefaultMessageCommandExecutor extends AbstractCommandExecutor {
    private static final long serialVersionUID = 98432257929292L;

    @Override
    public CommandResult executeImpl(Command command)
            throws Exception {
        GetDefaultMessageCommand cmd = (GetDefaultMessageCommand) command;
        
        CustomMessagesManager config = BeanHelper.getCustomMessagesManager();
        try {
            // Only the key is read from the command, and whatever the manager returns is handed to
            // the result as is.
            String message = config.getDefaultMessage(cmd.getMessagePK());
            return new GetDefaultMessageCommandResult(message);
        } catch (CustomMessagesManagerException cmme) {
        	// Manager errors surface as the cause of a plain Exception.
        	throw new Exception(cmme);
        }
    }
}
