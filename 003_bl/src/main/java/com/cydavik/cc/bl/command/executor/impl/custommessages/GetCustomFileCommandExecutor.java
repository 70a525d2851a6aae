/*
 * Fetches the stored custom file content for the message key carried by a GetCustomFileCommand,
 * using the CustomMessagesManager from BeanHelper, and wraps it in a GetCustomFileCommandResult.
 */
package com.cydavik.cc.bl.command.executor.impl.custommessages;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.custommessages.GetCustomFileCommand;
import com.cydavik.cc.bl.command.objects.impl.custommessages.result.GetCustomFileCommandResult;
import com.cydavik.cc.bl.custommessages.CustomMessagesManager;
import com.cydavik.cc.bl.custommessages.exceptions.CustomMessagesManagerException;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetCustomFileCommandExecutor extends AbstractCommandExecutor {
    private static final long serialVersionUID = 98457929292L;

    @Override
    public CommandResult executeImpl(Command command)
            throws Exception {
        GetCustomFileCommand cmd = (GetCustomFileCommand) command;
        
        CustomMessagesManager config = BeanHelper.getCustomMessagesManager();
        try {
            byte[] customFile = config.getCustomFile(cmd.getMessagePK());
            return new GetCustomFileCommandResult(customFile);
        } catch (CustomMessagesManagerException cmme) {
        	// Manager failures are rethrown as the cause of a plain Exception, so callers see
        	// Exception rather than CustomMessagesManagerException; a command of another type
        	// fails earlier, at the cast, outside this try.
        	throw new Exception(cmme);
        }
    }
}
