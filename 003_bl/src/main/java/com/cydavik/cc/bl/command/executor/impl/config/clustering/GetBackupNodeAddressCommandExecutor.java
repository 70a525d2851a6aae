/*
 * Looks up the backup node's network entry points for the primary named in the command. The
 * cluster configuration is asked first. When it returns null, the entry points recorded in the
 * live cluster state are used instead.
 */
package com.cydavik.cc.bl.command.executor.impl.config.clustering;

import com.cydavik.cc.bl.clustering.ClusterConfiguration;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.GetBackupNodeAddressCommand;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.result.GetBackupNodeAddressCommandResult;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterNetworkEntryPoints;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetBackupNodeAddressCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {
		GetBackupNodeAddressCommand command = (GetBackupNodeAddressCommand) cmd;
		ClusterConfiguration clusterConfiguration = BeanHelper
		.getClusterConfiguration();
		
		ClusterNetworkEntryPoints addresses = 
			clusterConfiguration.getBackupNodeAddresses(command.getPrimary());
		
		// Fallback for a primary with no configured addresses. The cluster state's backup entry
		// points are returned as they are, with no further check on their value.
		if (addresses == null) {
			addresses = BeanHelper.getClusterState().getBackupEntryPoints();
		}
		
		return new GetBackupNodeAddressCommandResult(addresses);
	}

}
