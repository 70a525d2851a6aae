/*
 * Adds an appliance group and then announces it. The group manager stores the group from the
 * command and returns its new key. That key, not anything read from the command's group object, is
 * what the AddApplianceGroupEvent carries.
 */
package com.cydavik.cc.bl.command.executor.impl.appliancegroup;

import com.cydavik.cc.bl.appliance.security.group.appliance.ApplianceGroupManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliancegroup.AddApplianceGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.event.objects.appliancegroup.AddApplianceGroupEvent;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * Command Executor to add an appliance group
 */
public class AddApplianceGroupCommandExecutor extends AbstractCommandExecutor {
	@Override
	public CommandResult executeImpl(Command command) throws Exception
	{
		AddApplianceGroupCommand cmd = (AddApplianceGroupCommand) command;
		ApplianceGroupManager appGroupManager = BeanHelper.getApplianceGroupManager();
		ApplianceGroupPK pk = appGroupManager.addApplianceGroup(getContext(), cmd.getApplianceGroup());

		// This line is reached only after addApplianceGroup returns. If the add throws, the
		// exception leaves the method first, so no event is sent for a failed add.
		sendEvent(new AddApplianceGroupEvent(pk));

		return new SuccessCommandResult();
	}
}
