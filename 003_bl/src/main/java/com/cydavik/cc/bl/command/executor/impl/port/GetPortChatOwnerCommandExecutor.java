/*
 * Looks up who owns the chat session on a node by asking the shared ActiveChatSessions bean for
 * the owner of the command's key, and returns that chat ID in a result.
 */
package com.cydavik.cc.bl.command.executor.impl.port;

import com.cydavik.cc.bl.chat.objects.CCChatID;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.GetPortChatOwnerCommand;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetPortChatOwnerCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetPortChatOwnerCommandExecutor extends AbstractCommandExecutor {

    private static final long serialVersionUID = 3616729383248016438L;

    @Override
    public CommandResult executeImpl(Command command) throws Exception {

        GetPortChatOwnerCommand cmd = (GetPortChatOwnerCommand) command;
        // OpenChatCommandExecutor treats a null owner as "no session open". A null value is passed
        // back unchanged here, so callers must handle it.
        CCChatID chatID = BeanHelper.getActiveChatSessions().getChatSessionOwner(cmd.getPk());
        
        return new GetPortChatOwnerCommandResult(chatID);
    }

}
