/*
 * Fetches the topology view of one appliance and records an audit entry for the request. The
 * command is cast to its concrete type. Its appliance key and the executor's context go to the
 * appliance manager, and the view it returns is wrapped in a result object.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetApplianceTopologyViewCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetApplianceTopologyViewCommandResult;
import com.cydavik.cc.bl.objects.dto.topology.TopologyView;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetApplianceTopologyViewCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		// Any other command type fails here with a ClassCastException before any lookup runs.
		GetApplianceTopologyViewCommand cmd = (GetApplianceTopologyViewCommand) command;
		
		ApplianceManager appManager = BeanHelper.getApplianceManager(); 
	 	TopologyView view = appManager.getApplianceTopologyView(this.getContext(), cmd.getAppliancePK());
	 	
	 	// The audit entry is written only after the view was obtained, so a lookup that throws
	 	// leaves no entry. The logger is inherited from the base executor.
	 	auditTrailLogger.info(MessageCode.DEVICE_TOPOLOGICAL_VIEW_INVOKED, null);
	 	return new GetApplianceTopologyViewCommandResult(view);
	}

}
