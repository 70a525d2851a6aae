/*
 * Collects two collections of port keys for the logged-in user from the appliance security
 * manager: those passing a VIEW filter and those passing a CONTROL filter. Both are returned side
 * by side in the result, and this executor does no merging or de-duplication between them.
 */
package com.cydavik.cc.bl.command.executor.impl.port;

import com.cydavik.cc.bl.appliance.security.ApplianceSecurityManager;
import com.cydavik.cc.bl.appliance.security.objects.PortSecurityFilter;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetAllPortPKCommandResult;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetAllPortPKCommandExecutor extends AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(Command command) throws Exception {
        ApplianceSecurityManager asm = BeanHelper.getApplianceSecurityManager();
        PortSecurityFilter viewFilter = new PortSecurityFilter(new UserPK(getLoggedUserName()), PolicyPriority.VIEW);
        PortSecurityFilter controlFilter = new PortSecurityFilter(new UserPK(getLoggedUserName()), PolicyPriority.CONTROL);
        // The active-port flag is set identically on both filters, so the two queries differ only
        // in permission level.
        viewFilter.setFilterActivePorts(true);
        controlFilter.setFilterActivePorts(true);
        Collection portPKWithViewPermission = asm.filterPortPKs(getContext(), viewFilter);
        Collection portPKWithControlPermission = asm.filterPortPKs(getContext(), controlFilter);
        return new GetAllPortPKCommandResult(portPKWithViewPermission, portPKWithControlPermission);
    }

}
