package com.cydavik.cc.bl.command.executor.impl.customview;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.customview.DeleteCustomViewCommand;
import com.cydavik.cc.bl.event.objects.customview.DeleteCustomViewEvent;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * Runs a delete-custom-view command for either an appliance view or a node view, then announces
 * the deletion.
 */
public class DeleteCustomViewCommandExecutor extends AbstractCommandExecutor {

	/**
	 * The event is sent only after the delete call returns; if it throws, no event goes out.
	 */
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		// get the DeleteCustomViewCommand object
		DeleteCustomViewCommand cmd = (DeleteCustomViewCommand) command;
		// get the user manager module
		UserManager userManager = BeanHelper.getUserManager();
		
		// Both the key and the name of the view are passed to the delete call.
		if(cmd.getIsApplianceView()) {
			// delete category custom view for this user
			userManager.deleteUserApplianceCategoryCustomView(getContext(), cmd.getUserPK(), cmd.getViewPK(), cmd.getViewName());
		} else {
			// delete category custom view for this user
			userManager.deleteUserNodeCategoryCustomView(getContext(), cmd.getUserPK(), cmd.getViewPK(), cmd.getViewName());			
		}
		// create event object
		sendEvent(new DeleteCustomViewEvent(cmd.getViewPK(), cmd.getIsApplianceView()));
		// return a SuccessCommandResult object
		return new SuccessCommandResult();
	}
}
