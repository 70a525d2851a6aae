/*
 * Returns the user's default custom view of the requested kind, appliance or node. A missing
 * default is not treated as an error: CustomViewNotFoundException from the lookup is caught and
 * turned into a result with a null view. Callers must therefore check for null rather than catch.
 * The boolean in every result matches the branch taken, true for appliance.
 */
package com.cydavik.cc.bl.command.executor.impl.customview;

import com.cydavik.cc.bl.appliance.application.exceptions.CustomViewNotFoundException;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.customview.GetDefaultCustomViewCommand;
import com.cydavik.cc.bl.command.objects.impl.customview.result.GetDefaultCustomViewCommandResult;
import com.cydavik.cc.bl.objects.persistable.category.CategoryCustomView;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetDefaultCustomViewCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		GetDefaultCustomViewCommand cmd = (GetDefaultCustomViewCommand)command;
        // get the user manager module
        UserManager userManager = BeanHelper.getUserManager();

        if(cmd.getIsApplianceView()) {
		// Only CustomViewNotFoundException is caught, so any other exception from the manager
		// still leaves executeImpl.
		try {
			CategoryCustomView result = 
					userManager.getUserDefaultApplianceCategoryCustomView(getContext(), cmd.getUserPK());
			// create the result object
			return new GetDefaultCustomViewCommandResult(cmd.getUserPK(), result,true);
		} catch(CustomViewNotFoundException ex) {
			// For example, a user with no appliance default gets a result of (userPK, null, true)
			// instead of an exception.
			return new GetDefaultCustomViewCommandResult(cmd.getUserPK(), null,true);
		}
        } else {
    	    try {
    			// get default custom view for this user
    	    	CategoryCustomView result =
		              userManager.getUserDefaultNodeCategoryCustomView(getContext(), cmd.getUserPK());
    			// create the result object
    	      	return new GetDefaultCustomViewCommandResult(cmd.getUserPK(), result,false);
    	    } catch(CustomViewNotFoundException ex) {
    			return new GetDefaultCustomViewCommandResult(cmd.getUserPK(), null,false);
    	    }
     }
	}
}
