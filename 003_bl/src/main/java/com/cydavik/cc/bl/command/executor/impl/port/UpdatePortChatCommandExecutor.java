/*
 * Turns an update-port-chat command into an UpdatePortChatSessionEvent carrying its port key,
 * message and user, then reports success, without reading or changing the active chat sessions.
 */
package com.cydavik.cc.bl.command.executor.impl.port;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.UpdatePortChatCommand;
import com.cydavik.cc.bl.event.objects.port.UpdatePortChatSessionEvent;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;

/**
 * Updates the chat session associated with the specified port.
 */
public class UpdatePortChatCommandExecutor extends AbstractCommandExecutor {

	private static final long serialVersionUID = 3258695411895187254L;

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		// Any other command type fails here with a ClassCastException.
		UpdatePortChatCommand cmd = (UpdatePortChatCommand) command;
		String message = cmd.getMessage();
		String user = cmd.getUser();
		PortPK pk = cmd.getPk();
		
		// The event's chat ID is passed as null, so only the port key, message and user come from
		// the command.
		sendEvent(new UpdatePortChatSessionEvent(null, pk, message, user));
		return new SuccessCommandResult();
	}

}
