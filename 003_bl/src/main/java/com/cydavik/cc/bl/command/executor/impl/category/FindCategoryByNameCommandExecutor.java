/*
 * Looks up a category by the name in the command and wraps whatever the association manager
 * returns, including a null if it returns one, in a FindCategoryByNameCommandResult for the
 * caller.
 */
package com.cydavik.cc.bl.command.executor.impl.category;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.category.FindCategoryByNameCommand;
import com.cydavik.cc.bl.command.objects.impl.category.result.FindCategoryByNameCommandResult;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.util.BeanHelper;

public class FindCategoryByNameCommandExecutor extends AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(Command cmd) throws Exception {
        FindCategoryByNameCommand fcnCmd = (FindCategoryByNameCommand) cmd;
        // The name is passed through unchanged, so lookup rules such as case matching are left to
        // the association manager.
        Category category = BeanHelper.getAssociationManager().findCategoryByName(getContext(), fcnCmd.getName());
        return new FindCategoryByNameCommandResult(category);
    }

}
