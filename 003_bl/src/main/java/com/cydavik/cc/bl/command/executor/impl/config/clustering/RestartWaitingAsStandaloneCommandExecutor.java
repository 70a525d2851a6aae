/*
 * Calls restartWaitingAsStandalone with the public and private IP from the command and maps its
 * boolean outcome to a success or error result.
 */
package com.cydavik.cc.bl.command.executor.impl.config.clustering;

import com.cydavik.cc.bl.clustering.ClusterConfiguration;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.RestartWaitingAsStandaloneCommand;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * Executor for command RestartWaitingAsStandalone
 * 
 * @see com.cydavik.cc.bl.command.objects.impl.config.clustering.RestartWaitingAsStandaloneCommand
 */
public class RestartWaitingAsStandaloneCommandExecutor extends
		AbstractCommandExecutor {

	/**
	 * @see  com.cydavik.cc.bl.command.executor.AbstractCommandExecutor#executeImpl(com.cydavik.cc.bl.command.objects.Command)
	 */
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		RestartWaitingAsStandaloneCommand cmd = (RestartWaitingAsStandaloneCommand)command;
		ClusterConfiguration clusterConfiguration = BeanHelper.getClusterConfiguration();
		boolean done = clusterConfiguration.restartWaitingAsStandalone(cmd.getPublicIp(), cmd.getPrivateIp());
		// Only a successful restart is audited, with the public IP as the single argument; a false
		// result leaves no audit entry.
		if(done){
			auditTrailLogger.info(MessageCode.WAITING_NODE_STARTED_STANDALONE, 
				new Object[] {cmd.getPublicIp()});
		}
		
		// Exceptions thrown by restartWaitingAsStandalone are not caught here and reach the caller
		// unchanged.
		return (done) ? (new SuccessCommandResult()) : (new ErrorCommandResult(new Exception("Unable to restart waiting as standalone")));
	}

}
