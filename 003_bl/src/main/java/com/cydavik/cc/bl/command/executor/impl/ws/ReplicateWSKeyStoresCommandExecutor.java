/*
 * Asks the cluster configuration bean to copy the WS keystores to the backup node, then reports
 * success. The command argument is not read. A replication failure propagates as an exception from
 * executeImpl instead of yielding an error result.
 */
package com.cydavik.cc.bl.command.executor.impl.ws;

import com.cydavik.cc.bl.clustering.ClusterConfiguration;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * Replicate the WS keystores present in this CC to the backup server
 *
 */
public class ReplicateWSKeyStoresCommandExecutor extends AbstractCommandExecutor {

	private static final long serialVersionUID = 1580345064124701490L;

	/**
	 * Executes command
	 */
	@Override
	public CommandResult executeImpl(final Command command) throws Exception {
		final ClusterConfiguration clusterConfig = BeanHelper.getClusterConfiguration();
		clusterConfig.replicateWsKeyStoresToBackupNode();
		return new SuccessCommandResult();
	}

}
