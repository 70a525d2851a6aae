/*
 * Handles an update-element command by passing the Element object it carries, with this executor's
 * context, to the association manager that BeanHelper supplies.
 */
package com.cydavik.cc.bl.command.executor.impl.element;

import com.cydavik.cc.bl.appliance.category.association.AssociationManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.element.UpdateElementCommand;
import com.cydavik.cc.bl.objects.persistable.category.Element;
import com.cydavik.cc.bl.util.BeanHelper;

public class UpdateElementCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {
		UpdateElementCommand ueCmd = (UpdateElementCommand) cmd;
		// The whole Element is forwarded as one object, so whatever fields it holds decide what
		// updateElement changes.
		Element elem = ueCmd.getElement();
		AssociationManager assocManager = BeanHelper.getAssociationManager();
		assocManager.updateElement(getContext(), elem);
		// A success result is returned only if updateElement returned normally; a failure
		// propagates as an exception.
		return new SuccessCommandResult();
	}

}
