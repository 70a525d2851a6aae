/*
 * Deletes a user through an IntegrityILO2Action built on the command's interface, and turns the
 * reply string from that action into either a success result or a localized error result.
 */
package com.cydavik.cc.bl.command.executor.impl.config.rilo;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.rilo.DeleteILO2UserSSHCommand;
import com.cydavik.cc.bl.node.handlers.concrete.actions.IntegrityILO2Action;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

/**
 * Deletes a user on an ILO2 through SSH.
 *
 */
public class DeleteILO2UserSSHCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception{
		DeleteILO2UserSSHCommand deleteUserCommand = (DeleteILO2UserSSHCommand) command;
		IntegrityILO2Action action = new IntegrityILO2Action(deleteUserCommand.getInterface());
		String message = action.deleteUser(deleteUserCommand.getUserToDelete());
		// Only the exact, case-sensitive reply OK counts as success; any other text, or a null
		// reply, falls through to the error result, whose message is fixed and does not include
		// the reply. Exceptions thrown by the action are not caught here.
		if ("OK".equals(message)){
			return new SuccessCommandResult();
		}
		return new ErrorCommandResult(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.config.rilo.DeleteILO2UserSSHCommandExecutor.ERROR_CAN_NOT_DELETE_USER"));
	}
}
