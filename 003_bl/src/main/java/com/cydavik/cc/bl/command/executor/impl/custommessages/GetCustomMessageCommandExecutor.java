/*
 * Loads one custom message configuration by key and returns it in a GetCustomMessageCommandResult,
 * choosing between the manager's two read methods according to the command's isHtmlMode flag.
 */
package com.cydavik.cc.bl.command.executor.impl.custommessages;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.custommessages.GetCustomMessageCommand;
import com.cydavik.cc.bl.command.objects.impl.custommessages.result.GetCustomMessageCommandResult;
import com.cydavik.cc.bl.custommessages.CustomMessagesManager;
import com.cydavik.cc.bl.custommessages.exceptions.CustomMessagesManagerException;
import com.cydavik.cc.bl.objects.persistable.custommessages.CustomMessageConfiguration;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetCustomMessageCommandExecutor extends AbstractCommandExecutor {
    private static final long serialVersionUID = 98457929292L;

    @Override
    public CommandResult executeImpl(Command command)
            throws Exception {
        GetCustomMessageCommand cmd = (GetCustomMessageCommand) command;
        
        CustomMessagesManager config = BeanHelper.getCustomMessagesManager();
        try {
            CustomMessageConfiguration configuration = null;
            // When isHtmlMode is true getCustomMessage is used, otherwise getCustomMessageAsText,
            // which is the same read UpdateCustomMessageCommandExecutor uses for its snapshot
            // taken before an update.
            if(cmd.isHtmlMode())
                configuration = config.getCustomMessage(cmd.getMessagePK());
            else
                configuration = config.getCustomMessageAsText(cmd.getMessagePK());
            return new GetCustomMessageCommandResult(configuration);
        } catch (CustomMessagesManagerException cmme) {
        	// A CustomMessagesManagerException is rethrown wrapped as the cause of a generic
        	// Exception.
        	throw new Exception(cmme);
        }
    }
}
