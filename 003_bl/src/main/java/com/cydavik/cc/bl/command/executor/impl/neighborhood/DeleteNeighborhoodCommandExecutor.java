/*
 * Command executor that deletes the current neighborhood from the shared ClusterConfiguration and
 * records the deletion in the audit trail under the neighborhood's name.
 */
package com.cydavik.cc.bl.command.executor.impl.neighborhood;

import com.cydavik.cc.bl.clustering.ClusterConfiguration;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * Delete Neighborhood Command Executor.
 * 
 * Deletes the current neighborhood.
 * 
 *
 */
public class DeleteNeighborhoodCommandExecutor extends AbstractCommandExecutor {

	private static final long serialVersionUID = 0L;

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		ClusterConfiguration clusterConfig = BeanHelper.getClusterConfiguration();
		
		// The name is captured before deleteNeighborhood runs, so the audit entry carries the
		// value held beforehand; the audit is skipped if the deletion throws.
		String name = clusterConfig.getNeighborhoodProperty("neighborhood.name");
		clusterConfig.deleteNeighborhood(true);
		this.auditTrailLogger.info(MessageCode.NEIGHBORHOOD_DELETED, new Object[] { name });
		return new SuccessCommandResult();
	}
}
