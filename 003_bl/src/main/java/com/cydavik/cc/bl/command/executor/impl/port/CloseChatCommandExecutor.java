package com.cydavik.cc.bl.command.executor.impl.port;

import com.cydavik.cc.bl.chat.interfaces.ActiveChatSessions;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.CloseChatCommand;
import com.cydavik.cc.bl.event.objects.node.ChatEvent;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * Closes a chat on a port: it builds the close event, removes the session registration, then
 * broadcasts the event.
 */
public class CloseChatCommandExecutor extends AbstractCommandExecutor{

	private static final long serialVersionUID = 3257568416737802552L;

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		
		CloseChatCommand cmd = (CloseChatCommand) command;
		
		ActiveChatSessions chatSessions = BeanHelper.getActiveChatSessions();	
		
		// 4 is the chat-closed action
		ChatEvent chatEvent = new ChatEvent(cmd.getPk(), 4);			

		// Set the info about the chat invoker to the event
		chatEvent.setChatActionInvoker(chatSessions.getChatSessionOwner(cmd.getPk()));
		// deregister chat session for user and port
		chatSessions.deregisterChatSession(cmd.getPk());	
		// send the chat close event
		sendEvent(chatEvent);
		
		return new SuccessCommandResult();	
	}

}
