/*
 * Runs user permission queries through the shared Access. It can check one user against one
 * command class name, list the command class names a user may run, and fetch the command groups of
 * the current caller. Each query logs its inputs through Access's debug printer, invokes a
 * command, and unpacks the result by type, falling back to false or null. Fetching a user's
 * permitted commands also stores them in the login session.
 */
package com.cydavik.cc.ui.connection;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.GetUserCommandPermissionsCommand;
import com.cydavik.cc.bl.command.objects.impl.user.HasUserPermissionOnCommand;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetUserCommandPermissionsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.result.HasUserPermissionOnCommandResult;
import com.cydavik.cc.bl.command.objects.impl.usergroup.GetCommandGroupsByUserCommand;
import com.cydavik.cc.bl.command.objects.impl.usergroup.result.GetCommandGroupsByUserCommandResult;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

import java.util.Collection;

public class PermissionsAccess {
    private Access access;

    /**
     * Protected, so only code in this package or a subclass creates it, sharing the caller's
     * Access.
     */
    protected PermissionsAccess(Access access) {
        this.access = access;
    }

    /**
     * claz is a fully qualified command class name. Any result other than
     * HasUserPermissionOnCommandResult, null included, counts as no permission.
     */
    public boolean hasUserPermissionOnCommand(String user, String claz) {
        access.debug.printDebug("[PermissionsAccess][HasUserPermissionOnCommand][User]: " + user);
        access.debug.printDebug("[PermissionsAccess][HasUserPermissionOnCommand][Command]: " + claz);
        HasUserPermissionOnCommand cmd = new HasUserPermissionOnCommand(user, claz);
        CommandResult cmdRes = access.invokeCommand(cmd);
        
        if (cmdRes instanceof HasUserPermissionOnCommandResult) {
            
            return ((HasUserPermissionOnCommandResult) cmdRes).hasPermission();
        }
        return false;
    }

    public Collection getUserCommandPermissions(UserPK userPk) {
        access.debug.printDebug("[PermissionsAccess][GetUserCommandPermissions][UserPK]: " + userPk);
        // Dereferences userPk, so a null key throws here, before the command runs.
        access.debug.printDebug("[PermissionsAccess][GetUserCommandPermissions][UserName]: " + userPk.getUid());
        GetUserCommandPermissionsCommand cmd = new GetUserCommandPermissionsCommand(userPk);
        CommandResult cmdRes = access.invokeCommand(cmd);

        if (cmdRes instanceof GetUserCommandPermissionsCommandResult) {
            // Only this success path updates the login session. On any other result the session
            // keeps whatever permissions it held before, and the method returns null.
            Collection permitedCommands = ((GetUserCommandPermissionsCommandResult) cmdRes).getPermitedCommandClassNames();
            
            // also store the permissions in the login session
            access.getLoginSession().setCommandPermissions(permitedCommands);
            
            return permitedCommands;
        }
        return null;
    }

    public Collection getUserCommandGroups() {
        access.debug.printDebug("[PermissionsAccess][GetCommandGroupsByUser]: ");
        // Takes no user argument, unlike the other queries here. Null is returned when the result
        // type does not match.
        GetCommandGroupsByUserCommand cmd = new GetCommandGroupsByUserCommand();
        CommandResult cmdRes = access.invokeCommand(cmd);

        if (cmdRes instanceof GetCommandGroupsByUserCommandResult) {
            return ((GetCommandGroupsByUserCommandResult) cmdRes).getCommandGroups();
        }
        return null;
    }
}
