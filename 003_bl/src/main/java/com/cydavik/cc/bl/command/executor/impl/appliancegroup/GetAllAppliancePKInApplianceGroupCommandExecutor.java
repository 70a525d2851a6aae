/*
 * Lists the appliance keys that belong to one appliance group. It passes the group key from the
 * command to findAllAppliancePKInApplianceGroup. The result carries both that group key and the
 * returned collection, so a caller can tell which group the keys came from.
 */
package com.cydavik.cc.bl.command.executor.impl.appliancegroup;

import com.cydavik.cc.bl.appliance.security.group.appliance.ApplianceGroupManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliancegroup.GetAllAppliancePKInApplianceGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancegroup.result.GetAllAppliancePKInApplianceGroupCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

/**
 * Command Executor to retrieve all AppliancePK that are in an appliance group
 */
public class GetAllAppliancePKInApplianceGroupCommandExecutor extends
		AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception
	{
		GetAllAppliancePKInApplianceGroupCommand cmd = (GetAllAppliancePKInApplianceGroupCommand) command;
		ApplianceGroupManager appGroupManager   = BeanHelper.getApplianceGroupManager();
		// Kept in a local because it is used twice: once for the lookup and again in the result
		// object.
		ApplianceGroupPK applianceGroupPK = cmd.getApplianceGroupPK();
			
		// The unchecked conversion is suppressed. Elements are not checked to be AppliancePK here,
		// and the collection is passed on as returned, including when it is empty.
		@SuppressWarnings("unchecked")
		Collection<AppliancePK> appliancesPKInApplianceGroup = appGroupManager.findAllAppliancePKInApplianceGroup(getContext(), applianceGroupPK);
		
		return new GetAllAppliancePKInApplianceGroupCommandResult(applianceGroupPK, appliancesPKInApplianceGroup);
	}
	
}
