/*
 * Asks NodeSecurityManager for the user groups holding permissions on the node identified in the
 * command. The single String it returns is placed in the result without any parsing here.
 */
package com.cydavik.cc.bl.command.executor.impl.usergroup;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.usergroup.GetUserGroupsWithPermissionOnNodeCommand;
import com.cydavik.cc.bl.command.objects.impl.usergroup.result.GetUserGroupsWithPermissionOnNodeCommandResult;
import com.cydavik.cc.bl.node.security.NodeSecurityManager;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * Retrieves the user groups that have permissions on a node.
 */
public class GetUserGroupsWithPermissionOnNodeCommandExecutor extends
        AbstractCommandExecutor {
    private static final long serialVersionUID = 1L;

    @Override
    public CommandResult executeImpl(Command command)
            throws Exception {

        GetUserGroupsWithPermissionOnNodeCommand cmd = (GetUserGroupsWithPermissionOnNodeCommand) command;
        NodeSecurityManager nodeSecurityManager = BeanHelper.getNodeSecurityManager();

        // The groups come back as one String rather than a collection, so its format is whatever
        // the node security manager produces.
        String userGroups = nodeSecurityManager.getUserGroupsWithPermissionOnNode(cmd.getNodePK());

        return new GetUserGroupsWithPermissionOnNodeCommandResult(userGroups);
    }

}
