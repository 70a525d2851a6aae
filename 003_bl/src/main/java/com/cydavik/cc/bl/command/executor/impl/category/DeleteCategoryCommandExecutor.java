/*
 * Deletes the one category identified by the primary key carried in the command, delegating to the
 * association manager with the executor context. Any exception from the manager propagates out of
 * executeImpl, so success is returned only after the delete call completes.
 */
package com.cydavik.cc.bl.command.executor.impl.category;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.category.DeleteCategoryCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryPK;
import com.cydavik.cc.bl.util.BeanHelper;

public class DeleteCategoryCommandExecutor extends AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(Command cmd) throws Exception {
        DeleteCategoryCommand dcCommand = (DeleteCategoryCommand) cmd;
        // Only the key is read from the command; no category object is loaded here before the
        // delete.
        CategoryPK pk = dcCommand.getCategoryPK();
        
        BeanHelper.getAssociationManager().deleteCategory(getContext(),	pk);
        return new SuccessCommandResult();
    }

}
