/*
 * Splits the user groups for one AA module into two lists: groups associated with the module, and
 * groups still available to it. AASManager supplies the actual groups for the module key, and
 * UserManager supplies the stored associations. The "CC Super-User" group is first dropped from
 * the actual list. The associations are then reconciled against what remains, so the result holds
 * only associated groups that still exist and only available groups not already associated.
 */
package com.cydavik.cc.bl.command.executor.impl.usergroup;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.usergroup.GetUserGroupsForAAModuleCommand;
import com.cydavik.cc.bl.command.objects.impl.usergroup.result.GetUserGroupsForAAModuleCommandResult;
import com.cydavik.cc.bl.objects.dto.usergroup.AAUserGroupsForModule;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.security.AASManager;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class GetUserGroupsForAAModuleCommandExecutor extends
    AbstractCommandExecutor {

    public CommandResult executeImpl(final Command command) throws Exception {
        Collection actualGroups = null;
        Collection associatedGroups = null;
        Collection associatedGroupsWrapper = null;
        try {
            final GetUserGroupsForAAModuleCommand getUserGroupsForAAModuleCommand = (GetUserGroupsForAAModuleCommand) command;
            final AASManager aasManager = BeanHelper.getAASManager();
            final UserManager userManager = BeanHelper.getUserManager();

            actualGroups = aasManager
                .getActualGroupsForModule(getUserGroupsForAAModuleCommand
                    .getModulePK());
            associatedGroups = userManager
                .getUserGroupsForAAModule(getUserGroupsForAAModuleCommand
                    .getModulePK());

            // A copy is needed because removals happen while the original associated collection is
            // being iterated below. Removing from the original at that point could break the
            // iteration.
            associatedGroupsWrapper = new ArrayList(associatedGroups);

            Iterator iter = actualGroups.iterator();
            while (iter.hasNext()) {
                UserGroup userGroup = (UserGroup) iter.next();
                // Only the first group with this exact name is removed. The break stops the
                // iterator from advancing after the collection changed under it, which for
                // standard collections would throw ConcurrentModificationException.
                if ("CC Super-User".equals(userGroup.getName())) {
                    actualGroups.remove(userGroup);
                    break;
                }
            }

            // Example: with actual {A, B, C} and associated {A, D}, A leaves the actual list and D
            // leaves the copy. The result is associated {A} and available {B, C}. Because the
            // super-user group was already removed, an association with it is also dropped from
            // the copy.
            for (Iterator gIt = associatedGroups.iterator(); gIt.hasNext();) {
                final UserGroup group = (UserGroup) gIt.next();
                if (actualGroups.contains(group)) {
                    actualGroups.remove(group);
                }
                else {
                    // make sure to remove the groups from the associated list
                    // that are no longer in the
                    // actual list
                    associatedGroupsWrapper.remove(group);
                }
            }
        } catch (final Exception e) {
            throw e;
        }

        return new GetUserGroupsForAAModuleCommandResult(
            new AAUserGroupsForModule(associatedGroupsWrapper, actualGroups));
    }

}
