/*
 * Deletes the NOC configuration whose primary key the command carries, through the NOC manager. A
 * NOCManagerException is wrapped in a plain Exception, so callers see only the generic type. On
 * success a SuccessCommandResult is returned.
 */
package com.cydavik.cc.bl.command.executor.impl.noc;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.noc.DeleteNOCConfigurationCommand;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.webservice.client.noc.exceptions.NOCManagerException;
import com.cydavik.cc.bl.webservice.client.noc.manager.NOCManager;

/**
 * Deletes a NOC Configuration 
 * 
 */
public class DeleteNOCConfigurationCommandExecutor extends AbstractCommandExecutor
{
	private static final long serialVersionUID = 4121853848359932100L;
	
	@Override
	public CommandResult executeImpl (final Command command) throws Exception {
		
		DeleteNOCConfigurationCommand cmd = (DeleteNOCConfigurationCommand) command;

		NOCManager config  = BeanHelper.getNOCManager();
		try {
			config.deleteNOCConfiguration(cmd.getConfigurationPK());
		}
		catch (NOCManagerException ne) {
			// The manager's exception stays reachable through getCause on the wrapper.
			throw new Exception(ne);
		}

		return new SuccessCommandResult();
		
	}
}
