package com.cydavik.cc.bl.command.executor.impl.port;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.UpdatePortCommand;
import com.cydavik.cc.bl.event.objects.port.UpdatePortEvent;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

/**
 * Command executor fro updating the port data
 *
 */

public class UpdatePortCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		UpdatePortCommand cmd = (UpdatePortCommand) command;
		ApplianceManager appManager = BeanHelper.getApplianceManager();
		
		//  Add null checks in case it is used internally and not by the UL layer which does checks.
		if(null== cmd.getPort()) {
			// Both checks run before any appliance call, so a rejected command changes nothing and
			// sends no event.
			throw new CommandException(
					CommandCenterCoreMessages
						.getString(
								"com.cydavik.cc.bl.command.executor.impl.port.UpdatePortCommandExecutor.EXCEPTION_UNABLE_TO_UPDATE_NULL_PORT"));			
		}
		
		// The key is cast to PortPK when the event is built, so it must be a PortPK as well as
		// non-null.
		if(null == cmd.getPort().getPrimaryKey()) {
			throw new CommandException(
					CommandCenterCoreMessages
						.getString(
								"com.cydavik.cc.bl.command.executor.impl.port.UpdatePortCommandExecutor.EXCEPTION_UNABLE_TO_UPDATE_PORT_WITH_NULL_PK"));	
		}

        // Not allowed to set the isEnabled property
        cmd.getPort().setIsEnabled(null);
		
		// Update the port name, and ANY other method updatable fields
		appManager.updatePort(getContext(), cmd.getPort(), true, true);
        
		// Send notification.
		sendEvent(new UpdatePortEvent((PortPK)cmd.getPort().getPrimaryKey()));
		
		// The update event is sent only after updatePort returns; if it throws, no notification
		// goes out.
		return new SuccessCommandResult();
	}

}
