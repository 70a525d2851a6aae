/*
 * Cancels an in-progress NOC configuration by passing the IP address of the command's
 * configuration to the NOC manager's cancelNOCConfiguration. The configuration is identified by
 * address rather than by key. Any exception from the manager propagates unchanged, and success is
 * reported with a plain SuccessCommandResult.
 */
package com.cydavik.cc.bl.command.executor.impl.noc;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.noc.CancelNOCConfigurationCommand;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.webservice.client.noc.manager.NOCManager;

/**
 * Cancels a NOC Configuration in process
 * 
 */
public class CancelNOCConfigurationCommandExecutor extends AbstractCommandExecutor
{
	private static final long serialVersionUID = 1298095248764922100L;
	
	@Override
	public CommandResult executeImpl (final Command command) throws Exception {
		
		CancelNOCConfigurationCommand cmd = (CancelNOCConfigurationCommand) command;

		NOCManager config  = BeanHelper.getNOCManager();
		config.cancelNOCConfiguration(cmd.getConfiguration().getIpAddress());
				
		return new SuccessCommandResult();
		
	}
}
