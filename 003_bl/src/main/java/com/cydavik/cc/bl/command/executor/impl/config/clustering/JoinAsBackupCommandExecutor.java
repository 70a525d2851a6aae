/*
 * Asks the cluster configuration to join this node as backup, using the private and public IPs and
 * the credentials from the command. The outcome is returned as a success flag plus an optional
 * message.
 */
package com.cydavik.cc.bl.command.executor.impl.config.clustering;

import com.cydavik.cc.bl.clustering.ClusterConfiguration;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.JoinAsBackupCommand;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.result.JoinAsBackupCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

public class JoinAsBackupCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {
		ClusterConfiguration clusterConfiguration = BeanHelper.getClusterConfiguration();
		JoinAsBackupCommand command = (JoinAsBackupCommand) cmd;
		
		// Exceptions are turned into a false result that carries the exception message rather than
		// being propagated, so callers must check the flag. The message may be null for exceptions
		// built without one.
		try {
			clusterConfiguration.joinAsBackup(command.getPrivateIp(), 
					command.getPublicIp(), command.getUsername(), command.getPassword());
			return new JoinAsBackupCommandResult(true, null);
		} catch (Exception e) {
			return new JoinAsBackupCommandResult(false, e.getMessage());
		}
	}

}
