/*
 * Turns an UpdateChatCommand into a chat event for the given node, carrying the message and its
 * sender, and publishes it. Nothing is stored here, and the result is always success once the
 * event is sent.
 */
package com.cydavik.cc.bl.command.executor.impl.port;

import com.cydavik.cc.bl.chat.objects.CCChatID;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.UpdateChatCommand;
import com.cydavik.cc.bl.event.objects.node.ChatEvent;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

/**
 * Command to update chat
 *
 */

public class UpdateChatCommandExecutor extends AbstractCommandExecutor {

	private static final long serialVersionUID = 3258695411895187254L;

	@Override
	public CommandResult executeImpl(final Command command) throws Exception {
		UpdateChatCommand cmd = (UpdateChatCommand) command;
		String message = cmd.getMessage();
		CCChatID sender = cmd.getSender();
		NodePK pk = cmd.getPk();
		// 3 is the chat update event type
		ChatEvent event = new ChatEvent(pk, 3);
		event.setChatMessage(message);
		event.setChatActionInvoker(sender);
		// The message and sender must be set before sending, because listeners get only what the
		// event holds.
		sendEvent(event);
		return new SuccessCommandResult();
	}

}
