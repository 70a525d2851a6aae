/*
 * Closes a port chat by removing its session, identified by chat ID and pk, from the shared active
 * chat sessions, then sending a termination event and reporting success.
 */
package com.cydavik.cc.bl.command.executor.impl.port;

import com.cydavik.cc.bl.chat.interfaces.ActiveChatSessions;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.ClosePortChatCommand;
import com.cydavik.cc.bl.event.objects.port.TerminatePortChatSessionEvent;
import com.cydavik.cc.bl.util.BeanHelper;

public class ClosePortChatCommandExecutor extends AbstractCommandExecutor
{
	private static final long serialVersionUID = 3257568416737802552L;

    public ClosePortChatCommandExecutor()
    {
    }

    @Override
    public CommandResult executeImpl(Command command) throws Exception
    {
        // Any other Command type throws ClassCastException, which propagates through executeImpl's
        // throws clause.
        ClosePortChatCommand cmd = (ClosePortChatCommand) command;
    
        ActiveChatSessions chatSessions = BeanHelper.getActiveChatSessions(); 
                 
        // The session is removed before the termination event is sent.
        chatSessions.deregisterChatSession(cmd.getChatID(), cmd.getPk());
            
        sendEvent(new TerminatePortChatSessionEvent(cmd.getChatID(), cmd.getPk()));

        // Success is returned whenever the steps above complete, since failures surface only as
        // exceptions.
        return new SuccessCommandResult();
    }

}
