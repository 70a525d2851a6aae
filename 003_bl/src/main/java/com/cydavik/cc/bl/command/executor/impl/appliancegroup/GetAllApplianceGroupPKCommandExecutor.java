/*
 * Returns the keys of all appliance groups. It calls findAllApplianceGroupPK with the current
 * context and a true flag, and wraps the returned collection unchanged in a
 * GetAllApplianceGroupPKCommandResult. The command object passed in is never read.
 */
package com.cydavik.cc.bl.command.executor.impl.appliancegroup;

import com.cydavik.cc.bl.appliance.security.group.appliance.ApplianceGroupManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliancegroup.result.GetAllApplianceGroupPKCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

/**
 * Command Executor to retrieve all ApplianceGroupPK
 */
public class GetAllApplianceGroupPKCommandExecutor  extends AbstractCommandExecutor {

	 
	@Override
	public CommandResult executeImpl(Command command) throws Exception
	{
		ApplianceGroupManager appGroupManager  = BeanHelper.getApplianceGroupManager();
		// The suppressed warning covers assigning the manager's result to a typed collection. No
		// element is checked to be an ApplianceGroupPK here. A wrong element type would only show
		// up where the result is read.
		@SuppressWarnings("unchecked")
		Collection<ApplianceGroupPK> applianceGroupsPK = appGroupManager.findAllApplianceGroupPK(getContext(), true);
		
		return new GetAllApplianceGroupPKCommandResult(applianceGroupsPK);
	}
}
