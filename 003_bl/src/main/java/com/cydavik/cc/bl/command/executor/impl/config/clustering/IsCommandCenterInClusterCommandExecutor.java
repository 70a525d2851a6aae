/*
 * Tells whether this command center belongs to a cluster by comparing the current cluster mode
 * with the standalone mode string.
 */
package com.cydavik.cc.bl.command.executor.impl.config.clustering;

import com.cydavik.cc.bl.clustering.objects.ClusterState;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.result.IsCommandCenterInClusterCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

public class IsCommandCenterInClusterCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		
		ClusterState state = BeanHelper.getClusterState();
		
		// Any mode other than exactly "CLUSTER_MODE_STANDALONE" counts as clustered; the
		// comparison is case-sensitive, and a null mode throws NullPointerException.
		return new IsCommandCenterInClusterCommandResult(
				!state.getMode().equals("CLUSTER_MODE_STANDALONE"));
	}

}
