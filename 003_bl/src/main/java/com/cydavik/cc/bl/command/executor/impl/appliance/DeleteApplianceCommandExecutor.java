/*
 * Deletes one appliance in its own user transaction while the deletion is registered in
 * ApplianceOperationsRegister under OPERATION_DELETE. It then refreshes the appliance security
 * cache and sends a DeleteApplianceEvent carrying the port the appliance was connected to. An
 * appliance that cannot be found, whether at the first lookup or during the delete, is treated as
 * already gone, and the command still returns success.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceNotFoundException;
import com.cydavik.cc.bl.appliance.managers.lock.ApplianceOperationsRegister;
import com.cydavik.cc.bl.appliance.security.ApplianceSecurityManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.DeleteApplianceCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.event.objects.appliance.DeleteApplianceEvent;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.Associable;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * <h1>Overview</h1>
 * Deletes a single device.
 * <p>
 */
public class DeleteApplianceCommandExecutor extends AbstractCommandExecutor {
    private static final long serialVersionUID = 7921861907513692385L;

    /**
     * delete the appliance
     */
    @Override
    public CommandResult executeImpl(final Command cmd) throws Exception {
        DeleteApplianceCommand deleteApplianceCommand = (DeleteApplianceCommand) cmd;

        AppliancePK appliancePk = deleteApplianceCommand.getAppliancePK();

        // an appliance that no longer exists is treated as already deleted

        ApplianceManager applianceManager = BeanHelper.getApplianceManager();
        ApplianceSecurityManager asm = BeanHelper.getApplianceSecurityManager();
        // The appliance is loaded before the operation is registered. If it is missing, the outer
        // catch returns success without ever registering the operation.
        try {
            // Retrieve the existing appliance
            final Appliance appliance = applianceManager.getAppliance(ctx, deleteApplianceCommand.getAppliancePK());

            final ApplianceOperationsRegister lockManager = ApplianceOperationsRegister.getInstance();
            // Registered only after a successful lookup; the inner finally completes it whether
            // the delete commits, rolls back or throws.
            lockManager.registerApplianceOperation(appliancePk, ApplianceOperationsRegister.OPERATION_DELETE);
            try {
                ctx.getEJBSessionContext().getUserTransaction().begin();

                applianceManager.deleteAppliance(getContext(), deleteApplianceCommand.getAppliancePK(), true);
                // The security cache refresh happens inside the transaction, before commit.
                asm.fireAppliaceSecurityCacheUpdate();

                ctx.getEJBSessionContext().getUserTransaction().commit();

                // The association is read from the object loaded before deletion, so the event can
                // name the port it was connected to. For appliances that are not Associable, the
                // event carries null.
                PortPK formerAssociation = null;
                if (appliance instanceof Associable) {
                    formerAssociation = ((Associable) appliance).getConnectedTo();
                }
                // The event is sent only after the commit has succeeded.
                sendEvent(new DeleteApplianceEvent(deleteApplianceCommand.getAppliancePK(), formerAssociation));
            } catch (final Exception e) {
                // rollback if there is any issue
                ctx.getEJBSessionContext().getUserTransaction().rollback();

                // Trapping the following exceptional cases and dealing with it
                // separately
                if ((e instanceof ApplianceNotFoundException)) {
                    // Retriving null or deleted appliance
                } else {
                    // Any error other than not-found is rethrown after the rollback, and the
                    // finally block still completes the registered operation.
                    throw e;
                }
            } finally {
                // Deregister appliance the modification
                lockManager.completeApplianceOperation(appliancePk, ApplianceOperationsRegister.OPERATION_DELETE);
            }
        } catch (final ApplianceNotFoundException anfe) {
            // Retriving null or deleted appliance
        }

        return new SuccessCommandResult();
    }
}
