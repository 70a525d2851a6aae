/*
 * Handles a lookup of one element by its name within a category. The category key and the name
 * both come from the command. They go to the association manager from BeanHelper together with
 * this executor's context, and the single Element it returns is wrapped in a dedicated result.
 */
package com.cydavik.cc.bl.command.executor.impl.element;

import com.cydavik.cc.bl.appliance.category.association.AssociationManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.element.FindElementByNameAndCategoryCommand;
import com.cydavik.cc.bl.command.objects.impl.element.result.FindElementByNameAndCategoryCommandResult;
import com.cydavik.cc.bl.objects.persistable.category.Element;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryPK;
import com.cydavik.cc.bl.util.BeanHelper;

public class FindElementByNameAndCategoryCommandExecutor extends
		AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {
		FindElementByNameAndCategoryCommand fecnCmd = (FindElementByNameAndCategoryCommand)cmd;
		CategoryPK pk = fecnCmd.getPk();
		String name = fecnCmd.getName();
		AssociationManager assocMrg = BeanHelper.getAssociationManager();
		// The key and the name are passed in the order the manager's signature takes them: key
		// first, then name.
		Element elem = assocMrg.findElementByNameAndCategory(getContext(), pk, name);
		// The element is wrapped exactly as returned, with no check here on whether a match was
		// found.
		return new FindElementByNameAndCategoryCommandResult(elem);
	}

}
