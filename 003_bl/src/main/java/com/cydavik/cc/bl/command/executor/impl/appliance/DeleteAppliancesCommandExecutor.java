/*
 * Deletes a batch of appliances given either as keys or, when no keys are supplied, as integer ids
 * that are first resolved to keys. Each appliance is deleted in its own user transaction, so one
 * failure does not undo the others. An ApplianceManagerException rolls back that appliance's
 * transaction and adds its id to the list returned in DeleteAppliancesCommandResult.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.security.ApplianceSecurityManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.DeleteAppliancesCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.DeleteAppliancesCommandResult;
import com.cydavik.cc.bl.event.objects.appliance.DeleteApplianceEvent;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.Associable;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Deletes several appliances, each in its own transaction, and reports the
 * ids of those that could not be deleted.
 */
public class DeleteAppliancesCommandExecutor extends AbstractCommandExecutor {

    private static final long serialVersionUID = 4012748675115618316L;

    /**
     * delete the appliances...
     */
    @Override
    public CommandResult executeImpl(final Command cmd) throws Exception {
        DeleteAppliancesCommand deleteAppliancesCommand = (DeleteAppliancesCommand) cmd;

        ApplianceManager applianceManager = BeanHelper.getApplianceManager();

        Collection<AppliancePK> appliancesPKs = deleteAppliancesCommand.getAppliancesPKs();
        AppliancePK appliancePK = null;
        Collection<Integer> failedDeletes = new ArrayList<Integer>();

        // Keys take precedence. Ids are read only when the key collection is null or empty, and
        // having neither is an error.
        if (appliancesPKs == null || appliancesPKs.isEmpty()) {
            Collection<Integer> appliancesIDs = deleteAppliancesCommand.getAppliancesIDs();
            if (appliancesIDs == null || appliancesIDs.isEmpty()) {
                throw new Exception("Empty collection for pks and ids!");
            } else {
                appliancesPKs = new ArrayList<AppliancePK>();
                for (Integer id : appliancesIDs) {
                    try {
                        // Ids that cannot be resolved are dropped silently, so they appear neither
                        // among the deletions nor in failedDeletes.
                        appliancePK = applianceManager.getAppliancePK(id);
                        appliancesPKs.add(appliancePK);
                    } catch (ApplianceManagerException ame) {
                        // do not add it
                    }
                }
            }
        }
        ApplianceSecurityManager asm = BeanHelper.getApplianceSecurityManager();
        for (Iterator<AppliancePK> it = appliancesPKs.iterator(); it.hasNext();) {
            appliancePK = it.next();
            try {
                ctx.getEJBSessionContext().getUserTransaction().begin();

                Appliance appliance = applianceManager.getAppliance(ctx, appliancePK);

                // Captured before deletion so the DeleteApplianceEvent can carry the port the
                // appliance was connected to; the value is null for appliances that are not
                // Associable.
                PortPK formerAssociation = null;
                if (appliance instanceof Associable) {
                    formerAssociation = ((Associable) appliance).getConnectedTo();
                }

                applianceManager.deleteAppliance(getContext(), appliancePK, true);

                // The event and the security cache refresh both happen inside the per-appliance
                // transaction, before commit.
                sendEvent(new DeleteApplianceEvent(appliancePK, formerAssociation));
                asm.fireAppliaceSecurityCacheUpdate();

                ctx.getEJBSessionContext().getUserTransaction().commit();
            } catch (ApplianceManagerException ame) {
                // Only ApplianceManagerException is handled per appliance; any other exception
                // leaves the loop and propagates to the caller.
                ctx.getEJBSessionContext().getUserTransaction().rollback();
                failedDeletes.add(appliancePK.getId());
            }
        }
        // An empty list means every resolved appliance was deleted.
        return new DeleteAppliancesCommandResult(failedDeletes);
    }
}
