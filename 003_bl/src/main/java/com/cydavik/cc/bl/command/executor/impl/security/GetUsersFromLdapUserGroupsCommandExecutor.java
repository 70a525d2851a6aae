/*
 * Asks the AAS manager for the users of the LDAP user groups listed in the command's group
 * modules, and returns them in a result object. A command of another type fails on the cast with a
 * ClassCastException.
 */
package com.cydavik.cc.bl.command.executor.impl.security;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.GetUsersFromLdapUserGroupsCommand;
import com.cydavik.cc.bl.command.objects.impl.security.result.GetUsersFromLdapUserGroupsCommandResult;
import com.cydavik.cc.bl.security.AASManager;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetUsersFromLdapUserGroupsCommandExecutor extends
        AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(Command command) throws Exception {

        GetUsersFromLdapUserGroupsCommand c = (GetUsersFromLdapUserGroupsCommand) command;
        AASManager aasManager = BeanHelper.getAASManager();
        
        // The group modules are passed through from the command unchanged, and the manager's
        // answer is wrapped directly.
        return new GetUsersFromLdapUserGroupsCommandResult(
                aasManager.getUsersFromLdapUserGroups(
                        c.getGroupModules()));
    }
}
