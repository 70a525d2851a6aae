/*
 * Fetches all of a user's custom views of one kind, appliance or node, and returns them unchanged
 * in a result object. The command's flag picks which UserManager lookup runs. Nothing is modified,
 * so no event is sent.
 */
package com.cydavik.cc.bl.command.executor.impl.customview;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.customview.GetAllCustomViewsCommand;
import com.cydavik.cc.bl.command.objects.impl.customview.result.GetAllCustomViewsCommandResult;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetAllCustomViewsCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		GetAllCustomViewsCommand cmd = (GetAllCustomViewsCommand)command;
        // get the user manager module
        UserManager userManager = BeanHelper.getUserManager();
        // True selects the appliance views. The literal true or false passed to the result below
        // must stay in step with this branch so the caller can tell which kind it received.
        if(cmd.getIsApplianceViews()) {
			Collection result = userManager.getUserApplianceCustomViews(getContext(), cmd.getUserPK());
			// create a result object
			// wrap custom views into a collection
			return new GetAllCustomViewsCommandResult(cmd.getUserPK(), result, true);
        } else {
			Collection result = userManager.getUserNodeCustomViews(getContext(), cmd.getUserPK());
			// create a result object
			// wrap custom views into a collection
			return new GetAllCustomViewsCommandResult(cmd.getUserPK(), result, false);        	
        }
	}
}
