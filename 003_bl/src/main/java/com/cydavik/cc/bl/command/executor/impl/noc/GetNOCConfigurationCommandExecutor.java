/*
 * Looks up a single NOC configuration by the primary key in the command and returns it in a
 * GetNOCConfigurationCommandResult. The value is passed through exactly as the manager returns it,
 * with no check on it. A NOCManagerException is replaced by a new plain Exception that carries no
 * message and no cause.
 */
package com.cydavik.cc.bl.command.executor.impl.noc;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.noc.GetNOCConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.noc.result.GetNOCConfigurationCommandResult;
import com.cydavik.cc.bl.objects.persistable.noc.NOCConfiguration;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.webservice.client.noc.exceptions.NOCManagerException;
import com.cydavik.cc.bl.webservice.client.noc.manager.NOCManager;

/**
 * Command Executor for retrieving a single NOC Configuration saved in CC
 */
public class GetNOCConfigurationCommandExecutor extends AbstractCommandExecutor {
	
	private static final long serialVersionUID = 1299572986534922130L;

	@Override
	public CommandResult executeImpl(final Command command) throws Exception {
		
		GetNOCConfigurationCommand cmd =
		(GetNOCConfigurationCommand)command;
		
		NOCManager config = BeanHelper.getNOCManager();
		try {
			NOCConfiguration configuration = config.getNOCConfiguration(cmd.getConfigurationPK());
			return new GetNOCConfigurationCommandResult(configuration);
		}
		catch(NOCManagerException nm)
		{
			throw new Exception();
		}
		
		
	}
}
