/*
 * Saves an edited appliance group and then tells the affected users about it. The group is written
 * through the appliance group manager first. Only after that returns are the related user names
 * looked up by the group's primary key and two events sent: one naming the group, one a security
 * update. A failing update therefore sends no events.
 */
package com.cydavik.cc.bl.command.executor.impl.appliancegroup;

import com.cydavik.cc.bl.appliance.security.group.appliance.ApplianceGroupManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliancegroup.UpdateApplianceGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.event.objects.appliancegroup.UpdateApplianceGroupEvent;
import com.cydavik.cc.bl.event.objects.security.CCSecurityUpdatedEvent;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class UpdateApplianceGroupCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		UpdateApplianceGroupCommand cmd = (UpdateApplianceGroupCommand)command;

		ApplianceGroupManager appGroupManager = BeanHelper.getApplianceGroupManager();
		UserManager userManager = BeanHelper.getUserManager();

		appGroupManager.updateApplianceGroup(getContext(), cmd.getApplianceGroup());

		// send events
		Collection userNamesToNotify = userManager.getAllUserNameRelatedWith(
				getContext(), (ApplianceGroupPK)(cmd.getApplianceGroup().getPrimaryKey()));
		// The same collection of user names feeds both events. It is copied into a String array
		// here, so every element must be a String or toArray throws ArrayStoreException.
		sendEvent(new UpdateApplianceGroupEvent(
				(ApplianceGroupPK)(cmd.getApplianceGroup().getPrimaryKey()),
				(String[])userNamesToNotify.toArray(new String[0])
				));

		// also send CCSecurityUpdatedEvent
		CCSecurityUpdatedEvent securityEvent = new CCSecurityUpdatedEvent(userNamesToNotify, false);
		sendEvent(securityEvent);

		return new SuccessCommandResult();
	}

}
