/*
 * Stops the discovery run identified by the command's discovery id through the discovery manager,
 * then reports plain success. Any exception from stopDiscovery propagates out of executeImpl
 * instead of producing a result.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.StopAppliancesDiscoveryCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

public class StopAppliancesDiscoveryCommandExecutor extends AbstractCommandExecutor {
	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {
		StopAppliancesDiscoveryCommand stopAppDiscCmd = (StopAppliancesDiscoveryCommand) cmd;
		BeanHelper.getDiscoveryManager().stopDiscovery(stopAppDiscCmd.getDiscoveryId()); 
		return new SuccessCommandResult();
	}
}
