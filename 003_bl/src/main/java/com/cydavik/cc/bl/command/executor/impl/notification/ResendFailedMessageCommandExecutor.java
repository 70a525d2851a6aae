/*
 * Retries delivery of a previously failed message. It hands the message stored in the command
 * directly to the mail sender, then reports success.
 */
package com.cydavik.cc.bl.command.executor.impl.notification;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.notification.ResendFailedMessageCommand;
import com.cydavik.cc.bl.util.BeanHelper;

public class ResendFailedMessageCommandExecutor extends AbstractCommandExecutor {

	private static final long serialVersionUID = 3618978992493770807L;
	@Override
	public CommandResult executeImpl(Command toExecute) throws Exception {
		
		ResendFailedMessageCommand cmd = (ResendFailedMessageCommand)toExecute;
		
		// If sendMessage throws, the exception propagates and no success result is built; this
		// method neither retries again nor records the failure itself.
		BeanHelper.getMailSender().sendMessage(cmd.getFailedMessage());
		
		return new SuccessCommandResult();
	}

}
