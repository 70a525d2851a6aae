/*
 * Looks up one of a user's custom views by name, in either the appliance or the node views as the
 * command flag chooses. It returns the view together with the user key and that same flag. It only
 * reads, so no event is sent.
 */
package com.cydavik.cc.bl.command.executor.impl.customview;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.customview.GetCustomViewByNameCommand;
import com.cydavik.cc.bl.command.objects.impl.customview.result.GetCustomViewByNameCommandResult;
import com.cydavik.cc.bl.objects.persistable.category.CategoryCustomView;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetCustomViewByNameCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		GetCustomViewByNameCommand cmd = (GetCustomViewByNameCommand)command;
        // get the user manager module
        UserManager userManager = BeanHelper.getUserManager();
        // Only one of the two lookups runs, so a name that exists only among the other kind of
        // views is not consulted here. The third result argument repeats the branch: true for
        // appliance, false for node.
        if(cmd.getIsApplianceView()) {
			// The returned view goes into the result with no check here, so what the result holds
			// for an unknown name depends on getUserApplianceCustomView.
			CategoryCustomView result = 
					userManager.getUserApplianceCustomView(getContext(), cmd.getUserPK(), cmd.getViewName());
			// create the result object
			return new GetCustomViewByNameCommandResult(cmd.getUserPK(), result, true);
        } else {
			CategoryCustomView result = 
	        		userManager.getUserNodeCustomView(getContext(), cmd.getUserPK(), cmd.getViewName());
			// create the result object
			return new GetCustomViewByNameCommandResult(cmd.getUserPK(), result, false);
        }
	}
}
