/*
 * Stores the command's NOC configuration through the NOC manager. Once that succeeds, it writes a
 * CCNOC_ADDED audit entry with the configuration's name and IP address. A NOCManagerException is
 * rethrown wrapped in a plain Exception before the audit line is reached, so a failed insert
 * leaves no audit record. Success is reported with a SuccessCommandResult.
 */
package com.cydavik.cc.bl.command.executor.impl.noc;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.noc.InsertNOCConfigurationCommand;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.webservice.client.noc.exceptions.NOCManagerException;
import com.cydavik.cc.bl.webservice.client.noc.manager.NOCManager;

/**
 * Inserts a NOC Configuration in to CC database
 * 
 */
public class InsertNOCConfigurationCommandExecutor extends AbstractCommandExecutor
{
	private static final long serialVersionUID = 412121312119932100L;
	
	@Override
	public CommandResult executeImpl (final Command command) throws Exception {
		
		InsertNOCConfigurationCommand cmd = (InsertNOCConfigurationCommand) command;

		NOCManager config  = BeanHelper.getNOCManager();
		try {
			config.insertNOCConfiguration(cmd.getConfiguration());
		}
		catch (NOCManagerException nme) {
			throw new Exception(nme);
		}
		
		auditTrailLogger.info( MessageCode.CCNOC_ADDED, new Object[] { cmd.getConfiguration().getName(), cmd.getConfiguration().getIpAddress() });
		return new SuccessCommandResult();
		
	}
}
