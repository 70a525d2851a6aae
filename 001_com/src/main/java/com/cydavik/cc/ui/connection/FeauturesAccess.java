/*
 * Wraps the user-group privilege commands in plain methods. Each method logs through access.debug,
 * builds one command from its arguments, passes it to access.invokeCommand and unpacks the result.
 * Getters return the collection only when the result has the expected result type, and null
 * otherwise. Setters return true only for a SuccessCommandResult. A table filled in the
 * constructor maps these method names to fully qualified command class names, so
 * hasPermissionOverMethod can ask access about permission by method name.
 */
package com.cydavik.cc.ui.connection;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.usergroup.GetAllCommandGroupsCommand;
import com.cydavik.cc.bl.command.objects.impl.usergroup.GetAllEventGroupsCommand;
import com.cydavik.cc.bl.command.objects.impl.usergroup.GetCommandGroupsByUserGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.usergroup.GetEventGroupsByUserGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.usergroup.SetCommandGroupsForUserGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.usergroup.SetEventGroupsForUserGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.usergroup.SetPrivilegesGroupsForUserGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.usergroup.result.GetAllCommandGroupsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.usergroup.result.GetAllEventGroupsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.usergroup.result.GetCommandGroupsByUserGroupCommandResult;
import com.cydavik.cc.bl.command.objects.impl.usergroup.result.GetEventGroupsByUserGroupCommandResult;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class FeauturesAccess implements SecurityAccess {

    /**
     * Package of the usergroup commands. Appending a simple class name gives the fully qualified
     * name, e.g. PREFIX + "GetAllEventGroupsCommand" names the imported GetAllEventGroupsCommand
     * class.
     */
    private static final String PREFIX = "com.cydavik.cc.bl.command.objects.impl.usergroup.";
    /**
     * Supplies the debug logger, command invocation and permission checks that every public method
     * here relies on.
     */
    private Access access;

    /**
     * Raw map from method name (String) to command class name (String). Lookup is an exact HashMap
     * match, so keys must be spelled exactly as callers pass them to hasPermissionOverMethod.
     */
    private Map methodToCommand;

    protected FeauturesAccess(final Access access) {
        this.access = access;

        // Built once per instance. A method name with no entry here makes hasPermissionOverMethod
        // return false.
        this.methodToCommand = new HashMap();
        this.methodToCommand.put("getAllCommandGroups", PREFIX + "GetAllCommandGroupsCommand");
        this.methodToCommand.put("getAllEventGroups", PREFIX + "GetAllEventGroupsCommand");
        this.methodToCommand.put("getCommandGroupsForUserGroup", PREFIX
                + "GetCommandGroupsByUserGroupCommand");
        this.methodToCommand.put("getEventGroupsForUserGroup", PREFIX
                + "GetEventGroupsByUserGroupCommand");
        this.methodToCommand.put("setCommandGroupsForUserGroup", PREFIX
                + "SetCommandGroupsForUserGroupCommand");
        this.methodToCommand.put("setEventGroupsForUserGroup", PREFIX
                + "SetEventGroupsForUserGroupCommand");
        this.methodToCommand.put("setPrivilegesGroupsForUserGroup", PREFIX
                + "SetPrivilegesGroupsForUserGroupCommand");

    }

    /**
     * Any result of another type gives null rather than an empty collection, so callers must check
     * for null.
     */
    public Collection getAllCommandGroups() {
        access.debug.printDebug("[FeauturesAccess][GetAllCommandGroups][]: ");
        GetAllCommandGroupsCommand cmd = new GetAllCommandGroupsCommand();
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof GetAllCommandGroupsCommandResult)
            return ((GetAllCommandGroupsCommandResult) cmdRes).getCommandGroups();
        return null;
    }

    public Collection getAllEventGroups() {
        access.debug.printDebug("[FeauturesAccess][GetAllEventGroups][]: ");
        GetAllEventGroupsCommand cmd = new GetAllEventGroupsCommand();
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof GetAllEventGroupsCommandResult)
            return ((GetAllEventGroupsCommandResult) cmdRes).getEventGroups();
        return null;
    }

    /**
     * filterNonPublicCommandGroups is handed unchanged to the command, and the filtering is
     * decided there.
     */
    public Collection getCommandGroupsForUserGroup(UserGroupPK ugPk,
            boolean filterNonPublicCommandGroups) {
        access.debug.printDebug("[FeauturesAccess][GetCommandGroupsForUserGroup][]: ");
        GetCommandGroupsByUserGroupCommand cmd = new GetCommandGroupsByUserGroupCommand(ugPk,
                filterNonPublicCommandGroups);
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof GetCommandGroupsByUserGroupCommandResult)
            return ((GetCommandGroupsByUserGroupCommandResult) cmdRes).getCommandGroups();
        return null;
    }

    public Collection getEventGroupsForUserGroup(UserGroupPK ugPk) {
        access.debug.printDebug("[FeauturesAccess][GetEventGroupsForUserGroup][]: ");
        GetEventGroupsByUserGroupCommand cmd = new GetEventGroupsByUserGroupCommand(ugPk);
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof GetEventGroupsByUserGroupCommandResult)
            return ((GetEventGroupsByUserGroupCommandResult) cmdRes).getEventGroups();
        return null;
    }

    /**
     * userGroupPk must be non-null, because its getId() is read for the log line before the
     * command is built. Any result other than SuccessCommandResult gives false, and nothing is
     * passed to access.addError, unlike in FirmwareAccess.
     */
    public boolean setCommandGroupsForUserGroup(UserGroupPK userGroupPk, Collection commandGroups) {
        access.debug.printDebug("[FeauturesAccess][SetCommandGroupsForUserGroup][UserGroupPK]: "
                + userGroupPk.getId());
        SetCommandGroupsForUserGroupCommand cmd = new SetCommandGroupsForUserGroupCommand();
        cmd.setUserGroupPK(userGroupPk);
        cmd.setCommandGroupPKs(commandGroups);
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof SuccessCommandResult)
            return true;
        return false;
    }

    public boolean setEventGroupsForUserGroup(UserGroupPK userGroupPk, Collection eventGroups) {
        access.debug.printDebug("[FeauturesAccess][SetEventGroupsForUserGroup][UserGroupPK]: "
                + userGroupPk.getId());
        SetEventGroupsForUserGroupCommand cmd = new SetEventGroupsForUserGroupCommand();
        cmd.setUserGroupPK(userGroupPk);
        cmd.setEventGroupPKs(eventGroups);
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof SuccessCommandResult)
            return true;
        return false;
    }

    /**
     * Event and command groups are set by one command, so a single result decides success for both
     * lists. Argument order is events, then commands.
     */
    public boolean setPrivilegesGroupsForUserGroup(UserGroupPK userGroupPk, Collection eventGroups,
            Collection commandGroups) {
        access.debug.printDebug("[FeauturesAccess][setPrivilegesGroupsForUserGroup][UserGroupPK]: "
                + userGroupPk.getId());
        SetPrivilegesGroupsForUserGroupCommand cmd = new SetPrivilegesGroupsForUserGroupCommand();
        cmd.setUserGroupPK(userGroupPk);
        cmd.setEventGroupPKs(eventGroups);
        cmd.setCommandGroupPKs(commandGroups);
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof SuccessCommandResult)
            return true;
        return false;
    }

    /**
     * Turns a method name into its command class and delegates to access.hasPermission. For
     * example, "getAllEventGroups" becomes PREFIX + "GetAllEventGroupsCommand", while an unmapped
     * name such as "foo" returns false without consulting access.
     */
    public boolean hasPermissionOverMethod(String method) {
        String claz = (String) methodToCommand.get(method);
        if (claz == null)
            return false;
        return access.hasPermission(claz);

    }

}
