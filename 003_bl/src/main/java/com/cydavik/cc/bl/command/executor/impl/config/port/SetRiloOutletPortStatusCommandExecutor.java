/*
 * Handles an outlet status command by sending an UpdatePortElementsEvent keyed by the command's
 * port key and then reporting success; the port key is the only value read from the command.
 */
package com.cydavik.cc.bl.command.executor.impl.config.port;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.port.SetRiloOutletPortStatusCommand;
import com.cydavik.cc.bl.event.objects.port.UpdatePortElementsEvent;
import com.cydavik.cc.bl.util.BeanHelper;

public class SetRiloOutletPortStatusCommandExecutor extends
		AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		// Another command type fails this cast with ClassCastException before any event is sent.
		SetRiloOutletPortStatusCommand cmd = (SetRiloOutletPortStatusCommand)command;
		BeanHelper.getApplianceManager();
        // Notify that the elements of the port have changed.
		sendEvent(new UpdatePortElementsEvent(cmd.getRiloPortPK()) );
		
		return new SuccessCommandResult();
	}
}
