/*
 * Returns the primary keys of one appliance's active ports, but only when the command overrides
 * security or the logged-in user holds VIEW or CONTROL permission on that appliance at the current
 * time. Otherwise the result still carries the appliance key, paired with an empty set.
 */
package com.cydavik.cc.bl.command.executor.impl.port;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.security.ApplianceSecurityManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.GetAllAppliancePortPKCommand;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetAllAppliancePortPKCommandResult;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;

public class GetAllAppliancePortPKCommandExecutor extends AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(Command command) throws Exception {
        GetAllAppliancePortPKCommand cmd = (GetAllAppliancePortPKCommand) command;
        ApplianceSecurityManager asm = BeanHelper.getApplianceSecurityManager();
        ApplianceManager applianceManager = BeanHelper.getApplianceManager();

        // Both permission lookups run before the override flag is consulted, so they are evaluated
        // even when isOverrideSecurity is true.
        boolean viewPermission = asm.hasUserHavePermissionOnAppliance(ctx,
                new UserPK(getLoggedUserName()), cmd.getAppliancePK(),
                PolicyPriority.VIEW, new Date());
        // a user having CONTROL permission can view the ports even without view permission
        boolean controlPermission = asm.hasUserHavePermissionOnAppliance(null,
                new UserPK(getLoggedUserName()), cmd.getAppliancePK(),
                PolicyPriority.CONTROL, new Date());
        // Starts as an empty HashSet so a caller without permission gets an empty collection
        // rather than null.
        Collection result = new HashSet();
        if (cmd.isOverrideSecurity() || viewPermission || controlPermission) {
            // fetch active ports only
            result = applianceManager.getAppliancePortPKsByStatus(
                    ctx, cmd.getAppliancePK(), Boolean.FALSE, Boolean.TRUE);
        }

        return new GetAllAppliancePortPKCommandResult(cmd.getAppliancePK(),
                result);
    }
}
