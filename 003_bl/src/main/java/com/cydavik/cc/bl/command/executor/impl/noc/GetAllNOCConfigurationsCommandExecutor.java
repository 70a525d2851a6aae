/*
 * Fetches every NOC configuration the NOC manager holds and wraps the collection in a
 * GetAllNOCConfigurationsCommandResult. Nothing is read from the command itself. The cast fails
 * with ClassCastException for any other command type. A NOCManagerException is rethrown wrapped in
 * a plain Exception that keeps it as the cause.
 */
package com.cydavik.cc.bl.command.executor.impl.noc;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.noc.GetAllNOCConfigurationsCommand;
import com.cydavik.cc.bl.command.objects.impl.noc.result.GetAllNOCConfigurationsCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.webservice.client.noc.exceptions.NOCManagerException;
import com.cydavik.cc.bl.webservice.client.noc.manager.NOCManager;

import java.util.Collection;

/**
 * Command Executor for retrieving all NOC Configurations saved in CC
 */
public class GetAllNOCConfigurationsCommandExecutor extends AbstractCommandExecutor {
	
	private static final long serialVersionUID = 3298295217324660385L;

	@Override
	public CommandResult executeImpl(final Command command) throws Exception {
		
		GetAllNOCConfigurationsCommand cmd =
		(GetAllNOCConfigurationsCommand)command;
		
		NOCManager config = BeanHelper.getNOCManager();
		try {
			Collection collection = config.getAllNOCConfigurations();
	        return new GetAllNOCConfigurationsCommandResult(collection);
		}
		catch(NOCManagerException nm)
		{
			throw new Exception(nm);
		}
		
		
	}
}
