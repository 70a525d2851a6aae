/*
 * Command executor that reports whether the current node is an active neighbor. It wraps the
 * boolean from the shared ClusterConfiguration's isCurrentNeighborActive in a
 * CheckNeighborhoodMembershipCommandResult; the command itself is not read.
 */
package com.cydavik.cc.bl.command.executor.impl.neighborhood;

import com.cydavik.cc.bl.clustering.ClusterConfiguration;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.neighborhood.result.CheckNeighborhoodMembershipCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * CheckNeighborhoodMembershipCommandExecutor implementation.
 * 
 * Instantiate an executor object for the command CheckNeighborhoodMembershipCommand.
 * 
 *
 */
public class CheckNeighborhoodMembershipCommandExecutor extends AbstractCommandExecutor {

	private static final long serialVersionUID = 0L;

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		ClusterConfiguration clusterConfig = BeanHelper.getClusterConfiguration();
		return new CheckNeighborhoodMembershipCommandResult(clusterConfig.isCurrentNeighborActive());
	}
}
