/*
 * Builds two lists of modules for one user group: the modules already associated with it, and the
 * AD modules that are not. AASManager supplies every module. UserManager supplies the group's
 * associated modules, but only when the command carries a group key. Each module is reduced to a
 * copy holding just its key and name before the membership test. Any failure along the way
 * surfaces as a single Exception carrying a localized message and the original cause.
 */
package com.cydavik.cc.bl.command.executor.impl.usergroup;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.usergroup.GetAAModulesForUserGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.usergroup.result.GetAAModulesForUserGroupCommandResult;
import com.cydavik.cc.bl.objects.dto.usergroup.AAModulesForUserGroup;
import com.cydavik.cc.bl.objects.persistable.security.ADModule;
import com.cydavik.cc.bl.objects.persistable.security.JaasPolicyModule;
import com.cydavik.cc.bl.security.AASManager;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class GetAAModulesForUserGroupCommandExecutor extends
    AbstractCommandExecutor {

    public CommandResult executeImpl(final Command command) throws Exception {
        final GetAAModulesForUserGroupCommand getAAModulesForUserGroupCommand = (GetAAModulesForUserGroupCommand) command;

        final AASManager aasManager = BeanHelper.getAASManager();
        final UserManager userManager = BeanHelper.getUserManager();

        final Collection disassociatedModules = new ArrayList();

        try {
            final Collection allModules = aasManager.getAllModules();
            Collection associatedModules = new ArrayList();
            // With no group key the associated list stays an empty ArrayList, so every AD module
            // counts as disassociated. For example, three AD modules give three disassociated
            // entries and zero associated ones.
            if (getAAModulesForUserGroupCommand.getUserGroupPK() != null) {
                associatedModules = userManager
                    .getAAModulesForUserGroup(getAAModulesForUserGroupCommand
                        .getUserGroupPK());
            }

            for (final Iterator mIt = allModules.iterator(); mIt.hasNext();) {
                final JaasPolicyModule module = (JaasPolicyModule) mIt.next();
                // The copy is always a plain JaasPolicyModule, even when the source is an
                // ADModule. It carries only the primary key and name, and this copy, not the
                // original, is what goes into the result.
                final JaasPolicyModule fakeModule = new JaasPolicyModule();
                fakeModule.setPrimaryKey(module.getPrimaryKey());
                fakeModule.setModuleName(module.getModuleName());
                // Modules that are not ADModule instances are never listed as disassociated, even
                // when the group lacks them. The contains test depends on the associated
                // collection matching a key-and-name copy against its own elements.
                if (module instanceof ADModule
                    && !associatedModules.contains(fakeModule)) {
                    disassociatedModules.add(fakeModule);
                }
            }

            final AAModulesForUserGroup modules = new AAModulesForUserGroup(
                associatedModules, disassociatedModules);

            return new GetAAModulesForUserGroupCommandResult(modules);
        } catch (final Throwable t) {
            // Catching Throwable also wraps Errors, so callers only ever see Exception here, with
            // the original kept as the cause.
            throw new Exception(
                CommandCenterCoreMessages
                    .getString("com.cydavik.cc.bl.command.executor.impl.usergroup.GetAAModulesForUserGroupCommandExecutor.PROBLEMS_GETTING_MODULES"),
                t);
        }
    }

}
