/*
 * Applies an update to one NOC configuration by passing both the command's configuration and its
 * separate update data to the NOC manager's updateNOCConfiguration. A NOCManagerException is
 * wrapped in a plain Exception that keeps it as the cause. On success the executor returns a
 * SuccessCommandResult and writes no audit entry.
 */
package com.cydavik.cc.bl.command.executor.impl.noc;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.noc.UpdateNOCConfigurationCommand;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.webservice.client.noc.exceptions.NOCManagerException;
import com.cydavik.cc.bl.webservice.client.noc.manager.NOCManager;

/**
 * Update a single NOC Configuration in CC database
 * 
 */
public class UpdateNOCConfigurationCommandExecutor extends AbstractCommandExecutor
{
	private static final long serialVersionUID = 4120863278389922100L;
	
	@Override
	public CommandResult executeImpl (final Command command) throws Exception {
		
		UpdateNOCConfigurationCommand cmd = (UpdateNOCConfigurationCommand) command;

		NOCManager config  = BeanHelper.getNOCManager();
		
		try {
			config.updateNOCConfiguration(cmd.getConfiguration(),cmd.getDataForUpdate());
		}
		catch(NOCManagerException nm)
		{
			throw new Exception(nm);
		}
		
		return new SuccessCommandResult();
		
	}
}
