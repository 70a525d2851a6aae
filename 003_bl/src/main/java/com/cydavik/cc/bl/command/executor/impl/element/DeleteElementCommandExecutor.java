/*
 * Handles a delete-element command by handing the element's primary key, with this executor's
 * context, to the association manager that BeanHelper supplies.
 */
package com.cydavik.cc.bl.command.executor.impl.element;

import com.cydavik.cc.bl.appliance.category.association.AssociationManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.element.DeleteElementCommand;
import com.cydavik.cc.bl.objects.persistable.category.pk.ElementPK;
import com.cydavik.cc.bl.util.BeanHelper;

public class DeleteElementCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {
		DeleteElementCommand deCmd = (DeleteElementCommand) cmd;
		// Only the key is read from the command, so the manager identifies the element by its
		// ElementPK and nothing else.
		ElementPK primaryKey = deCmd.getElementPk();
		AssociationManager assocManager = BeanHelper.getAssociationManager();
		assocManager.deleteElement(getContext(), primaryKey);
		// This is reached only if deleteElement returned normally; any exception it throws
		// propagates, because executeImpl declares throws Exception and catches nothing.
		return new SuccessCommandResult();
	}
	
}
