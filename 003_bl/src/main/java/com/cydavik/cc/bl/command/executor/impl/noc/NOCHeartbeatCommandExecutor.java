/*
 * Sends a heartbeat for the NOC configuration whose primary key the command carries, using the NOC
 * manager's sendHeartbeat. Any exception from the manager propagates unchanged, with no wrapping
 * and no audit entry. Otherwise a SuccessCommandResult is returned.
 */
package com.cydavik.cc.bl.command.executor.impl.noc;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.noc.NOCHeartbeatCommand;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.webservice.client.noc.manager.NOCManager;

public class NOCHeartbeatCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {

		NOCHeartbeatCommand cmd = (NOCHeartbeatCommand) command;
		
		NOCManager nocManager = BeanHelper.getNOCManager();

		nocManager.sendHeartbeat(cmd.getNocConfigurationPK());

		return new SuccessCommandResult();
	}

}
