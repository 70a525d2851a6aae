/*
 * Stores new custom file content for a message key by passing the command's key and content to
 * CustomMessagesManager.updateCustomFile, then returns a SuccessCommandResult.
 */
package com.cydavik.cc.bl.command.executor.impl.custommessages;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.custommessages.UpdateCustomFileCommand;
import com.cydavik.cc.bl.custommessages.CustomMessagesManager;
import com.cydavik.cc.bl.custommessages.exceptions.CustomMessagesManagerException;
import com.cydavik.cc.bl.util.BeanHelper;

public class UpdateCustomFileCommandExecutor extends AbstractCommandExecutor {
    private static final long serialVersionUID = 9821432798734958L;

    @Override
    public CommandResult executeImpl(Command command)
            throws Exception {
        UpdateCustomFileCommand cmd = (UpdateCustomFileCommand) command;
        
        CustomMessagesManager config = BeanHelper.getCustomMessagesManager();
        try {
            // Unlike UpdateCustomMessageCommandExecutor, no earlier state is read here, and no
            // event or audit entry is produced; the key and content go straight to the manager.
            config.updateCustomFile(cmd.getMessagePK(), cmd.getCustomFile());
            return new SuccessCommandResult();
        } catch (CustomMessagesManagerException cmme) {
        	// Manager failures are rethrown wrapped in a generic Exception.
        	throw new Exception(cmme);
        }
    }
}
