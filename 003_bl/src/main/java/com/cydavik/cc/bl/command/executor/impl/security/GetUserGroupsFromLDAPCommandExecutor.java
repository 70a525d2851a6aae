/*
 * Fetches user groups over LDAP for the security module that the command names, and returns them
 * in a result object. The command supplies the module key and a flag that limits the result to
 * imported groups. A fixed true is passed as the middle argument.
 */
package com.cydavik.cc.bl.command.executor.impl.security;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.GetUserGroupsFromLDAPCommand;
import com.cydavik.cc.bl.command.objects.impl.security.result.GetUserGroupsFromLDAPCommandResult;
import com.cydavik.cc.bl.security.AASManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetUserGroupsFromLDAPCommandExecutor extends
        AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(Command command) throws Exception {

        // Any exception from the cast or from the manager reaches the caller unchanged. Nothing is
        // wrapped or logged here.
        try {

            GetUserGroupsFromLDAPCommand getCommand =
                    (GetUserGroupsFromLDAPCommand) command;

            AASManager aasManager = BeanHelper.getAASManager();

            Collection userGroups =
                    aasManager.getUserGroupsFromLDAP(
                            getCommand.getModulePK(), true,
                            getCommand.isOnlyImported());

            GetUserGroupsFromLDAPCommandResult result =
                    new GetUserGroupsFromLDAPCommandResult(userGroups);

            return result;

        } catch (Exception e) {
            throw e;
        }
    }
}
