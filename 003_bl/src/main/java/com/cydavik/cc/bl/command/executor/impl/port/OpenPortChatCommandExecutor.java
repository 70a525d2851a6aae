package com.cydavik.cc.bl.command.executor.impl.port;

import com.cydavik.cc.bl.chat.interfaces.ActiveChatSessions;
import com.cydavik.cc.bl.chat.objects.CCChatID;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.OpenPortChatCommand;
import com.cydavik.cc.bl.event.objects.port.OpenPortChatSessionEvent;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * This command is used to manage chat sessions on a port.<br>
 * Both the {@link com.cydavik.cc.bl.chat.objects.CCChatID CCChatID} and
 * {@link com.cydavik.cc.bl.objects.persistable.port.PortPK PortPK} 
 * are required for this command.
 */
public class OpenPortChatCommandExecutor extends AbstractCommandExecutor {

	private static final long serialVersionUID = 3976732558367469873L;

	/**
	 * Registers the caller as chat owner only when the port has none, then always sends the open
	 * event.
	 */
	@Override
    public CommandResult executeImpl(Command command) throws Exception {
        OpenPortChatCommand cmd = (OpenPortChatCommand) command;
        CCChatID chatId = cmd.getChatId();
        PortPK pk = cmd.getPk();
        ActiveChatSessions chatSessions = BeanHelper.getActiveChatSessions();
        
        // Register the chat session only if the port has no chat owner yet.
        if(chatSessions.getChatSessionOwner(pk) == null) {
            chatSessions.registerChatSession(chatId, pk);
            logger.debug(new StringBuffer()
                .append("Chat session registered for user ")
                .append(chatId.getUserName())
                .append(" on port ")
                .append(pk.getId())
                .toString());
        }
        
        // Sent even when no registration happened, so later joiners are announced too.
        sendEvent(new OpenPortChatSessionEvent(chatId, pk));
        
        return new SuccessCommandResult();
    }
}
