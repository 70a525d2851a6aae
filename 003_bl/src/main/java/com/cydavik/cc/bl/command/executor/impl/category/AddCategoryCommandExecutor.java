/*
 * Handles an add-category command by casting it to AddCategoryCommand, passing its Category and
 * the executor context to the association manager, and returning a plain success result once that
 * call returns without throwing.
 */
package com.cydavik.cc.bl.command.executor.impl.category;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.category.AddCategoryCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.util.BeanHelper;

public class AddCategoryCommandExecutor extends AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(Command cmd) throws Exception {
    	// The cast throws ClassCastException if this executor is handed any other command type.
    	AddCategoryCommand acCmd = (AddCategoryCommand) cmd;
        Category cat = acCmd.getCategory();
        
        BeanHelper.getAssociationManager().addCategory(getContext(), cat);
        return new SuccessCommandResult();
    }

}
