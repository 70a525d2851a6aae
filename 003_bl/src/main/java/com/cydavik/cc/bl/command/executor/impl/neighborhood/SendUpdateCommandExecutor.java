/*
 * Hands the neighborhood from a SendUpdateCommand to the cluster configuration's sendUpdate, then
 * records the change. An audit entry carrying the neighborhood name is written and a
 * NeighborhoodUpdatedEvent is sent. Both happen only after sendUpdate returns, because an
 * exception from it propagates out of executeImpl.
 */
package com.cydavik.cc.bl.command.executor.impl.neighborhood;

import com.cydavik.cc.bl.clustering.ClusterConfiguration;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.neighborhood.SendUpdateCommand;
import com.cydavik.cc.bl.event.objects.neighborhood.NeighborhoodUpdatedEvent;
import com.cydavik.cc.bl.objects.dto.neighborhood.Neighborhood;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * Command executor for SendUpdateCommand
 * 
 */
public class SendUpdateCommandExecutor extends AbstractCommandExecutor
{
	private static final long serialVersionUID = 0L;

	@Override
	public CommandResult executeImpl (final Command command) throws Exception
	{
		final SendUpdateCommand cmd = (SendUpdateCommand) command;
		final ClusterConfiguration clusterConfig = BeanHelper.getClusterConfiguration();
		final Neighborhood neighborhood = cmd.getNeighborhood();
		// The name is read before sendUpdate, so the audit entry shows it as the command carried
		// it.
		final String name = neighborhood.getName();
		clusterConfig.sendUpdate(neighborhood);
		auditTrailLogger.info(MessageCode.NEIGHBORHOOD_UPDATED, new Object[] { name });
		sendEvent(new NeighborhoodUpdatedEvent());
		return new SuccessCommandResult();
	}
}
