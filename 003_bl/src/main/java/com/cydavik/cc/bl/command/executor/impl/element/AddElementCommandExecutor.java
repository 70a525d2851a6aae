/*
 * Handles an add-element command by passing its list of elements, with this executor's context, to
 * the association manager that BeanHelper supplies, then reports plain success.
 */
package com.cydavik.cc.bl.command.executor.impl.element;

import com.cydavik.cc.bl.appliance.category.association.AssociationManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.element.AddElementCommand;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.List;

public class AddElementCommandExecutor extends AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(Command cmd) throws Exception {
    	// The cast assumes the incoming command is an AddElementCommand; any other Command type
    	// fails here with a ClassCastException before the manager is touched.
    	AddElementCommand command = (AddElementCommand) cmd;
		List elements = command.getElements();
		AssociationManager manager = BeanHelper.getAssociationManager();
		// Nothing is caught, so an exception from addElements escapes executeImpl and no success
		// result is built.
		manager.addElements(getContext(), elements);
		
		return new SuccessCommandResult();
	}

}
