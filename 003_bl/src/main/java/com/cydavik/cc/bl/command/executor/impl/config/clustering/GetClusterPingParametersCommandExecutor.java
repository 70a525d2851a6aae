/*
 * Returns the cluster ping parameters currently held by the cluster configuration, wrapped in a
 * result; the command's contents are ignored.
 */
package com.cydavik.cc.bl.command.executor.impl.config.clustering;

import com.cydavik.cc.bl.clustering.ClusterConfiguration;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.result.GetClusterPingParametersCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetClusterPingParametersCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		
		ClusterConfiguration clusterConfiguration = BeanHelper.getClusterConfiguration();
		
		// Nothing is caught here, so any exception from the lookup propagates to the caller
		// instead of yielding null parameters.
		return new GetClusterPingParametersCommandResult(
				clusterConfiguration.getClusterPingParameters());
	}

}
