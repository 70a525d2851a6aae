/*
 * Saves changes to one custom view of a user, in the appliance or node set picked by the command
 * flag. It then sends an UpdateCustomViewEvent so listeners learn which view changed. The event
 * goes out only after the update call returns, so if the update throws, no event is sent.
 */
package com.cydavik.cc.bl.command.executor.impl.customview;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.customview.UpdateCustomViewCommand;
import com.cydavik.cc.bl.event.objects.customview.UpdateCustomViewEvent;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryCustomViewPK;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

public class UpdateCustomViewCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		UpdateCustomViewCommand cmd = (UpdateCustomViewCommand)command;
        // get the user manager module
           UserManager userManager = BeanHelper.getUserManager();
           // Both branches fall through to a single event and result. The event's key is read from
           // the view's own getPrimaryKey and cast to CategoryCustomViewPK, so the view passed in
           // must already carry a key of that type.
           if(cmd.getIsApplianceView()) {
        	// update custom view for this user
           	userManager.updateUserApplianceCustomView(getContext(), cmd.getUserPK(), cmd.getView());
           } else {
        	// update custom view for this user
        	userManager.updateUserNodeCustomView(getContext(), cmd.getUserPK(), cmd.getView());
           }
           // notify observers of this update
           sendEvent(new UpdateCustomViewEvent((CategoryCustomViewPK)cmd.getView().getPrimaryKey(), cmd.getIsApplianceView()));
	       // return a SuccessCommandResult object
           return new SuccessCommandResult();
	}
}
