/*
 * Updates a category from the command by passing the category and the command's group keys to the
 * association manager in one call. It returns a plain success result once that call returns, and
 * exceptions propagate to the caller.
 */
package com.cydavik.cc.bl.command.executor.impl.category;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.category.UpdateCategoryCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.util.BeanHelper;

public class UpdateCategoryCommandExecutor extends AbstractCommandExecutor {

	@Override
    public CommandResult executeImpl(Command cmd) throws Exception {
        UpdateCategoryCommand ucCmd = (UpdateCategoryCommand) cmd;
		Category cat = ucCmd.getCategory();
        
        // The category and its group keys go to the manager in a single call; this executor makes
        // no separate call for the groups.
        BeanHelper.getAssociationManager().updateCategory(getContext(), cat, ucCmd.getGroupPKs());
        return new SuccessCommandResult();
    }

}
