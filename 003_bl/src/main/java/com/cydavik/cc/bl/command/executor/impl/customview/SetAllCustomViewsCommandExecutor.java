/*
 * Replaces a user's whole set of appliance or node custom views with the collection carried by the
 * command, then reports plain success. Unlike the add, delete and update executors, it sends no
 * event afterwards.
 */
package com.cydavik.cc.bl.command.executor.impl.customview;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.customview.SetAllCustomViewsCommand;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

public class SetAllCustomViewsCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		SetAllCustomViewsCommand cmd = (SetAllCustomViewsCommand)command;
        // get the user manager module
        UserManager userManager = BeanHelper.getUserManager();
        
        // The flag picks which set is written. The other kind's views are not passed to the
        // manager in this call.
        if(cmd.getIsApplianceViews()) {
	        // set custom view
	        userManager.setUserApplianceCategoryCustomViews(getContext(), cmd.getUserPK(), cmd.getCustomViews());
        } else {
	        // set custom view
	        userManager.setUserNodeCategoryCustomViews(getContext(), cmd.getUserPK(), cmd.getCustomViews());
        }        
        // return a SuccessCommandResult object
      	return new SuccessCommandResult();
	}
}
