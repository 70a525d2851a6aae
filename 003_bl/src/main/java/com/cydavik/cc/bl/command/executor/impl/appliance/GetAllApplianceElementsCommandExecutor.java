/*
 * Fetches every element of one appliance through the category manager, using the executor's
 * context and the command's appliance key, and returns the elements paired with that key in the
 * result.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.category.CategoryManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetAllApplianceElementsCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetAllApplianceElementsCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetAllApplianceElementsCommandExecutor extends AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(Command command) throws Exception {
        GetAllApplianceElementsCommand cmd = (GetAllApplianceElementsCommand)command;
        AppliancePK appliancePk = cmd.getAppliancePK();
        CategoryManager categoryManager = BeanHelper.getCategoryManager();
        // The category manager's collection is passed into the result unchanged, null included.
        Collection elements = categoryManager.getAllApplianceElements(getContext(), appliancePk);
        return new GetAllApplianceElementsCommandResult(appliancePk, elements);
    }

}
