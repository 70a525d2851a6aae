/*
 * Command executor that activates a neighborhood on the cluster configuration. It builds a new
 * Neighborhood from the command's name, version and member list, with session disconnection and
 * neighborhood search both set to false, and passes it to the shared ClusterConfiguration. It then
 * records the activation, with the name, in the audit trail and sends a
 * NeighborhoodActivatedEvent.
 */
package com.cydavik.cc.bl.command.executor.impl.neighborhood;

import com.cydavik.cc.bl.clustering.ClusterConfiguration;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.neighborhood.AddNeighborhoodCommand;
import com.cydavik.cc.bl.event.objects.neighborhood.NeighborhoodActivatedEvent;
import com.cydavik.cc.bl.objects.dto.neighborhood.Neighborhood;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * Add Neighborhood Command Executor.
 * 
 * Sets the specified neighborhood to active.
 * 
 *
 */
public class AddNeighborhoodCommandExecutor extends AbstractCommandExecutor {

	private static final long serialVersionUID = 0L;

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		AddNeighborhoodCommand cmd = (AddNeighborhoodCommand)command;
		
		ClusterConfiguration clusterConfig = BeanHelper.getClusterConfiguration();
		
		String name = cmd.getNeighborhoodName();

		Neighborhood neighborhood = new Neighborhood();
		neighborhood.setName(name);
		neighborhood.setVersion(cmd.getNeighborhoodVersion());
		neighborhood.setDisconnectSessions(Boolean.FALSE);
		neighborhood.setAllowNeighborhoodSearch(Boolean.FALSE);
		neighborhood.setMembers(cmd.getNeighbors());
		
		// The audit entry and the event come after activation, so if activateNeighborhood throws,
		// both are skipped and the exception propagates.
		clusterConfig.activateNeighborhood(neighborhood);
		
		this.auditTrailLogger.info(MessageCode.NEIGHBORHOOD_ACTIVATED, new Object[] { name });
		sendEvent(new NeighborhoodActivatedEvent());
		
		return new SuccessCommandResult();
	}
}
