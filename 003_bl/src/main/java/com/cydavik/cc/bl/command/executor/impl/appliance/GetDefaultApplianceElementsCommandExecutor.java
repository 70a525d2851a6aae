/*
 * Lists the default elements of one appliance through the category manager, using the executor's
 * context and the appliance key from the command. It returns the key together with the elements.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.category.CategoryManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetDefaultApplianceElementsCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetDefaultApplianceElementsCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetDefaultApplianceElementsCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		GetDefaultApplianceElementsCommand cmd = (GetDefaultApplianceElementsCommand)command;
		
		// The key is read once and used for both the lookup and the result, so the two always
		// refer to the same appliance.
		AppliancePK appliancePk = cmd.getAppliancePK();
		
		CategoryManager categoryManager = BeanHelper.getCategoryManager();
		Collection elements = categoryManager.getDefaultApplianceElements(getContext(), appliancePk);
		
		// The key is returned next to the elements so the result can be matched to its appliance
		// on its own.
		return new GetDefaultApplianceElementsCommandResult(appliancePk, elements);
		
	}

}
