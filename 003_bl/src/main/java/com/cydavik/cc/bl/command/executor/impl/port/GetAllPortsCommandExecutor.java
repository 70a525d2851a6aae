/*
 * Loads the active ports the logged-in user may view or control and splits them into two sets.
 * Port keys come from VIEW and CONTROL security filters and are merged, so each port is loaded
 * once. Each loaded port then goes into the viewable set, the controllable set or both, by
 * checking its primary key against the two key sets. Loading runs inside a user transaction begun
 * and committed here.
 */
package com.cydavik.cc.bl.command.executor.impl.port;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.security.ApplianceSecurityManager;
import com.cydavik.cc.bl.appliance.security.objects.PortSecurityFilter;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetAllPortsCommandResult;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class GetAllPortsCommandExecutor extends AbstractCommandExecutor {

    private static final long serialVersionUID = -2834899220419204372L;

    /**
     * Filters ports with view and control permissions.
     */
    @Override
    public CommandResult executeImpl(Command command) throws Exception {
        ApplianceSecurityManager asm = BeanHelper.getApplianceSecurityManager();
        PortSecurityFilter viewFilter = new PortSecurityFilter(new UserPK(getLoggedUserName()), PolicyPriority.VIEW);
        PortSecurityFilter controlFilter = new PortSecurityFilter(new UserPK(getLoggedUserName()), PolicyPriority.CONTROL);
        viewFilter.setFilterActivePorts(true);
        controlFilter.setFilterActivePorts(true);

        // filter PKs with viewPermission and controlPermission
        Set portPKWithViewPermission = new HashSet(asm.filterPortPKs(getContext(), viewFilter));
        Collection portPKWithControlPermission = new HashSet(asm.filterPortPKs(getContext(), controlFilter));
        ApplianceManager applianceManager = BeanHelper.getApplianceManager();

        // get a combined set of all allowed ports...
        Set portPksToGet = new HashSet(portPKWithViewPermission);
        // Example: view keys {A, B} and control keys {B, C} give {A, B, C}, so B is loaded only
        // once yet ends up in both output sets.
        portPksToGet.addAll(new HashSet(portPKWithControlPermission));

        // separate allowed ports into viewable and controllable ports
        Set viewable = new HashSet(portPKWithViewPermission.size());
        // Initial capacities follow the key-set sizes, which bound how many ports each set can
        // receive.
        Set controllable = new HashSet(portPKWithControlPermission.size());

        // lazy load available ports...
        this.ctx.getEJBSessionContext().getUserTransaction().begin();
        try {
            Iterator it = portPksToGet.iterator();

            while (it.hasNext()) {
                // The loaded port's primary key is looked up in the two key sets below, so it must
                // be equal to, and hash like, the key the security filter returned.
                Port port = applianceManager.getPort(this.ctx, (PortPK) it.next());

                // check if we have view permission on given pk
                if (portPKWithViewPermission.contains(port.getPrimaryKey())) {
                    viewable.add(port);
                }

                // check if we have control permission on given pk
                if (portPKWithControlPermission.contains(port.getPrimaryKey())) {
                    controllable.add(port);
                }
            }

            this.ctx.getEJBSessionContext().getUserTransaction().commit();
        } catch (ApplianceManagerException e) {
            // An ApplianceManagerException is rolled back and not rethrown, so the result holds
            // whatever ports were added before the failure.
            this.ctx.getEJBSessionContext().getUserTransaction().rollback();
        }

        return new GetAllPortsCommandResult(viewable, controllable);
    }
}
