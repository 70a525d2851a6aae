/*
 * Loads all user data records from UserManager, narrowed by the command's two filter flags, and
 * then fills in each UserData entry in place before returning the same collection. For each entry
 * it clears the password expiration period unless periodic password change is on. It then sets the
 * nodes the user can access as the union of the nodes NodeSecurityManager returns for VIEW and for
 * CONTROL priority.
 */
package com.cydavik.cc.bl.command.executor.impl.user;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.GetAllUsersDataEnhancedCommand;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetAllUsersDataCommandResult;
import com.cydavik.cc.bl.node.security.NodeSecurityManager;
import com.cydavik.cc.bl.node.security.objects.NodeSecurityFilter;
import com.cydavik.cc.bl.objects.dto.user.UserData;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class GetAllUsersDataCommandExecutor extends AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(final Command command) throws Exception {
        GetAllUsersDataEnhancedCommand cmd = (GetAllUsersDataEnhancedCommand) command;

        UserManager userManager = BeanHelper.getUserManager();
        NodeSecurityManager nodeSecurityManager = BeanHelper.getNodeSecurityManager();

        Collection usersData =
            userManager.getAllUsersData(getContext(), cmd.isFilterExternalUsers(),
                cmd.isFilterNonPublicCommandGroupsAndEventGroups());
        for (Iterator it = usersData.iterator(); it.hasNext();) {
            Object obj = it.next();
            // Entries that are not UserData are left unchanged but still returned in the result.
            if (obj instanceof UserData) {
                UserData userData = (UserData) obj;

                // A null flag counts as false, so the expiration period is cleared in that case
                // too.
                Boolean isChangePassPeriodically = 
                    userData.isChangeUserPasswordPeriodically() == null ? new Boolean(false) : userData.isChangeUserPasswordPeriodically();

                if (!isChangePassPeriodically)
                    userData.setPasswordExpirationPeriod(null);
            
				// Both filters are keyed by a UserPK built from the user's name, so that name must
				// match a user key.
				NodeSecurityFilter viewFilter = new NodeSecurityFilter(
						new UserPK(userData.getName()), PolicyPriority.VIEW);
				NodeSecurityFilter controlFilter = new NodeSecurityFilter(
						new UserPK(userData.getName()), PolicyPriority.CONTROL);
				Set nodesWithViewPermission = new HashSet(
						nodeSecurityManager.filterNodes(getContext(), viewFilter));
				Collection nodesWithControlPermission = new HashSet(
						nodeSecurityManager.filterNodes(getContext(), controlFilter));

				BeanHelper.getCCMonitorExportObject();
				
				// The union lists a node held under both priorities once: view {A,B} and control
				// {B,C} give {A,B,C}, as far as the node objects' equals allows.
				Set allNodes = new HashSet(nodesWithViewPermission);
				allNodes.addAll(new HashSet(nodesWithControlPermission));
				userData.setNodesUserCanAccess(allNodes);
            }
        }

        return new GetAllUsersDataCommandResult(usersData);
    }
}
