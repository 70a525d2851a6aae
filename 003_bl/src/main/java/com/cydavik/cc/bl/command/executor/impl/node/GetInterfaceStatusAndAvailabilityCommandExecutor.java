/*
 * Reports the current status and availability of the interface carried in the command, as computed
 * by the monitor export object, after checking that the user may view the interface's node.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnNodeDeniedException;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.GetInterfaceStatusAndAvailabilityCommand;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetInterfaceStatusAndAvailabilityCommandResult;
import com.cydavik.cc.bl.net.server.monitor.CCMonitorExportObject;
import com.cydavik.cc.bl.objects.dto.node.StatusAndAvailability;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * Returns the status and availability of an interface
 */
public class GetInterfaceStatusAndAvailabilityCommandExecutor extends AbstractCommandExecutor {

	private static final long serialVersionUID = 4776857737860621981L;

	@Override
	public CommandResult executeImpl(Command command) throws Exception {

		GetInterfaceStatusAndAvailabilityCommand cmd = (GetInterfaceStatusAndAvailabilityCommand) command;
		
		// The interface comes from the command itself rather than being reloaded by key, so the
		// monitor works on the caller's copy.
		Interface intface = cmd.getInterface();
		
		// An interface of a node still being created has no node yet, and nothing to check.
		if (intface.getNodePK() != null && !BeanHelper.getNodeSecurityManager().isUserHavingViewPermissionOnNode(ctx.getLoggedUserName(), intface.getNodePK())) {
			// Only view permission counts here; an interface whose node key is null skips the
			// check entirely.
			throw new PermissionOnNodeDeniedException("You do not have permission to access this node at this time");
		}
		
		CCMonitorExportObject monitor = BeanHelper.getCCMonitorExportObject();
		StatusAndAvailability sa = monitor.getCurrentInterfaceStatusAndAvailability(intface);
		// The monitor's object is used without a null check, and its two values are copied into
		// the result.
		return new GetInterfaceStatusAndAvailabilityCommandResult(sa.getStatus(), sa.getAvailability());
	}
	
}
