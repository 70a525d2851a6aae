/*
 * Command executor that returns the neighborhood currently held by the shared
 * ClusterConfiguration, wrapped in a GetNeighborhoodCommandResult.
 */
package com.cydavik.cc.bl.command.executor.impl.neighborhood;

import com.cydavik.cc.bl.clustering.ClusterConfiguration;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.neighborhood.GetNeighborhoodCommand;
import com.cydavik.cc.bl.command.objects.impl.neighborhood.result.GetNeighborhoodCommandResult;
import com.cydavik.cc.bl.objects.dto.neighborhood.Neighborhood;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * Get Neighborhood Command Executor.
 * 
 * Gets the details of a certain neighborhood.
 * 
 *
 */
public class GetNeighborhoodCommandExecutor extends AbstractCommandExecutor {

	private static final long serialVersionUID = 0L;

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		// The cast checks the command type, but nothing from the command is read; the result
		// depends only on the cluster configuration.
		GetNeighborhoodCommand cmd = (GetNeighborhoodCommand)command;

		ClusterConfiguration clusterConfig = BeanHelper.getClusterConfiguration();
		
		// The returned neighborhood goes into the result as is, with no further checks.
		Neighborhood neighborhood = clusterConfig.getNeighborhood();
		 
		return new GetNeighborhoodCommandResult(neighborhood);
	}
}
