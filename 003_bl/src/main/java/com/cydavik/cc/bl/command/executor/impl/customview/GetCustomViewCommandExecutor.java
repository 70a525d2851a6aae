/*
 * Fetches a single custom view of a user by its primary key, from the appliance or node views as
 * the command flag says, and returns it in a result. Unlike the lookup by name, the result carries
 * only the view, not the user key or the kind.
 */
package com.cydavik.cc.bl.command.executor.impl.customview;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.customview.GetCustomViewCommand;
import com.cydavik.cc.bl.command.objects.impl.customview.result.GetCustomViewCommandResult;
import com.cydavik.cc.bl.objects.persistable.category.CategoryCustomView;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetCustomViewCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		GetCustomViewCommand cmd = (GetCustomViewCommand)command;
        // get the user manager module
        UserManager userManager = BeanHelper.getUserManager();
        // Both branches assign this variable, so the null start is always replaced; it lets one
        // return statement serve both cases.
        CategoryCustomView view = null;
        if(cmd.getIsApplianceView()) {
        	view = userManager.getUserApplianceCategoryCustomView(getContext(), cmd.getUserPK(), cmd.getViewPK());        	
        } else {
        	view = userManager.getUserNodeCategoryCustomView(getContext(), cmd.getUserPK(), cmd.getViewPK());
        }
		// create a result object
        return new GetCustomViewCommandResult(view);
	}
}
