/*
 * Returns the categories that the association manager lists for the command's two filter values,
 * appliance and node applicability, passed through in that order and wrapped in a
 * GetAllCategoriesCommandResult.
 */
package com.cydavik.cc.bl.command.executor.impl.category;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.category.GetAllCategoriesCommand;
import com.cydavik.cc.bl.command.objects.impl.category.result.GetAllCategoriesCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetAllCategoriesCommandExecutor extends AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(Command cmd) throws Exception {
    	GetAllCategoriesCommand gacCmd = (GetAllCategoriesCommand) cmd;
        // The raw collection goes into the result as received, with no filtering or sorting in
        // this executor.
        Collection c = BeanHelper.getAssociationManager().getAllCategories(getContext(), gacCmd.getIsApplianceCategory(), gacCmd.getIsNodeCategory());
        return new GetAllCategoriesCommandResult(c);
    }

}
