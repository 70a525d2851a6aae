package com.cydavik.cc.bl.command.executor.impl.customview;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.customview.AddCustomViewCommand;
import com.cydavik.cc.bl.event.objects.customview.AddCustomViewEvent;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryCustomViewPK;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * Runs an add-custom-view command, storing the view under the user as either an appliance view or
 * a node view and announcing it with an event.
 */
public class AddCustomViewCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		// get the AddCustomViewCommand object
		AddCustomViewCommand cmd = (AddCustomViewCommand) command;
		// get the user manager module
		UserManager userManager = BeanHelper.getUserManager();
		
		// The flag picks the store; the same flag goes into the event so listeners know which kind
		// of view the returned key belongs to.
		if(cmd.getIsApplianceView()) {
	        // add custom view for this user
	        CategoryCustomViewPK viewPK = 
	        		userManager.addUserApplianceCustomView(getContext(), cmd.getUserPK(), cmd.getView());
			//	create event object
	        sendEvent(new AddCustomViewEvent(viewPK, cmd.getIsApplianceView()));
		} else {
	        // add custom view for this user
	        CategoryCustomViewPK viewPK = 
	        		userManager.addUserNodeCustomView(getContext(), cmd.getUserPK(), cmd.getView());
			//	create event object
	        sendEvent(new AddCustomViewEvent(viewPK, cmd.getIsApplianceView()));
		}
		// return a SuccessCommandResult object
		return new SuccessCommandResult();
	}
}
