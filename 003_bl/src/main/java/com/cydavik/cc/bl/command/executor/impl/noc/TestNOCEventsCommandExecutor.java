/*
 * Calls the NOC manager's expireNOCConfiguration for the NOC at the command's IP address, always
 * passing the fixed reason string NOC_EXPIRE. A NOCManagerException is rethrown wrapped in a plain
 * Exception with the original as its cause. Otherwise a SuccessCommandResult is returned.
 */
package com.cydavik.cc.bl.command.executor.impl.noc;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.noc.TestNOCEventsCommand;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.webservice.client.noc.exceptions.NOCManagerException;
import com.cydavik.cc.bl.webservice.client.noc.manager.NOCManager;

/**
 * Command to test incoming events from the NOC
 * 
 */
public class TestNOCEventsCommandExecutor extends AbstractCommandExecutor
{
	private static final long serialVersionUID = 4120013248329998770L;
	
	@Override
	public CommandResult executeImpl (final Command command) throws Exception {
		
		TestNOCEventsCommand cmd = (TestNOCEventsCommand) command;

		NOCManager config  = BeanHelper.getNOCManager();
		
		try {
			config.expireNOCConfiguration(cmd.getNocIP(), "NOC_EXPIRE");
		}
		catch(NOCManagerException nm)
		{
			throw new Exception(nm);
		}
				
		return new SuccessCommandResult();
		
	}
}
