/*
 * Gives the UI read and write access to custom category views by turning each call into a command
 * run through the shared Access. Every call builds a UserPK from the logged-in username, so views
 * are always looked up or changed on behalf of the current login, and the applianceView flag is
 * passed unchanged into each command. Lookups return the view from the expected result type or
 * null; add, edit and delete return true only for a SuccessCommandResult. The method-to-command
 * map backs hasPermissionOverMethod, which only getAllCustomViews consults before running its
 * command.
 */
package com.cydavik.cc.ui.connection;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.customview.AddCustomViewCommand;
import com.cydavik.cc.bl.command.objects.impl.customview.DeleteCustomViewCommand;
import com.cydavik.cc.bl.command.objects.impl.customview.GetAllCustomViewsCommand;
import com.cydavik.cc.bl.command.objects.impl.customview.GetCustomViewByNameCommand;
import com.cydavik.cc.bl.command.objects.impl.customview.GetCustomViewCommand;
import com.cydavik.cc.bl.command.objects.impl.customview.GetDefaultCustomViewCommand;
import com.cydavik.cc.bl.command.objects.impl.customview.UpdateCustomViewCommand;
import com.cydavik.cc.bl.command.objects.impl.customview.result.GetAllCustomViewsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.customview.result.GetCustomViewByNameCommandResult;
import com.cydavik.cc.bl.command.objects.impl.customview.result.GetCustomViewCommandResult;
import com.cydavik.cc.bl.command.objects.impl.customview.result.GetDefaultCustomViewCommandResult;
import com.cydavik.cc.bl.objects.persistable.category.CategoryCustomView;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryCustomViewPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CustomViewAccess implements SecurityAccess {
    /**
     * Prefix that is joined to a simple command class name to give the fully qualified name Access
     * checks permissions for.
     */
    private static final String PREFIX = "com.cydavik.cc.bl.command.objects.impl.customview.";

    private Access access;

    /**
     * Maps each public method name to the command class name that guards it; a name missing from
     * this map is refused.
     */
    private Map methodToCommand;

    public CustomViewAccess(Access access) {
        this.access = access;
        methodToCommand = new HashMap();
        methodToCommand.put("getAllCustomViews", PREFIX + "GetAllCustomViewsCommand");
        methodToCommand.put("getViewByName", PREFIX + "GetCustomViewByNameCommand");
        methodToCommand.put("getView", PREFIX + "GetCustomViewCommand");
        methodToCommand.put("getDefaultView", PREFIX + "GetDefaultCustomViewCommand");
        methodToCommand.put("addCustomView", PREFIX + "AddCustomViewCommand");
        methodToCommand.put("editCustomView", PREFIX + "UpdateCustomViewCommand");
        methodToCommand.put("deleteCustomView", PREFIX + "DeleteCustomViewCommand");
        methodToCommand.put("updateCustomViewAsSystemWide", PREFIX + "UpdateCustomViewAsSystemWideCommand");
    }

    public Collection getAllCustomViews(boolean applianceView) {
        access.debug.printDebug("[CustomViewAccess][GetAllCustomViews][ApplianceView]: "
                + applianceView);

        // Only this method checks permission first; when access is denied, no command is sent, and
        // the caller gets the empty list, just as for an unexpected result.
        if (hasPermissionOverMethod("getAllCustomViews")) {
            UserPK userPk = new UserPK(access.getLoginID().getUsername());
            GetAllCustomViewsCommand cmd = new GetAllCustomViewsCommand(userPk, applianceView);

            CommandResult cmdRes = access.invokeCommand(cmd);
            if (cmdRes instanceof GetAllCustomViewsCommandResult) {
                return ((GetAllCustomViewsCommandResult) cmdRes).getCustomViews();
            }
        }

        // Collections.EMPTY_LIST is a shared immutable list, so callers must not try to add to the
        // returned collection.
        return Collections.EMPTY_LIST;
    }


    public CategoryCustomView getViewByName(String name, boolean applianceView) {
        access.debug.printDebug("[CustomViewAccess][GetViewByName][Name]: " + name);
        access.debug.printDebug("[CustomViewAccess][GetViewByName][ApplianceView]: "
                + applianceView);

        // Views are scoped to the logged-in user: the username from the login ID becomes the
        // UserPK the command carries.
        UserPK userPk = new UserPK(access.getLoginID().getUsername());
        GetCustomViewByNameCommand cmd = new GetCustomViewByNameCommand(userPk, name,
                applianceView);

        CommandResult cmdRes = access.invokeCommand(cmd);
        // Null covers every result other than the typed one, so callers cannot tell a missing view
        // from a failed call.
        if (cmdRes instanceof GetCustomViewByNameCommandResult) {
            return ((GetCustomViewByNameCommandResult) cmdRes).getView();
        }

        return null;
    }

    public CategoryCustomView getView(CategoryCustomViewPK viewPk, boolean applianceView) {
        access.debug.printDebug("[CustomViewAccess][GetViewByName][PK]: " + viewPk);
        access.debug.printDebug("[CustomViewAccess][GetViewByName][ApplianceView]: "
                + applianceView);

        UserPK userPk = new UserPK(access.getLoginID().getUsername());
        // Looks the view up by its primary key instead of its name, still scoped to the current
        // user's UserPK.
        GetCustomViewCommand cmd = new GetCustomViewCommand(userPk, viewPk, applianceView);

        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof GetCustomViewCommandResult) {
            return ((GetCustomViewCommandResult) cmdRes).getCustomView();
        }

        return null;
    }


    public CategoryCustomView getDefaultView(boolean applianceView) {
        access.debug.printDebug("[CustomViewAccess][GetDefaultView][ApplianceView]: "
                + applianceView);

        UserPK userPk = new UserPK(access.getLoginID().getUsername());
        GetDefaultCustomViewCommand cmd = new GetDefaultCustomViewCommand(userPk, applianceView);

        CommandResult cmdRes = access.invokeCommand(cmd);
        // Returns whichever view the command reports as the default for this user and flag, or
        // null for any other result type.
        if (cmdRes instanceof GetDefaultCustomViewCommandResult) {
            return ((GetDefaultCustomViewCommandResult) cmdRes).getView();
        }

        return null;
    }


    public boolean addCustomView(CategoryCustomView view, boolean applianceView) {
        // view must be non-null, since its name is read for this debug line before the command is
        // built.
        access.debug.printDebug("[CustomViewAccess][AddCustomView][Name]: " + view.getViewName());
        access.debug.printDebug("[CustomViewAccess][EditCustomView][ApplianceView]: "
                + applianceView);

        UserPK userPk = new UserPK(access.getLoginID().getUsername());
        AddCustomViewCommand cmd = new AddCustomViewCommand(userPk, view, applianceView);

        CommandResult cmdRes = access.invokeCommand(cmd);
        // Success is decided by result type alone; nothing from the result is passed back.
        if (cmdRes instanceof SuccessCommandResult) {
            return true;
        }

        return false;
    }


    public boolean editCustomView(CategoryCustomView view, boolean applianceView) {
        // As in addCustomView, a null view throws a NullPointerException here before any command
        // is sent.
        access.debug.printDebug("[CustomViewAccess][EditCustomView][Name]: " + view.getViewName());
        access.debug.printDebug("[CustomViewAccess][EditCustomView][ApplianceView]: "
                + applianceView);

        UserPK userPk = new UserPK(access.getLoginID().getUsername());
        UpdateCustomViewCommand cmd = new UpdateCustomViewCommand(userPk, view, applianceView);

        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof SuccessCommandResult) {
            return true;
        }

        return false;
    }

    public boolean deleteCustomView(CategoryCustomViewPK viewPk, boolean applianceView, String viewName) {
        access.debug.printDebug("[CustomViewAccess][DeleteCustomView][Name]: " + viewPk);
        access.debug.printDebug("[CustomViewAccess][DeleteCustomView][ApplianceView]: "
                + applianceView);

        UserPK userPk = new UserPK(access.getLoginID().getUsername());
        DeleteCustomViewCommand cmd = new DeleteCustomViewCommand(userPk, viewPk, applianceView);

        // The view name is not a constructor argument, so it is set separately and must be in
        // place before invocation.
        cmd.setViewName(viewName);
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof SuccessCommandResult) {
            return true;
        }

        return false;
    }

    public boolean hasPermissionOverMethod(String method) {
        // Unknown names are denied; a known name such as "getView" is checked as PREFIX +
        // "GetCustomViewCommand".
        String claz = (String) methodToCommand.get(method);
        if (claz == null) {
            return false;
        }
        return access.hasPermission(claz);
    }

}
