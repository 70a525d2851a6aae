/*
 * Loads the option collection for one user, found by the uid inside the command's user key, and
 * returns it together with that same key in a GetAllUserOptionsCommandResult.
 */
package com.cydavik.cc.bl.command.executor.impl.user;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.GetAllUserOptionsCommand;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetAllUserOptionsCommandResult;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetAllUserOptionsCommandExecutor extends AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(final Command command) throws Exception {
        GetAllUserOptionsCommand cmd = (GetAllUserOptionsCommand) command;

        UserManager userManager = BeanHelper.getUserManager(); 
        
        // Only the uid string reaches the manager; the key object and the context are not passed.
        Collection userOptions = userManager
                .getUserOptions(cmd.getUserPK().getUid());    
 
         // The key returned is the command's own instance, not a rebuilt one.
         return new GetAllUserOptionsCommandResult(cmd.getUserPK(), userOptions);
    }
}
