/*
 * Deletes an appliance group and then sends two events. The first names the deleted group's key.
 * The second is a CCSecurityUpdatedEvent listing the user names tied to that group. Those names
 * are gathered before the delete and held in a local collection until the events go out.
 */
package com.cydavik.cc.bl.command.executor.impl.appliancegroup;

import com.cydavik.cc.bl.appliance.security.group.appliance.ApplianceGroupManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliancegroup.DeleteApplianceGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.event.objects.appliancegroup.DeleteApplianceGroupEvent;
import com.cydavik.cc.bl.event.objects.security.CCSecurityUpdatedEvent;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

/**
 * Command Executor to delete an appliance group
 */
public class DeleteApplianceGroupCommandExecutor extends AbstractCommandExecutor {
	@Override
	public CommandResult executeImpl(Command command) throws Exception
	{
		DeleteApplianceGroupCommand cmd = (DeleteApplianceGroupCommand) command;

		ApplianceGroupManager appGroupManager = BeanHelper.getApplianceGroupManager();
		UserManager userManager = BeanHelper.getUserManager();

		// This lookup must stay ahead of deleteApplianceGroup. The names are found from the
		// group's key while the group still exists, and kept here for the security event. Moving
		// it after the delete would make it search from a group that is already gone.
		Collection<String> userNamesToNotify = userManager.getAllUserNameRelatedWith(getContext(), cmd.getApplianceGroupPK());

		appGroupManager.deleteApplianceGroup(getContext(), cmd.getApplianceGroupPK());

		sendEvent(new DeleteApplianceGroupEvent(cmd.getApplianceGroupPK()));
		// Sent after the DeleteApplianceGroupEvent, so the group event is always sent first. If
		// the delete throws, neither event is sent.
		CCSecurityUpdatedEvent securityEvent = new CCSecurityUpdatedEvent(userNamesToNotify, false);
		sendEvent(securityEvent);

		return new SuccessCommandResult();
	}
}
