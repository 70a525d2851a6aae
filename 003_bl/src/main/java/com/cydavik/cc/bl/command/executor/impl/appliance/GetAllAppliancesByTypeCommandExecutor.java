/*
 * Finds the keys of every appliance of the requested type, then loads each appliance in the
 * caller's context and returns them as one collection.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetAllAppliancesByTypeCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetAllAppliancesByTypeCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Returns the appliances of a type, given by the type's name or class name.
 */
public class GetAllAppliancesByTypeCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		GetAllAppliancesByTypeCommand cmd = (GetAllAppliancesByTypeCommand) command;
		ApplianceManager applianceManager = BeanHelper.getApplianceManager();

		// Raw list in the finder's order; an unknown type yields an empty result rather than an
		// error.
		Collection appliances = new ArrayList();
		// The type is read directly from the command's field. Each key costs a separate
		// getAppliance call, so n appliances take n+1 manager calls.
		for (Iterator it = applianceManager.findAllAppliancePKByApplianceType(cmd.type).iterator(); it.hasNext();) {
			appliances.add(applianceManager.getAppliance(getContext(), (AppliancePK) it.next()));
		}
		return new GetAllAppliancesByTypeCommandResult(appliances);
	}
}
