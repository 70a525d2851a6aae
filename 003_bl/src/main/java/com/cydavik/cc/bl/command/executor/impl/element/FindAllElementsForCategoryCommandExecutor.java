/*
 * Handles a command that lists every element in one category. The executor takes the command's
 * CategoryPK, asks the association manager from BeanHelper for the matching elements under this
 * executor's context, and wraps the collection it gets back in a dedicated result.
 */
package com.cydavik.cc.bl.command.executor.impl.element;

import com.cydavik.cc.bl.appliance.category.association.AssociationManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.element.FindAllElementsForCategoryCommand;
import com.cydavik.cc.bl.command.objects.impl.element.result.FindAllElementsForCategoryCommandResult;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryPK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class FindAllElementsForCategoryCommandExecutor extends
		AbstractCommandExecutor {
	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {
		FindAllElementsForCategoryCommand faeCmd = (FindAllElementsForCategoryCommand)cmd;
		
		CategoryPK primaryKey = faeCmd.getPk();
		AssociationManager associationManager = BeanHelper.getAssociationManager();
		// The untyped collection comes straight from the manager, and no filtering or copying
		// happens in this executor before it is wrapped.
		Collection allElements = associationManager.findAllElementsforCategory(getContext(), primaryKey);
		
		// The caller reads the elements from this result type, not from a SuccessCommandResult as
		// the mutating element commands return.
		return new FindAllElementsForCategoryCommandResult(allElements);
	}
}
