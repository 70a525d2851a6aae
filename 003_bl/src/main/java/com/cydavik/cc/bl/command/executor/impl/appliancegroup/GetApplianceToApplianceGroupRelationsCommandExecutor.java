/*
 * Answers a request for the current appliance-to-appliance-group relation by asking the appliance
 * group manager for it and putting it, as returned, into a new result object; the incoming command
 * is not read at all.
 */
package com.cydavik.cc.bl.command.executor.impl.appliancegroup;

import com.cydavik.cc.bl.appliance.security.group.appliance.ApplianceGroupManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliancegroup.result.GetApplianceToApplianceGroupRelationsCommandResult;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceToApplianceGroupRelation;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetApplianceToApplianceGroupRelationsCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		ApplianceGroupManager applianceGroupManager = BeanHelper.getApplianceGroupManager();
		// The manager is always called with false here; what that flag selects is decided by the
		// manager, and this executor has no way to pass anything else.
		ApplianceToApplianceGroupRelation relation =
			applianceGroupManager.getApplianceToApplianceGroupRelation(false);
		GetApplianceToApplianceGroupRelationsCommandResult result = new GetApplianceToApplianceGroupRelationsCommandResult();
		result.setRelation( relation );
		return result;
	}

}
