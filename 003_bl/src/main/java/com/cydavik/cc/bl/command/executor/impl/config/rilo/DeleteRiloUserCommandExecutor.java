/*
 * Deletes a user through a RiloAction built on the command's interface and maps the action's reply
 * to a success result or to a fixed, localized error result.
 */
package com.cydavik.cc.bl.command.executor.impl.config.rilo;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.rilo.DeleteRiloUserCommand;
import com.cydavik.cc.bl.node.handlers.concrete.actions.RiloAction;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

public class DeleteRiloUserCommandExecutor extends AbstractCommandExecutor {
	
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		DeleteRiloUserCommand deleteUserCommand = (DeleteRiloUserCommand)command;
		RiloAction action = new RiloAction( deleteUserCommand.getInterface());
		String message = action.deleteUser( deleteUserCommand.getUserToDelete());
		// Success needs the reply to equal OK exactly, case included; a null or any other reply
		// gives the error result, and exceptions from the action propagate out of executeImpl.
		if("OK".equals(message)){
			return new SuccessCommandResult();
		}
		return new ErrorCommandResult( CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.command.executor.impl.config.rilo.DeleteRiloUserCommandExecutor.ERROR_CAN_NOT_DELETE_USER") );
	}

}
